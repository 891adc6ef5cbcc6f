/*
 * Second registration step: shows the phone number passed from RegisterActivity and requests a
 * verification code for it as soon as the screen opens, and again on demand. It then submits the
 * full registration with the six-character code the user enters. A successful reply saves phone,
 * password and token to preferences, then routes to GuidePageTwoActivity or MainActivity depending
 * on the stored guideState flag. The extras read in onCreate must be set before initViews runs,
 * because initViews shows the phone and sends the code request with it.
 */
package com.ralvodor.youfenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends Activity implements View.OnClickListener {
	private TextView tv_back,tv_phone;
	private Button get_code, register_btn;
	private EditText et_code;
	private String phone, loginPwd, refer_num, author_code;
	private String clientId;
	/**
	 * Read once in onCreate with true as the default; it decides where a successful registration
	 * leads.
	 */
	private Boolean guideState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		ActivityStackControlUtil.add(RegisterActivity2.this);
		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			loginPwd = intent.getStringExtra("loginPwd");
			refer_num = intent.getStringExtra("refer_num");
			clientId = intent.getStringExtra("clientId");
		}
		guideState = (Boolean) SharedPreferencesUtils
				.getParam(this, "guideState", true);
		initViews();
		initListeners();
	}

	private void initListeners() {
		tv_back.setOnClickListener(RegisterActivity2.this);
		get_code.setOnClickListener(RegisterActivity2.this);
		register_btn.setOnClickListener(RegisterActivity2.this);
	}

	private void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_code = (EditText) findViewById(R.id.get_code_et);
		get_code = (Button) findViewById(R.id.get_code);
		register_btn = (Button) findViewById(R.id.register_btn);
		tv_phone.setText(phone);
		// Sends the code request as the screen opens, before the user taps get_code.
		GetRegisterCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.register_btn:
			registerServer();
			break;
		case R.id.get_code:
			GetRegisterCode();
			break;
		}
	}
	private void registerServer() {
		author_code = et_code.getText().toString();
		// The code must be exactly 6 characters; an empty field or 12345 is refused before any
		// request.
		if(TextUtils.isEmpty(author_code)||author_code.length()!=6){
			Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", loginPwd);
		params.put("code", author_code);
		params.put("cid", clientId);
		params.put("recommendPhone", refer_num);
		// Unlike RegisterActivity.registerServer, this request also sends os=android.
		params.put("os", "android");
		HttpAssist.get("https://app.example/service/app/register.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					@SuppressLint("NewApi")
					public void onSuccess(int statusCode, String responseString) {
						// An empty body is ignored. errorCode "0" means success, and any other
						// value shows the server's errorMessage.
						if (!responseString.isEmpty()) {
							try {
								JSONObject jo = new JSONObject(responseString);
								String errorCode = jo.getString("errorCode");
								if (errorCode.equals("0")) {
									JSONObject data = jo.getJSONObject("data");
									String token = data.getString("token");
									SharedPreferencesUtils.setParam(RegisterActivity2.this,
													"userPhone", phone);
									SharedPreferencesUtils.setParam(RegisterActivity2.this,
											"userPassword", loginPwd);
									SharedPreferencesUtils.setParam(RegisterActivity2.this,
											"token", token);
									// With guideState true, only this screen finishes and
									// RegisterActivity stays on the stack. Otherwise MainActivity
									// opens and both registration screens finish, the first one
									// through the static RegisterActivity.instens.
									if(guideState){
										Intent inten = new Intent(RegisterActivity2.this, GuidePageTwoActivity.class);
										startActivity(inten);
										finish();
									}else{
										Intent intent = new Intent(RegisterActivity2.this,MainActivity.class);
										startActivity(intent);
										RegisterActivity.instens.finish();
										finish();
									}
								} else {
									Toast.makeText(
											RegisterActivity2.this,
											jo.getString("errorMessage"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed reply or a missing key only prints the stack trace.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString) {
						Toast.makeText(RegisterActivity2.this, "注册失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void GetRegisterCode() {
		// When offline, only a toast is shown; the button helper is neither created nor started.
		if (Utils.isConnect(RegisterActivity2.this)) {
			final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(
					get_code, "", 60, 1);
			helper.setOnFinishListener(new AuthorCodeButtonHelper.OnFinishListener() {
				@Override
				public void finish() {
					get_code.setText(R.string.get_author_code);
				}
			});
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			HttpAssist.get("https://app.example/service/app/captcha.app", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String responseString) {
							Log.i("aaa", "获取验证码=" + responseString);
							if (statusCode == 200) {
								// The helper starts only after a 200 reply; on finish it resets
								// the button label to the get_author_code string.
								helper.start();
							}
						}

						@Override
						public void onFailure(Throwable error, String responseString) {
							Toast.makeText(RegisterActivity2.this, "获取验证码失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(RegisterActivity2.this, "请判断网络连接是否正常",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the instance added in onCreate.
		ActivityStackControlUtil.remove(RegisterActivity2.this);
	}

}
