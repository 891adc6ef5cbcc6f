/*
 * Shows the user's card wallet: a bank-card tab and a fuel-card tab, each filled from a server
 * lookup that sends the login token stored in shared preferences. On each resume a loading dialog
 * appears and a connectivity receiver is registered; the card fetches start only from that
 * receiver, once it sees the network connected. Each fetch fills its row, records whether a card
 * exists and its id, then dismisses the shared loading dialog. Click handling reads that state: an
 * existing card turns the add row into a hint dialog, and the unbind dialogs pass the stored card
 * id to the password screen.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.OilCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.PayPassWordActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardBaoActivity extends Activity implements View.OnClickListener{
	/**
	 * Held as a field so the anonymous HTTP callbacks and click listeners can build intents,
	 * toasts and dialogs from it.
	 */
	private Context context=this;
	private RelativeLayout ui_back;
	private TabHost tabHost;
	private Button bank_want_bangding,oilcard_bangding;
	private LinearLayout add_bank_card,add_oil_card;
	private TextView title;
	/**
	 * Read once in onCreate and sent with every request; a token changed later is not seen until
	 * the activity is recreated.
	 */
	private String token;
	private TextView bankcard_name,bankcard_num,oilcard_name,oilcard_num;
	private ImageView bankcard_img,oilcard_img;
	private RelativeLayout bankcard,oilcard;
	/**
	 * Set only from a successful fetch and sent as the cardId extra by the unbind flows; stays
	 * null until a fetch has filled it.
	 */
	private String bankcard_Id,oilcard_Id;
	/**
	 * Become true only on errorCode "1"; onClick uses them to choose between the hint dialog and
	 * the add flow.
	 */
	private boolean bankcardflag=false,oilcardflag=false;
	/**
	 * Parallel to bankCodeL: the code at index i selects the drawable at index i, e.g. "CEB" at
	 * index 5 picks paybank_guangda, so both arrays must keep the same order and length.
	 */
	private int[] bankIm={R.drawable.paybank_gongshang,R.drawable.paybank_nongye,R.drawable.paybank_zhongguo,
			R.drawable.paybank_jianshe,R.drawable.paybank_jiaotong,R.drawable.paybank_guangda,
			R.drawable.paybank_minsheng,R.drawable.paybank_pufa,R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan,R.drawable.paybank_xingye,R.drawable.paybank_shanghai};
	private String[] bankCodeL={"ICBC","ABC","BC","CBC","BOCM","CEB","CMSB","SPDB","GDB","PAB","CIB",
			"BOS"};
	/**
	 * Created lazily in onResume and shared by both fetches and the receiver; any callback that
	 * finishes may dismiss it.
	 */
	private LoadingCustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_bao_act);
		// Defaults to an empty string when no token has been stored.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		// Registers with the activity stack so ActivityStackControlUtil.logOut can reach this
		// screen; onDestroy removes it again.
		ActivityStackControlUtil.add(this);
		initTab();
		initViews();
		// Must run after initViews, because it attaches listeners to the fields that initViews
		// looks up.
		initListener();
	}
	private void initBankCard() {//获取银行卡
		RequestParams params=new RequestParams();
		params.put("token", token);
		// Handles five outcomes by errorCode: "1" fills the bank row, "2" keeps the flag false but
		// leaves the row as it is, "1011"/"1012" go to login, any other code hides the row, and
		// parse errors reset the flag.
		HttpAssist.get("https://app.cardbag.example/service/app/getTrueCardInfo.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				// A non-200 status falls through with no branch, so the loading dialog is not
				// dismissed on that path.
				if(statusCode==200){
					Log.i("msg", "获取卡包 银行卡 数据为 =="+content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jo;
						try {
							jo=new JSONObject(content);							
							String errorCode = jo.getString("errorCode");
					
							if (errorCode.equals("1")) {
							
									bankcardflag=true;
									String cardnum=jo.getString("cardnum");
									String bankCode=jo.getString("bankCode");
									String bankName=jo.getString("bankName");
									// getString throws when the key is absent, so a response
									// without isDell ends in the catch block, which resets the
									// flag set just above.
									jo.getString("isDell");
									bankcard_Id=jo.getString("cardId");
									bankcard.setVisibility(View.VISIBLE);
									bankcard_name.setText(bankName);
									bankcard_num.setText(Utils.getCardNum(cardnum));
									// Linear scan of the code table; an unknown bank code leaves
									// whatever image the view already had.
									for(int i=0;i<bankCodeL.length;i++){
										if(bankCode.equals(bankCodeL[i])){
											bankcard_img.setImageResource(bankIm[i]);
											break;
										}								
									}
									loadingDialog.dismiss();
								
							}else if (errorCode.equals("2")) {
								bankcardflag=false;
								Log.i("msg", "银行卡多余一张");
								loadingDialog.dismiss();
							    
							}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
								// Clears the activity stack before opening login, then finishes
								// this screen.
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
								loadingDialog.dismiss();
							}
							else {
								bankcardflag=false;
								bankcard.setVisibility(View.GONE);
								Log.i("msg", "没有实名认证的银行卡");
								loadingDialog.dismiss();
								}
						} catch (JSONException e) {
							// The flag is reset, but the row keeps its previous visibility.
							bankcardflag=false;
							loadingDialog.dismiss();
							e.printStackTrace();
							}
					}
					else {	
						// An empty body is treated like a network failure and shows the same
						// toast.
						bankcardflag=false;
						loadingDialog.dismiss();
						Toast.makeText(context, "获取银行卡的数据失败,请检查网络", Toast.LENGTH_SHORT).show();	
							}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				bankcardflag=false;
				Log.i("msg", "获取卡包  银行卡数据失败===="+content);
				loadingDialog.dismiss();
				Toast.makeText(context, "获取银行卡的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
			});
	}
	private void initOilCard() {//获取加油卡
		RequestParams params=new RequestParams();
		params.put("token", token);
		// Unlike the bank fetch, an empty JSON object counts as "no card", login codes skip
		// logOut, any other error code shows the server's errorMessage, and failure shows no
		// toast.
		HttpAssist.get("https://app.cardbag.example/service/app/getOilCardInfo.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode==200){
					Log.i("msg", "获取卡包加油卡  数据为 =="+content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jo;
						try {
							jo=new JSONObject(content);		
							// An empty object, {}, has no errorCode, so it is handled here before
							// getString could throw.
							if(jo.length()==0){
								oilcardflag=false;
								loadingDialog.dismiss();
							}
							else {
							String errorCode = jo.getString("errorCode");
							if (errorCode.equals("1")) {
								oilcardflag=true;
								oilcard.setVisibility(View.VISIBLE);
								String cardnum=jo.getString("cardnum");
								String bankName=jo.getString("bankName");
								oilcard_Id=jo.getString("cardId");
								Log.i("msg", "返回加油卡的卡号为"+cardnum);
								String shouzimu=cardnum.substring(0, 1);
								// Picks the icon from the first digit and the length: 16 digits
								// starting with "9" give zhong_shiyou, 19 digits starting with "1"
								// give zhong_shihua, and anything else, such as 19 digits starting
								// with "9", gives other.
								if(shouzimu.equals("9")&&cardnum.length()==16){
									oilcard_img.setImageResource(R.drawable.zhong_shiyou);
									oilcard_name.setText(bankName);
									oilcard_num.setText(Utils.getCardNum(cardnum));
								}
								else if(shouzimu.equals("1")&&cardnum.length()==19){
									oilcard_img.setImageResource(R.drawable.zhong_shihua);
									oilcard_name.setText(bankName);
									oilcard_num.setText(Utils.getCardNum(cardnum));
								}
								else{
									oilcard_img.setImageResource(R.drawable.other);
									oilcard_name.setText(bankName);
									oilcard_num.setText(Utils.getCardNum(cardnum));
								}
								loadingDialog.dismiss();
							}
							else if("1011".equals(errorCode) || "1012".equals(errorCode)){
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
								loadingDialog.dismiss();
							}
							else {
									oilcardflag=false;
									// If errorMessage is missing, getString throws and control
									// moves to the catch block before the row is hidden.
									Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									oilcard.setVisibility(View.GONE);
									Log.i("msg", "没有加油卡");
									loadingDialog.dismiss();
							}
							}
						} catch (JSONException e) {
							oilcardflag=false;
							loadingDialog.dismiss();
							e.printStackTrace();
							}
					}
					else {
						oilcardflag=false;
						loadingDialog.dismiss();
					}
				}
			}		

			@Override
			public void onFailure(Throwable error, String content) {
				// Failure only resets the flag and closes the dialog; no toast is shown for the
				// fuel card.
				oilcardflag=false;
				Log.i("msg", "获取卡包 加油卡数据失败===="+content);
				loadingDialog.dismiss();
			}
			});
	}
	private void initListener() {
		// All five views share this activity's onClick, which branches on the view id.
		ui_back.setOnClickListener(this);
		bank_want_bangding.setOnClickListener(this);
		oilcard_bangding.setOnClickListener(this);
		add_bank_card.setOnClickListener(this);
		add_oil_card.setOnClickListener(this);
	}
	private void initTab(){
			RelativeLayout bankTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
	    	((TextView)bankTab.findViewById(R.id.tab_label)).setText("我的银行卡");
	    
	    	// Both tab indicators are inflated from the same minitab layout and differ only in
	    	// their label text.
	    	RelativeLayout oilTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
	    	((TextView)oilTab.findViewById(R.id.tab_label)).setText("我的加油卡");
	    
	    tabHost = (TabHost) findViewById(R.id.tabhost);
	   
	    // A TabHost found with findViewById needs setup() before addTab; otherwise adding tabs
	    // fails.
	    tabHost.setup(); 
	    tabHost.addTab(
	            tabHost.newTabSpec("suishi")
	            .setIndicator(bankTab)
	            .setContent(R.id.ll_list1));
	    // The first tab shows ll_list1 (bank card) and the second shows ll_list3 (fuel card).
	    tabHost.addTab(
	            tabHost.newTabSpec("dingshi")
	            .setIndicator(oilTab)
	            .setContent(R.id.ll_list3));
	}
	private void initViews() {
		ui_back=(RelativeLayout) findViewById(R.id.ui_back);
		bank_want_bangding=(Button) findViewById(R.id.bank_want_bangding);
		oilcard_bangding=(Button) findViewById(R.id.oilcard_want_bangding);
		add_bank_card=(LinearLayout) findViewById(R.id.add_bankcard_lin);
		add_oil_card=(LinearLayout) findViewById(R.id.add_oilcard_lin);
		title=(TextView) findViewById(R.id.ui_title_content);
		bankcard_name=(TextView) findViewById(R.id.bank_name);
		bankcard=(RelativeLayout) findViewById(R.id.select_bankcard);
		oilcard=(RelativeLayout) findViewById(R.id.select_oilcard);
		bankcard_img=(ImageView) findViewById(R.id.bankcard_img);
		bankcard_num=(TextView) findViewById(R.id.bankcard_num);
		oilcard_img=(ImageView) findViewById(R.id.oilcard_img);
		oilcard_name=(TextView) findViewById(R.id.oilcard_name);
		oilcard_num=(TextView) findViewById(R.id.oilcard_num);
		title.setText("我的卡包");
	}
	@Override
	public void onClick(View v) {
		// The add rows branch on the flags from the last fetch: with a card, only a hint dialog is
		// shown; without one, the bank row checks real-name status first, while the fuel row opens
		// OilCardActivity directly.
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.bank_want_bangding:
			bankBangDing();
			break;
		case R.id.add_bankcard_lin:
			if(bankcardflag){
				addBankCardTiShi();
			}
			else {
				hasShiming();
			}
			break;
		case R.id.oilcard_want_bangding:
			oilcardBangDing();
			break;
		case R.id.add_oilcard_lin:
			if(oilcardflag){
				addOilCardTiShi();
			}
			else {
				Intent i=new Intent(context,OilCardActivity.class);
				startActivity(i);				
			}
			break;
		default:
			break;
		}		
		
	}
	//判断是否实名认证
	private void hasShiming() {
		// errorCode "0" opens ShiMingRenZhengActivity with hasRealizedState "0"; "1011"/"1012" log
		// out and open login without finishing this screen; any other code opens
		// BoundBankCardActivity.
		RequestParams params=new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.cardbag.example/service/app/hasRealized.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				if(200==statusCode){
					Log.i("msg", "是否实名认证="+content);
					// A non-200 status, an empty body, a parse error or a failed request only log,
					// so the tap produces no visible response.
					if (!TextUtils.isEmpty(content)) {
						JSONObject jo;
						try {
							jo=new JSONObject(content);
							String errorCode=jo.getString("errorCode");
							if("0".equals(errorCode)){
								Log.i("msg", "未认证。。。");
								Intent intent=new Intent(context,ShiMingRenZhengActivity.class);
								intent.putExtra("hasRealizedState", "0");
								startActivity(intent);
							}
							else if("1011".equals(errorCode) || "1012".equals(errorCode)){
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
							}
							else {
								Log.i("msg", "已认证。。。");
								Intent intent=new Intent(context,BoundBankCardActivity.class);
								startActivity(intent);								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("msg", "是否实名认证失败");
			}
			});
	}
	private void addBankCardTiShi() {//添加银行卡提示
		// A hint-only dialog with no listeners wired; tapping outside is the only dismissal set up
		// here.
		final Dialog dialog=new Dialog(context, R.style.FullScreenDialog);
		View v=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.add_bankcard_tishi, null);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	private void addOilCardTiShi() {//添加加油卡提示
		final Dialog dialog=new Dialog(context, R.style.FullScreenDialog);
		View v=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.add_oilcard_tishi, null);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	private void bankBangDing() {
		final Dialog dialog=new Dialog(context,R.style.FullScreenDialog);
		View v=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.bank_card_bangding, null);
		ViewGroup.LayoutParams vlp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, vlp);
		// Unlike the fuel-card dialog, an outside touch does not close this one; the user must
		// press cancel or confirm.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button bank_cancel=(Button) v.findViewById(R.id.bank_cancel);
		Button bank_sure=(Button) v.findViewById(R.id.bank_sure);
		bank_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		bank_sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("token", token);
				// errorCode "0" sends the user to set a pay password and finishes this screen; any
				// other code opens PayPassWordActivity with payIntentState 6 and the stored bank
				// card id.
				HttpAssist.get("https://app.cardbag.example/service/app/hasSetPayPassword.app", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (200 == statusCode) {
							Log.i("aaa", "是否设置支付密码="+content);
							try {
								JSONObject json = new JSONObject(content);
								String errorCode=json.getString("errorCode");
								if("0".equals(errorCode)){
									Intent intent=new Intent(MyCardBaoActivity.this,SetOrUpdatePassWordPhoneActivity.class);
									startActivity(intent);
									finish();
								}
								else {
									Intent pwPay=new Intent(MyCardBaoActivity.this, PayPassWordActivity.class);
									pwPay.putExtra("payIntentState", 6);
									pwPay.putExtra("cardId", bankcard_Id);
									pwPay.putExtra("title", "输入交易密码");
									startActivity(pwPay);
								}
								// Reached only when parsing succeeds; a parse error or a failed
								// request leaves the dialog open.
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(MyCardBaoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						Log.i("aaa", "是否设置支付密码");
						
					}
				});
				
			}
		});
		dialog.show();
	}
	private void oilcardBangDing() {
		final Dialog dialog=new Dialog(context,R.style.FullScreenDialog);
		View v=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.oil_card_bangding, null);
		ViewGroup.LayoutParams vlp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, vlp);
		// An outside touch closes this dialog, unlike the bank-card version.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button oilcard_cancel=(Button) v.findViewById(R.id.oilcard_cancel);
		Button oilcard_sure=(Button) v.findViewById(R.id.oilcard_sure);
		oilcard_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		oilcard_sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("token", token);
				HttpAssist.get("https://app.cardbag.example/service/app/hasSetPayPassword.app", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (200 == statusCode) {
							Log.i("aaa", "是否设置支付密码="+content);
							try {
								JSONObject json = new JSONObject(content);
								String errorCode=json.getString("errorCode");
							
								if("0".equals(errorCode)){
									Intent intent=new Intent(MyCardBaoActivity.this,SetOrUpdatePassWordPhoneActivity.class);
									startActivity(intent);
									finish();
								}
								else {
									Intent pwPay=new Intent(MyCardBaoActivity.this, PayPassWordActivity.class);
									pwPay.putExtra("payIntentState", 6);
									// Mirrors the bank-card flow but sends oilcard_Id, which is
									// null if no fuel-card fetch has succeeded.
									pwPay.putExtra("cardId", oilcard_Id);
									pwPay.putExtra("title", "输入交易密码");
									startActivity(pwPay);
								}
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(MyCardBaoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						Log.i("aaa", "是否设置支付密码");
						
					}
				});
				
			}
		});
		dialog.show();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的卡包");
		MobclickAgent.onPause(this);
		// Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay in these matching lifecycle
		// methods.
		unregisterReceiver(receiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate.
		ActivityStackControlUtil.remove(this);
	}
	private IntentFilter filter=new IntentFilter();
	/**
	 * One receiver instance is reused across resumes, so each pause/resume cycle registers and
	 * unregisters the same object.
	 */
	private NetReceiver receiver=new NetReceiver();
	/**
	 * The last connectivity state seen by the receiver.
	 */
	private boolean isConnected=true;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的卡包");
		MobclickAgent.onResume(this);
		// Built on the first resume and reused afterwards; it is shown on every resume until a
		// fetch callback or an offline broadcast dismisses it.
		if(loadingDialog == null){
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here rather than in onCreate, so the card fetches triggered by connectivity
		// broadcasts run only while the screen is in the foreground.
		registerReceiver(receiver, filter);
	}
	/**
	 * An inner, non-static class, so it can call the fetch methods and reach the activity's
	 * loading dialog directly.
	 */
	public class NetReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				isConnected=NetUtils.isNetworkConnected(context);
				// When connected, both fetches start together and each dismisses the shared dialog
				// when its callback finishes.
				if(isConnected){
				initBankCard();
				initOilCard();
				}
				else {
					isConnected=false;
					// Without a network no fetch starts, so the dialog is dismissed here to keep
					// it from staying on screen.
					loadingDialog.dismiss();
				}
			}
		}		
	}
}
