/*
 * Renders the personal security center: the stored phone number, whether real-name verification is
 * done, whether a payment password exists, and links to change passwords or log out. onCreate
 * reads the phone and token from SharedPreferencesUtils once, and every onResume sends two
 * independent GET requests with that token, so the labels refresh whenever the user returns from
 * the verification or password screens. Each response is parsed as JSON and its errorCode picks
 * the label text. Logging out goes through a confirmation dialog that clears the stored login
 * state before moving to the guide page.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人安全中心界面
 */
public class MyMorePersonSafeActivity extends Activity implements
		View.OnClickListener {
	// 返回跳转用户点击
	private RelativeLayout ui_back;
	// 实名验证
	private RelativeLayout authentication;
	// 设置支付密码
	private RelativeLayout rel_pay_pwd;
	private TextView settings_pay_pwd;

	private RelativeLayout settings_login_pwd;
	// 退出登录
	private Button exit_login;

	// 手机号码
	private TextView phoneNum;
	private Context context = this;
	/**
	 * tv_phone and phoneNum are bound to the same view id.
	 */
	private TextView tv_phone, tv_renzheng;
	private String phone;
	/**
	 * Read once in onCreate, an empty string when no token is stored, and not reread on resume.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_more_person_safe_act);
		ActivityStackControlUtil.add(this);
		phone = (String) SharedPreferencesUtils.getParam(context, "userPhone",
				"");
		token = (String) SharedPreferencesUtils
				.getParam(context, "token", "");
		initViews();
		initListeners();
	}

	private void initData() {
		// 是否实名认证
		RequestParams params = new RequestParams();
		// Both requests carry only the token and run independently; their callbacks can arrive in
		// either order because each updates a different label.
		params.put("token", token);
		HttpAssist.get("https://app.example/service/app/hasRealized.app", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						// A non-200 response leaves the label untouched, as does a body that is
						// not JSON or lacks errorCode, since that JSONException is only printed.
						if (200 == statusCode) {
							Log.i("aaa", "是否实名认证=" + content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								String errorCode = jsonObject
										.getString("errorCode");
								// errorCode 0 is read as not yet verified: the label invites
								// verification and only then does the row get a click listener, so
								// a response reporting verification attaches none here.
								if ("0".equals(errorCode)) {
									tv_renzheng.setText("马上认证");
									authentication
											.setOnClickListener(MyMorePersonSafeActivity.this);
								} else {
									tv_renzheng.setText("已认证");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "是否实名认证失败");
					}
				});
		// 是否设置支付密码
		RequestParams params2 = new RequestParams();
		params2.put("token", token);
		HttpAssist.get("https://app.example/service/app/hasSetPayPassword.app", params2,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						if (200 == statusCode) {
							Log.i("aaa", "是否设置支付密码=" + content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								String errorCode = jsonObject
										.getString("errorCode");
								// Same convention: 0 means no payment password yet, and any other
								// code means one exists and can be changed.
								if ("0".equals(errorCode)) {
									settings_pay_pwd.setText("现在设置");
								} else {
									settings_pay_pwd.setText("修改支付密码");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "是否设置支付密码");
					}
				});
	}

	// 点击事件监听
	private void initListeners() {
		ui_back.setOnClickListener(this);
		// The verification row is not registered here; initData attaches it only when the server
		// reports the user unverified.
		settings_login_pwd.setOnClickListener(this);

		exit_login.setOnClickListener(this);
		rel_pay_pwd.setOnClickListener(this);
	}

	private void initViews() {
		// 返回
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_textView = (TextView) findViewById(R.id.ui_title_content);
		ui_textView.setText("个人安全中心");

		phoneNum = (TextView) findViewById(R.id.my_more_person_safe_phoneNum);
		authentication = (RelativeLayout) findViewById(R.id.my_more_person_safe_authentication);
		rel_pay_pwd = (RelativeLayout) findViewById(R.id.my_more_person_safe_settings_rel_pay_pwd);
		settings_pay_pwd = (TextView) findViewById(R.id.my_more_person_safe_settings_pay_pwd);

		settings_login_pwd = (RelativeLayout) findViewById(R.id.my_more_person_safe_settings_login_pwd);
		exit_login = (Button) findViewById(R.id.my_more_person_safe_exit_login);

		// 展示手机号
		tv_phone = (TextView) findViewById(R.id.my_more_person_safe_phoneNum);
		tv_renzheng = (TextView) findViewById(R.id.my_more_person_safe_renzheng);
		tv_phone.setText(phone);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.my_more_person_safe_authentication:
			// 实名认证
			Intent inten = new Intent(this, ShiMingAuthenActivity.class);
			startActivity(inten);
			break;
		case R.id.my_more_person_safe_settings_rel_pay_pwd:
			// 点击支付密码
			Intent intent2 = new Intent(this, MySettingPayPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_more_person_safe_settings_login_pwd:
			Intent intent3 = new Intent(this,
					MyMoreSafeCenterModifyLoginPwd.class);
			startActivity(intent3);
			break;
		case R.id.my_more_person_safe_exit_login:
			builddialog();
			break;
		}
	}

	public void builddialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(MyMorePersonSafeActivity.this);
		ad.setTitle("退出应用");
		ad.setMessage("是否退出应用？");
		ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The login flag and token are cleared before navigation, so later reads of these
				// keys find the logged-out values.
				SharedPreferencesUtils.setParam(MyMorePersonSafeActivity.this,
						"IS_LOGIN", false);
				SharedPreferencesUtils.setParam(MyMorePersonSafeActivity.this,
						"token", "");
				ActivityStackControlUtil.logOut();
				Intent intent = new Intent(MyMorePersonSafeActivity.this,
						GuidePageActivity.class);
				startActivity(intent);
			}
		});
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.create().show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Running the status checks here rather than in onCreate refreshes them each time the
		// screen returns to the foreground.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
