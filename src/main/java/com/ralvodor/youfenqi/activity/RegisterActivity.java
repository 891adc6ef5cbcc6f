/*
 * Collects the phone number, login password and optional invitation code for registration and
 * checks them locally. It then hands them, with the stored client id, to RegisterActivity2, which
 * requests the verification code and completes sign-up. onCreate stores this instance in the
 * static instens field so RegisterActivity2 can finish this screen once registration succeeds. An
 * eye icon switches the password field between masked and plain text. GetRegisterCode and
 * registerServer repeat the same checks and call the captcha and register endpoints directly,
 * saving phone, password and token on success.
 */
package com.ralvodor.youfenqi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.AuthorCodeButtonHelper;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	private TextView tv_back;
	private EditText et_phone, login_pass, refer_phoneNum;
	private Button get_code, Register_btn;
	private String phone, author_code, login;
	/**
	 * True while the password is masked; each tap on the eye icon flips it.
	 */
	private boolean isChecked = true;
	private String refer_num, clientId;
	/**
	 * Latest instance, written in onCreate and read by RegisterActivity2 to finish this screen
	 * after a successful sign-up.
	 */
	public static RegisterActivity instens;
	private ImageView yan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActivityStackControlUtil.add(RegisterActivity.this);
		instens = this;
		initViews();
	}

	private void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		yan = (ImageView) findViewById(R.id.yan);
		et_phone = (EditText) findViewById(R.id.et_phone);
		login_pass = (EditText) findViewById(R.id.login_password);
		refer_phoneNum = (EditText) findViewById(R.id.refer_phonenum);
		Register_btn = (Button) findViewById(R.id.register_btn);
		Register_btn.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		yan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.yan:
			// When masked, shows plain text with the invisible icon; otherwise masks the text
			// again with the visible icon.
			if (isChecked) {
				login_pass
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				yan.setImageResource(R.drawable.im_pwd_invisible);
				// Swapping the transformation method can move the cursor, so it is put back at the
				// end of the text.
				login_pass.setSelection(login_pass.getText().length());
				isChecked = false;
			} else {
				login_pass
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				yan.setImageResource(R.drawable.im_pwd_visible);
				login_pass.setSelection(login_pass.getText().length());
				isChecked = true;
			}
			break;
		case R.id.register_btn:
			// Read at submit time with "" as the default, so an id stored after this screen opened
			// is still picked up.
			clientId = (String) SharedPreferencesUtils.getParam(this, "cid", "");
			phone = et_phone.getText().toString();
			login = login_pass.getText().toString();
			refer_num = refer_phoneNum.getText().toString();
			// Order of checks: phone format, then no spaces in the password, then empty and
			// minimum-length password checks. The first failure shows a toast and returns.
			if (!Utils.isMobileNO(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (login.contains(" ")) {
				Toast.makeText(this, "登录密码不能包含空格", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The empty and length checks run only when the number also has exactly 11 characters;
			// a 5-character password such as abc12 is rejected here.
			if (Utils.isMobileNO(phone) && phone.length() == 11) {
				if (TextUtils.isEmpty(login)) {
					Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (login.length() < 6) {
						Toast.makeText(this, "密码必须是6-16位数字或字母",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The invitation code is optional: an empty field passes, exactly 9 characters passes,
			// and any other length, such as 8, is rejected.
			if ("".equals(refer_num) || refer_num.length() == 9) {
			} else {
				Toast.makeText(this, "请输入9位邀请码", Toast.LENGTH_SHORT).show();
				return;
			}

			// RegisterActivity2 reads these four values under the same keys in its onCreate.
			Intent intent = new Intent(RegisterActivity.this,
					RegisterActivity2.class);
			intent.putExtra("phone", phone);
			intent.putExtra("loginPwd", login);
			intent.putExtra("refer_num", refer_num);
			intent.putExtra("clientId", clientId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks phone format, 11-character length and connectivity in turn, each failure with its own
	 * toast, then sends the phone number to the captcha endpoint.
	 */
	private void GetRegisterCode() {
		phone = et_phone.getText().toString();
		if (phone.length() >= 0) {
			if (Utils.isMobileNO(phone) && phone.length() == 11) {
				if (Utils.isConnect(context)) {
					final AuthorCodeButtonHelper helper = new AuthorCodeButtonHelper(
							get_code, "", 60, 1);
					// When the helper finishes, the button label goes back to the get_author_code
					// string.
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
										// The helper starts only on a 200 reply, so a failed
										// request never starts it.
										helper.start();
									}
								}

								@Override
								public void onFailure(Throwable error, String responseString) {
									Toast.makeText(context, "获取验证码失败",
											Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(context, "请判断网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Repeats the submit checks, then sends phone, password, code, client id and invitation code
	 * to the register endpoint.
	 */
	private void registerServer() {
		phone = et_phone.getText().toString();
		login = login_pass.getText().toString();
		refer_num = refer_phoneNum.getText().toString();
		if (!Utils.isMobileNO(phone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (login.contains(" ")) {
			Toast.makeText(this, "登录密码不能包含空格", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Utils.isMobileNO(phone) && phone.length() == 11) {
			if (TextUtils.isEmpty(login)) {
				Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (login.length() < 6) {
					Toast.makeText(this, "密码必须是6-16位数字或字母",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		if (Utils.isMobileNO(phone) && phone.length() == 11
				&& !TextUtils.isEmpty(login)) {
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("password", login);
			params.put("code", author_code);
			params.put("cid", clientId);
			params.put("recommendPhone", refer_num);
			HttpAssist.get("https://app.example/service/app/register.app", params,
					new AsyncHttpResponseHandler() {

						@Override
						@SuppressLint("NewApi")
						public void onSuccess(int statusCode, String responseString) {
							// An empty body is ignored. errorCode "0" means success, and any other
							// value shows the server's errorMessage.
							if (!responseString.isEmpty()) {
								try {
									JSONObject jo = new JSONObject(
											responseString);
									String errorCode = jo
											.getString("errorCode");
									if (errorCode.equals("0")) {
										JSONObject data = jo
												.getJSONObject("data");
										String token = data.getString("token");
										// Phone, password and the returned token are saved before
										// MainActivity opens; ProductSelectActivity later reads
										// the same token key.
										SharedPreferencesUtils.setParam(
												context, "userPhone", phone);
										SharedPreferencesUtils.setParam(
												context, "userPassword", login);
										SharedPreferencesUtils.setParam(
												context, "token", token);
										Intent intent = new Intent(context,
												MainActivity.class);
										startActivity(intent);
									} else {
										Toast.makeText(
												context,
												jo.getString("errorMessage"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// Malformed JSON or a missing key only prints the stack trace.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String responseString) {
							Toast.makeText(context, "注册失败,请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the instance added in onCreate.
		ActivityStackControlUtil.remove(RegisterActivity.this);

	}

}
