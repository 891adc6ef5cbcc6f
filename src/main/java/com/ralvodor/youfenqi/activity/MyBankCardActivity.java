/*
 * Shows the user's saved bank cards or, when none qualify, a real-name verification form for
 * binding one. onCreate reads token and userId from SharedPreferencesUtils and builds the views.
 * It then calls initData, which fetches the card list through HttpAssist and hands the filtered
 * result to showView. showView switches between the list and the form by list size. The form's
 * submit button goes through onClick to ShiMing, which validates the input and sends it with the
 * bank code picked in ShowBankNameList. An errorCode of 1011 or 1012 in either reply logs the user
 * out and opens GuidePageActivity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MyBankCardAdapter;
import com.ralvodor.youfenqi.bean.CardBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends Activity implements View.OnClickListener {
	private String id_Card, name,my_bank,my_bank2, addname, addidcard,addcard,addphone = null;
	private String token,userId;
	private Context context = this;
	private RelativeLayout go_me_fragment ,my_bank_card_add_rel;
	private LinearLayout add_bankcard,all_bankcard_list;
	private ListView lv;
	private List<CardBean> bean = new ArrayList<CardBean>();
	private MyBankCardAdapter adapter = null;
	private EditText et_name, et_id_Card, et_bankcard,et_bankcard2;
	private Button sure;
	/**
	 * Set by showView: true when at least one card is listed, false when the add form is shown.
	 */
	private boolean addCardSdate;
	private String bankCodeStr;
	/**
	 * bankIm, bankName and bankCode are parallel arrays of 12 entries each. One index selects the
	 * icon, display name and submitted code of the same bank, so any edit must keep all three
	 * aligned.
	 */
	private int[] bankIm = new int[] {R.drawable.paybank_gongshang,R.drawable.paybank_nongye,R.drawable.paybank_zhongguo,R.drawable.paybank_jianshe,
			R.drawable.paybank_jiaotong,R.drawable.paybank_guangda,R.drawable.paybank_minsheng,R.drawable.paybank_pufa,R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan,R.drawable.paybank_xingye,R.drawable.paybank_shanghai};
	private String[] bankName = new String[]{"工商银行", "农业银行", "中国银行","建设银行","交通银行","光大银行","民生银行","浦发银行","广发银行","平安银行","兴业银行","上海银行"};
	private String[] bankCode = new String[]{"ICBC", "ABC", "BC","CBC","BOCM","CEB","CMSB","SPDB","GDB","PAB","CIB","BOS"};//传到后台的code
	private ImageView im_bank;
	private TextView select_bankName;
	/**
	 * Counts submissions that got a non-empty 200 reply, and onClick refuses further attempts once
	 * it reaches 5. It lives only in this instance, so a new activity starts again at 0.
	 */
	private int count = 0;//实名认证次数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybankcard_act);
		// Both values must be read before initData and ShiMing run, because those methods send
		// them as request parameters.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		userId = (String) SharedPreferencesUtils.getParam(context, "userId", "");
		ActivityStackControlUtil.add(this);//加入集合

		// Order matters: initData's callback reaches showView, which uses the views found in
		// initViews, and initListeners needs those views to be non-null.
		initViews();// 1.控件的初始化
		initData();// 2.数据的初始化
		initListeners();
	}

	/**
	 * 查询用户绑定的银行卡信息
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.service.example/service/app/getCards.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Log.i("aaa", "查询用户的银行卡列表=" + content);
					if (!TextUtils.isEmpty(content)) {
						// The list is emptied on each non-empty reply, so a refresh replaces the
						// cards instead of appending. The same list object is later passed to the
						// adapter.
						bean.clear();
						try {
							JSONObject jsonObject = new JSONObject(content);
							String errorCode = jsonObject.getString("errorCode");
							if ("0".equals(errorCode)) {
								JSONArray cards = jsonObject.getJSONArray("cards");
								// An empty array and an array with no matching entries both end in
								// showView with an empty list, which shows the add form.
								if(cards.length()==0){
									showView(bean);
								}else{
									for (int i = 0; i < cards.length(); i++) {
										JSONObject jo = cards.getJSONObject(i);
										
										// getString throws JSONException on a missing key, which
										// abandons the whole parse before showView. The list is
										// then cleared but the screen is left unchanged.
										String cardType = jo.getString("cardtype");
										// Only entries whose cardtype is "6" are kept. For
										// example, types "1", "6", "6" give two listed cards.
										if(cardType.equals("6")){
											CardBean card = new CardBean();
											String id = jo.getString("id");
											String uid = jo.getString("uid");
											String cardnum = jo.getString("cardnum");
											String cardtype = jo.getString("cardtype");
											String phone = jo.getString("phone");
											String addtime = jo.getString("addtime");
											String bankName = jo.getString("bankName");
											String bankCode = jo.getString("bankCode");
											card.setId(id);
											card.setUid(uid);
											card.setCardnum(cardnum);
											card.setCardtype(cardtype);
											card.setPhone(phone);
											card.setAddtime(addtime);
											card.setBankName(bankName);
											card.setBankCode(bankCode);
											
											bean.add(card);
										}
										
									}
									showView(bean);

								}
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyBankCardActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								// Codes 1011 and 1012 lead to ActivityStackControlUtil.logOut.
								// GuidePageActivity then opens and this screen finishes.
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(MyBankCardActivity.this,GuidePageActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, "请求网络超时...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The adapter is created once, on the first non-empty result, and is refreshed through
	 * onDataChange after that, so the ListView keeps the same adapter.
	 */
	protected void showView(List<CardBean> bean) {
			if(bean.size()>0){
				addCardSdate = true;//已经实名注册完成
				add_bankcard.setVisibility(View.GONE);
				all_bankcard_list.setVisibility(View.VISIBLE);
				if(adapter == null){
					adapter = new MyBankCardAdapter(context, bean);
					lv.setAdapter(adapter);
				}else{
					adapter.onDataChange(bean);
				}
			}else{
				addCardSdate = false;//未实名注册
				add_bankcard.setVisibility(View.VISIBLE);
				all_bankcard_list.setVisibility(View.GONE);
			}
		
	}

	/**
	 * 监听器初始化
	 */
	private void initListeners() {
		select_bankName.setOnClickListener(this);
		go_me_fragment.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	private void initViews() {
		go_me_fragment = (RelativeLayout) findViewById(R.id.go_mefragment);//返回键
		add_bankcard = (LinearLayout) findViewById(R.id.add_bankcard);
		et_name = (EditText) findViewById(R.id.et_name);
		et_id_Card = (EditText) findViewById(R.id.et_idcard);
		et_bankcard = (EditText) findViewById(R.id.my_bankcard);
		et_bankcard2 = (EditText) findViewById(R.id.my_bankcard2);
		im_bank = (ImageView) findViewById(R.id.im_bank);
		select_bankName = (TextView) findViewById(R.id.select_bankName);
		sure = (Button) findViewById(R.id.sure);
		// bankCodeStr, the label and the icon all start at index 0, so the form shows a consistent
		// default before the picker is opened.
		bankCodeStr = bankCode[0];//初始化
		
		//初始化界面
		select_bankName.setText(bankName[0]);
		im_bank.setImageResource(bankIm[0]);
		all_bankcard_list = (LinearLayout) findViewById(R.id.all_bankcard_list);
		lv = (ListView) findViewById(R.id.bankcard_list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_mefragment:
			finish();
			break;
		case R.id.select_bankName:
			ShowBankNameList();
			break;
		case R.id.sure:
			// The limit is checked before validation, so once count reaches 5 the fields are not
			// even read.
			if(count >= 5){
				Toast.makeText(context, "对不起,实名认证最多提交5次哦!!!", Toast.LENGTH_SHORT).show();
			}else{
				ShiMing();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 实名认证
	 */
	private void ShiMing() {
		// The checks run in this order: card number, matching repeat, name, ID number. Only the
		// first failure is reported; for example, entering 6222 and 6223 shows the mismatch
		// message even if the name is empty.
		name = et_name.getText().toString();
		id_Card = et_id_Card.getText().toString();
		my_bank = et_bankcard.getText().toString();
		my_bank2 = et_bankcard2.getText().toString();
		if(TextUtils.isEmpty(my_bank)){
			Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_SHORT).show();
		}else if(!my_bank.equals(my_bank2)){
			Toast.makeText(context, "两次输入的卡号不一致", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(id_Card)) {
			Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
		} else {
			
			Log.i("aaa", "实名认证次数="+count);
			Log.i("aaa", "实名认证realName");
			Log.i("aaa", "实名认证idCard");
			Log.i("aaa", "实名认证userId="+userId);
			Log.i("aaa", "实名认证bankName="+select_bankName.getText().toString());
			Log.i("aaa", "实名认证bankCode="+bankCodeStr);
			Log.i("aaa", "实名认证cardnum");
			try {
				// Only the name is URL-encoded as UTF-8; the other values go in as typed. UTF-8 is
				// a charset every Java platform must support, so the catch below is not reached
				// here.
				name = URLEncoder.encode(name, "UTF-8");	
				RequestParams params = new RequestParams();
				params.put("realName", name);
				params.put("idCard", id_Card);
				params.put("userId", userId);
				params.put("bankName", select_bankName.getText().toString());
				params.put("bankCode", bankCodeStr);//银行代码
				params.put("cardnum", my_bank);//银行卡号
				// count is sent as its value before this attempt, so the first submission sends 0.
				params.put("count", count+"");
				params.put("token", token);
				HttpAssist.get("https://api.service.example/service/ffpay/userRealize.app", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							if(!TextUtils.isEmpty(content)){
								Log.i("aaa", "实名认证:"+content);
								// count rises on every non-empty 200 reply, whatever the
								// errorCode, so rejected attempts also use up the five allowed.
								count++;
								try {
									JSONObject jo = new JSONObject(content);
									// An empty JSON object shows no message and leaves the screen
									// as it is.
									if(jo.length() != 0){
										String errorCode = jo.getString("errorCode");
										String errorMessage = jo.getString("errorMessage");
										// On success the server's message is shown and the screen
										// closes, without calling initData again.
										if("0".equals(errorCode)){
											Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
											finish();
										}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
											Toast.makeText(MyBankCardActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
											ActivityStackControlUtil.logOut();
											Intent intent = new Intent(MyBankCardActivity.this,GuidePageActivity.class);
											startActivity(intent);
											finish();
										}else{
											Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure does not increment count, so it does not use up an
						// attempt.
						Toast.makeText(context, "认证失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 银行名称列表
	 */
	private void ShowBankNameList(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage了，否则列表不起作用。
		builder.setItems(bankName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes all three parallel arrays, so the label, the submitted
						// code and the icon change together.
						select_bankName.setText(bankName[which]);
						bankCodeStr = bankCode[which];
						im_bank.setImageResource(bankIm[which]);//图标也得跟着变
					}
				});
		builder.show();
	}
	
	/**
	 * 添加银行卡
	 */
	private void addBankCard() {
			add_bankcard.setVisibility(View.VISIBLE);
			all_bankcard_list.setVisibility(View.GONE);
	}
	
  @Override
   protected void onDestroy() {
   	super.onDestroy();
   	// Pairs with ActivityStackControlUtil.add in onCreate, so the helper no longer holds this
   	// activity.
   	ActivityStackControlUtil.remove(this);
   }

}
