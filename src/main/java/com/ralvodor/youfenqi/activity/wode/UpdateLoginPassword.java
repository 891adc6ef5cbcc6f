/*
 * Screen for resetting the login password by phone: the user enters a number, requests a
 * verification code and then submits the code with a new password. getForgetPwd checks that the
 * number is present, that there is a network connection and that the number is a valid mobile
 * number, then requests a code. On a non-empty 200 response it starts the countdown on the code
 * button and increments state, and from the third tap on only a busy message is shown.
 * sureForgetPwd checks the phone number, a 6-character code and a password of at least 6
 * characters, sends all three, and finishes the screen when the JSON errorCode is "0"; otherwise
 * it toasts errorMessage.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoginPassword extends Activity implements View.OnClickListener {

	private Context context = this;
	private LinearLayout forget_back;
	private static EditText et_forget_pwd;
	private EditText et_phone_forget, et_pwd;
	private Button get_forget_pwd, sure_forget_pwd_btn;
	private ImageView yan;
	/**
	 * Refilled from the input fields each time sureForgetPwd runs.
	 */
	private String pho, author_code, forget_pwd;
	/**
	 * Counts the successful code requests of this instance. After 0 → 1 → 2 the third tap shows
	 * the busy toast and sends no request.
	 */
	private int state = 0;
	private String token;
	/**
	 * True while the password is masked; the eye icon toggles it together with the icon image.
	 */
	private boolean isChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_login_password);
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		ActivityStackControlUtil.add(this);
		initViews();
		initListeners();
	}

	private void initListeners() {
		forget_back.setOnClickListener(this);
		get_forget_pwd.setOnClickListener(this);
		sure_forget_pwd_btn.setOnClickListener(this);
		yan.setOnClickListener(this);
	}

	private void initViews() {
		forget_back = (LinearLayout) findViewById(R.id.forget_back);
		et_phone_forget = (EditText) findViewById(R.id.et_forget_phone);
		get_forget_pwd = (Button) findViewById(R.id.get_code_forget_pwd);
		sure_forget_pwd_btn = (Button) findViewById(R.id.sure_password);
		et_forget_pwd = (EditText) findViewById(R.id.forget_pwd_et_code);
		yan = (ImageView) findViewById(R.id.yan);
		et_pwd = (EditText) findViewById(R.id.forget_password);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.yan:
			if (isChecked) {
				// 显示密码
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				yan.setImageResource(R.drawable.im_pwd_invisible);
				// Moves the cursor to the end of the text after the transformation changes, so
				// typing continues at the end.
				et_pwd.setSelection(et_pwd.getText().length());
				isChecked = false;
			} else {
				// 隐藏密码方式
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				yan.setImageResource(R.drawable.im_pwd_visible);
				et_pwd.setSelection(et_pwd.getText().length());
				isChecked = true;
			}
			break;

		case R.id.get_code_forget_pwd:
			if (state < 2) {
				getForgetPwd();
			} else {
				Toast.makeText(this, "对不起，由于现在网络信号繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.forget_back:
			finish();
			break;
		case R.id.sure_password:
			sureForgetPwd();
			break;

		default:
			break;
		}

	}

	private void getForgetPwd() {
		String phone_er = et_phone_forget.getText().toString();
		if (!TextUtils.isEmpty(phone_er)) {
			if (Utils.isConnect(this)) {// 检查网络连接
				if (Utils.isMobileNO(phone_er)) {
					// The helper is created before the request but started only on success, so a
					// failed request leaves the button usable. The finish listener restores the
					// button's original label.
					final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(
							this, get_forget_pwd, "", 60, 1);
					helper.setOnFinishListener(new AuthorCodeButtonHelper.OnFinishListener() {

						@Override
						public void finish() {
							get_forget_pwd.setText(R.string.get_author_code);
						}
					});
					RequestParams params = new RequestParams();
					params.put("phone", phone_er);
					HttpAssist.get(
							"https://app.example/service/app/captcha.app",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String response) {
									// Other status codes do nothing. An empty body shows the
									// network error toast and does not count toward state.
									if (statusCode == 200) {
										if (!TextUtils.isEmpty(response)) {
											// 成功
											helper.start();
											state++;
										} else {
											Toast.makeText(
													UpdateLoginPassword.this,
													"网络异常", Toast.LENGTH_SHORT)
													.show();
										}
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									// On failure state is unchanged and no countdown starts, so
									// the user can tap again.
									Toast.makeText(context, "获取验证码失败..",
											Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(context, "请输入正确的手机号..", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "请检查网络连接是否正常",
						Toast.LENGTH_SHORT).show();
			}
		} else {// 手机号不能为空
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}
	}

	private void sureForgetPwd() {
		pho = et_phone_forget.getText().toString();
		author_code = et_forget_pwd.getText().toString();
		forget_pwd = et_pwd.getText().toString();
		// For example, a 5-character code or the password "abc12" fails its check and only shows
		// the matching toast, without any request.
		if (Utils.isMobileNO(pho) && pho.length() == 11) {
			if (!TextUtils.isEmpty(author_code) && author_code.length() == 6) {
				if (!TextUtils.isEmpty(forget_pwd) && forget_pwd.length() >= 6) {
					RequestParams params = new RequestParams();
					params.put("phone", pho);
					params.put("code", author_code);
					params.put("newPassword", forget_pwd);
					HttpAssist.get("https://app.example"
							+ "/service/app/forgetPassword.app", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String response) {
									if (statusCode == 200) {
										Log.i("aaa", "忘记密码=" + response);
										if (!TextUtils.isEmpty(response)) {
											// 成功
											try {
												// 返回的是json格式
												JSONObject jo = new JSONObject(
														response);
												// An empty JSON object is ignored. If errorCode or
												// errorMessage is missing, getString throws
												// JSONException, which is only printed, so the user
												// sees no toast.
												if (jo.length() != 0) {
													String errorCode = jo
															.getString("errorCode");
													String errorMessage = jo
															.getString("errorMessage");
													if (errorCode.equals("0")) {
														Toast.makeText(context,
																"密码设置成功",
																Toast.LENGTH_SHORT)
																.show();
														// Finishing on success returns the user to the
														// previous screen.
														UpdateLoginPassword.this.finish();
													} else {
														Toast.makeText(context,
																errorMessage,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									Toast.makeText(context, "密码设置失败，请检查网络",
											Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(this, "密码必须是6-16位数字或字母",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so analytics can pair the two calls.
		MobclickAgent.onPageStart("修改登录密码"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改登录密码");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the add in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
