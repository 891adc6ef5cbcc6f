/*
 * Signs a user in with phone number and password and routes them to the next screen. onCreate
 * stores isfirst as false and, when IS_LOGIN is true, pre-fills the saved phone and password.
 * onClick dispatches the back, eye, register, forgot-password and login controls. Login validates
 * the input and sends the request. On success it saves phone, password and token (the token key
 * that other screens read), sets IS_LOGIN, and opens GuidePageTwoActivity or MainActivity
 * depending on guideState.
 */
package com.ralvodor.youfenqi.activity.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.ForgetPwdActivity;
import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.GuidePageTwoActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.RegisterActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.tools.AnimationUtil;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	private Button login;
	private EditText et_phone;
	private static EditText et_pwd;
	private TextView login_register,login_forget_pwd,tv_back;
	private boolean  showPwd_State = true;
	/**
	 * Decides what the next tap on the eye icon does: true reveals the password, false masks it
	 * again.
	 */
	private boolean isChecked = true;
	private ImageView  yan;
	private String phone,password,clientId;
	/**
	 * Read once in onCreate, defaulting to true. After a successful login it decides whether
	 * GuidePageTwoActivity or MainActivity opens.
	 */
	private Boolean guideState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActivityStackControlUtil.add(this);
		initViews();
		guideState = (Boolean) SharedPreferencesUtils.getParam(this, "guideState", true);
		SharedPreferencesUtils.setParam(this, "isfirst", false);
		// A stored IS_LOGIN of true pre-fills both fields. Login's network-failure path sets it
		// back to false.
		boolean is_login = (Boolean) SharedPreferencesUtils.getParam(this, "IS_LOGIN", false);
		if(is_login){
			String userPhone = (String) SharedPreferencesUtils.getParam(this, "userPhone", "");
			String userPassword = (String) SharedPreferencesUtils.getParam(this, "userPassword", "");
			et_phone.setText(userPhone);
			et_pwd.setText(userPassword);
			et_phone.setSelection(et_phone.getText().length());//让光标处于文字后面
		}
		initListeners();
	}
	private void initListeners() {
		login.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_forget_pwd.setOnClickListener(this);
		yan.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}
	
	private void initViews() {
		login = (Button) findViewById(R.id.login_bt);
		et_phone = (EditText) findViewById(R.id.login_et_phone);
		et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		login_register = (TextView) findViewById(R.id.login_register);
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		yan = (ImageView) findViewById(R.id.yan);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.yan://密码可见按钮
			//切换可见与不可见
			if(isChecked){
				
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				yan.setImageResource(R.drawable.im_pwd_invisible);
				// Changing the transformation method resets the text layout, so the cursor is
				// placed back at the end.
				et_pwd.setSelection(et_pwd.getText().length());//控制光标
				isChecked = false;
			}else{
				et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
				yan.setImageResource(R.drawable.im_pwd_visible);
				et_pwd.setSelection(et_pwd.getText().length());//控制光标
				isChecked = true;
			}
			break;
		case R.id.login_register://快速注册
			Intent intent=new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Register and forgot-password both finish this screen, so leaving those screens does
			// not return here.
			finish();
			break;
		case R.id.login_forget_pwd://忘记密码
			Intent intent2=new Intent(this, ForgetPwdActivity.class);
			startActivity(intent2);
			finish();
			break;		
		case R.id.login_bt:
			Login();
			break;
		default:
			break;
		}
	}

	/**
	 * 访问网络 登录
	 */
	@SuppressLint("NewApi")
	private void Login() {
	    // The cid is read fresh on each attempt, so a value stored after onCreate is still sent.
	    clientId = (String) SharedPreferencesUtils.getParam(this, "cid", "");
		phone = et_phone.getText().toString();
		password = et_pwd.getText().toString();
		// The phone must pass Utils.isMobileNO and be exactly 11 characters, so a 10-digit entry
		// fails here. For the password, only emptiness and the minimum of 6 characters are tested.
		if(!Utils.isMobileNO(phone) || !(phone.length()==11)){
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)||password.length()<6){
			Toast.makeText(this, "密码必须是6-16位数字或字母", Toast.LENGTH_SHORT).show();
		}else if(Utils.isMobileNO(phone)&&(phone.length()==11)&&!TextUtils.isEmpty(password)){
		
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("password", password);
			params.put("cid", clientId);
			params.put("os", "android");
			HttpAssist.get("https://api.service.example/service/app/login.app", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode==200) {
						Log.i("aaa", "登录返回成功");
						if(!TextUtils.isEmpty(content)){
							try {
								JSONObject json=new JSONObject(content);
								String errorCode=json.getString("errorCode");
								if(errorCode.equals("0")){
									// The token sits in a nested object: data is read as a string
									// and parsed a second time.
									String data = json.getString("data");
									JSONObject data1 = new JSONObject(data);
									String token = data1.getString("token");
									SharedPreferencesUtils.setParam(LoginActivity.this, "userPhone", phone);
									SharedPreferencesUtils.setParam(LoginActivity.this, "userPassword", password);
									SharedPreferencesUtils.setParam(LoginActivity.this, "token", token);
									Log.i("msg", "token已保存");
									SharedPreferencesUtils.setParam(LoginActivity.this, "IS_LOGIN", true);
									
									// When guideState is false, MainActivity opens and the earlier
									// GuidePageActivity is finished through its static instance,
									// which must be non-null at this point.
									if(guideState){
										Intent inten = new Intent(LoginActivity.this, GuidePageTwoActivity.class);
										startActivity(inten);
										finish();
									}else{
										Intent intent=new Intent(LoginActivity.this, MainActivity.class);
										startActivity(intent);
										GuidePageActivity.instance.finish();
										AnimationUtil.activityZoomAnimation(LoginActivity.this);	
										finish();
									}
								}else{
									// Any non-zero errorCode shows the server's errorMessage and
									// saves nothing.
									Toast.makeText(LoginActivity.this, json.getString("errorMessage"),Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i("aaa", "登录返回值失败");
					Toast.makeText(LoginActivity.this, "登录失败，请检查网络！", Toast.LENGTH_SHORT).show();
					// Clearing IS_LOGIN here stops the next onCreate from pre-filling the fields.
					SharedPreferencesUtils.setParam(LoginActivity.this, "IS_LOGIN", false);
				}
			});
		}
	}
	
	/**
	 * 微信登录
	 */
	private void wxLogin() {
		// The client app must be installed and must support the API before registration and the
		// SendAuth request with scope snsapi_userinfo. IS_LOGIN is set true as soon as the request
		// is sent, not when a reply arrives.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		if(!api.isWXAppInstalled()){
			Toast.makeText(this, "没有安装微信~", Toast.LENGTH_SHORT).show();
		}else if(!api.isWXAppSupportAPI()){
			Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
		}else{
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		//SendAuth.Req代表向微信发送的请求
		final SendAuth.Req req = new SendAuth.Req();
		//这里我们只需要基本的信息，所以request.scope = "snsapi_userinfo"; 
		req.scope = "snsapi_userinfo";  
		req.state = "wechat_sdk_demo_test"; 
		api.sendReq(req);
		SharedPreferencesUtils.setParam(LoginActivity.this, "IS_LOGIN", true);
	}}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ActivityStackControlUtil.add in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
