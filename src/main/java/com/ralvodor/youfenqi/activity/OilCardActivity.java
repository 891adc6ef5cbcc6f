/*
 * Collects a fuel card number, typed twice, and a phone number, checks them locally and submits
 * them with the stored token. onCreate reads the token and the stored phone, then wires views and
 * listeners. The confirm button's onClick validates the input and calls OilSure, which shows a
 * progress dialog and handles the JSON reply. A success reply closes the screen, and codes 1011
 * and 1012 log out and open LoginActivity. Other codes show the server's errorMessage, and the
 * help row opens a web page in ProductWebView.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class OilCardActivity extends Activity implements OnClickListener{
	
	private RelativeLayout ui_back;
	private RelativeLayout how_to_oilcard;
	private EditText input_oil_card;
	private EditText sure_input_oil_card;
	private EditText oil_card_phone;
	private Button sure;
	private String token;
	private String oilcard;
	private String phone;
	private Context context = this;
	private String ok_oilcard;
	private LoadingCustomProgressDialog loadingDialog;
	private String card;
	private String userPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_oil_card);
		// The confirm button is looked up before initViews because its default background is set
		// here; initViews fetches it again.
		sure = (Button)findViewById(R.id.sure); 
		sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure_add));
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		// Unmasked stored phone; onClick sends it while the field still shows the masked form.
		userPhone = (String) SharedPreferencesUtils.getParam(OilCardActivity.this, "userPhone", "");
		initViews();
		initListeners();
	}
	
	private void initViews(){
		how_to_oilcard = (RelativeLayout)findViewById(R.id.how_to_oilcard);
		input_oil_card = (EditText)findViewById(R.id.input_oil_card);
		sure_input_oil_card = (EditText)findViewById(R.id.sure_oil_card);
		oil_card_phone = (EditText)findViewById(R.id.oil_card_phone);
		// Prefills the phone field with a masked form of the stored number.
		oil_card_phone.setText(Utils.getPhoneAsterisk(userPhone));
		sure = (Button)findViewById(R.id.sure);
		ui_back = (RelativeLayout)findViewById(R.id.ui_back);
	}
	
	private void initListeners(){
		sure.setOnClickListener(this);
		ui_back.setOnClickListener(this);
		how_to_oilcard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
			
		case R.id.sure:
			oilcard = input_oil_card.getText().toString();
			ok_oilcard = sure_input_oil_card.getText().toString();
			phone = oil_card_phone.getText().toString();
			// An untouched prefill still contains '*', so the stored number replaces it; a fully
			// retyped number is sent as typed.
			if(phone.contains("*")){
				phone = userPhone;
			}
			Log.i("msg", "输出的phone值为==="+phone);
			// Checks run in order and the first failure shows its toast: card at least 16
			// characters, confirmation at least 16, both equal, then the phone passing isMobileNO
			// with exactly 11 characters. Example: 1234567890123456 and 1234567890123457 pass both
			// length checks but stop at the equality check.
			if(TextUtils.isEmpty(oilcard) || oilcard.length()<16){
				Toast.makeText(context, "请输入正确加油卡卡号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(ok_oilcard) || ok_oilcard.length()<16){
				Toast.makeText(context, "请再次确认加油卡卡号", Toast.LENGTH_SHORT).show();
			}else if(!oilcard.equals(ok_oilcard)){
				Toast.makeText(context, "请输入一致的加油卡卡号", Toast.LENGTH_SHORT).show();
			}else if(!Utils.isMobileNO(phone) || phone.length()!=11){
				Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			}else{
				OilSure();
			}
			break;
			
		case R.id.how_to_oilcard:
			Intent intent = new Intent(this,ProductWebView.class);
			intent.putExtra("baoxian", "办理加油卡");
			intent.putExtra("url", "http://app.market.example/weixin/mainpage/help_09.html");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the oilcard and phone fields set by onClick, so it only runs after those checks have
	 * passed.
	 */
	private void OilSure(){
		Log.i("msg", "加油卡的卡号为===="+oilcard);
		Log.i("msg", "加油卡传入的手机为===="+phone);
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("cardnum", oilcard);
		params.put("phone", phone);
		HttpAssist.get("https://app.market.example/service/app/addOilCard.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				if(statusCode == 200){
					Log.i("msg", "返回添加加油卡数据为===="+result);
					if(TextUtils.isEmpty(result)){
						loadingDialog.dismiss();
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							if(jo.length() == 0){
								loadingDialog.dismiss();
								Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
							}else{
								String errorCode = jo.getString("errorCode");
								// For this request success is errorCode "1".
								if(errorCode.equals("1")){
									Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
									sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure_add_high));
									finish();
									loadingDialog.dismiss();
								}else if(errorCode.equals("1011") || errorCode.equals("1012")){
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								}else{
									loadingDialog.dismiss();
									// A reply without errorMessage throws JSONException here, and
									// the catch below still dismisses the dialog.
									Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							loadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loadingDialog.dismiss();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				Log.i("msg", "返回添加加油卡数据失败===="+content);
			}
			
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.i("msg", "执行onResume的方法");
		// Watches the confirmation field: just before it changes, the button switches to the
		// highlighted background if the first card field is non-empty.
		sure_input_oil_card.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				card = input_oil_card.getText().toString();
				Log.i("msg", "输出职位===" + card);
				if(!TextUtils.isEmpty(card)){
					sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure_add_high));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("添加加油卡界面"); 
	    MobclickAgent.onResume(this);   
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("添加加油卡界面"); 
	    MobclickAgent.onPause(this); 
	}

}
