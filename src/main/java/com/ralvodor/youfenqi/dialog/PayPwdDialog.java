/*
 * Asks for the pay password and turns it into a withdrawal request. The constructor fills in the
 * amount label, wires the cancel button to dismiss and listens on the password view. When that
 * view reports its maximum length, withdraw sends the saved token, the typed password and the
 * amount through HttpAssist.get while a loading dialog is shown. The reply decides whether this
 * dialog closes, or the password is cleared for another try.
 */
package com.ralvodor.youfenqi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MyTiXianListActivity;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现时输入支付密码的对话框：输满六位即向服务器提现 money，成功后关闭提现页面。
 */
public class PayPwdDialog extends Dialog {

	private final Context context;
	private final String money;
	private GridPasswordView gridpassword;
	private LoadingCustomProgressDialog loadingDialog;

	public PayPwdDialog(Context context, String money, int themeResId, int layoutResId) {
		super(context, themeResId);
		this.context = context;
		this.money = money;
		setContentView(layoutResId);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.pay_pwd_money)).setText("提现金额：" + money + "元");
		gridpassword = (GridPasswordView) findViewById(R.id.pay_pwd_password);
		gridpassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
			}

			@Override
			public void onMaxLength(String psw) {
				// Each time the input fills up a new request goes out, so clearing the input after
				// a wrong password is what allows a retry.
				withdraw(psw);
			}
		});
		findViewById(R.id.pay_pwd_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 余额提现
	private void withdraw(String psw) {
		// A new loading dialog is made for each request, and both callbacks dismiss it before
		// doing anything else.
		loadingDialog = new LoadingCustomProgressDialog(context);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", (String) SharedPreferencesUtils.getParam(context, "token", ""));
		params.put("payPassword", psw);
		params.put("money", money);
		HttpAssist.get("https://app.oilpay.example/service/app/balanceWithdraw.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				loadingDialog.dismiss();
				// Only status 200 is read; any other success status just closes the loading
				// dialog.
				if (statusCode == 200) {
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					Log.i("msg", "提现:" + content);
					try {
						JSONObject json = new JSONObject(content);
						String errorCode = json.getString("errorCode");
						// Error code "0" means success: show the server's message, close this
						// dialog, then finish MyTiXianListActivity through its static instance
						// when it is not null.
						if ("0".equals(errorCode)) {
							Toast.makeText(context, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							dismiss();
							if (MyTiXianListActivity.instance != null) {
								MyTiXianListActivity.instance.finish();
							}
						} else if ("603".equals(errorCode)) {// 支付密码错误
							// times is the number of attempts left as sent by the server; "0"
							// means the account is locked.
							String times = json.getString("times");
							if ("0".equals(times)) {
								Toast.makeText(context, "您的帐户因为输入错误已被锁定,可以选择忘记密码找回", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "支付密码不正确，你还可以输入" + times + "次", Toast.LENGTH_SHORT).show();
							}
							gridpassword.clearPassword();
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks errorCode, errorMessage or
						// times, ends here with only a stack trace; any error code other than "0"
						// and "603" also shows nothing and leaves the dialog open.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loadingDialog.dismiss();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
