/*
 * Withdraws the user's available balance to a bank card. Card details are fetched only when the
 * connectivity receiver reports a connection; a successful reply fills the bank name, last four
 * digits, logo and the amount hint, and stores cardId. Submitting checks the typed amount against
 * a floor of 2 and the balance from the intent, then asks the server whether a payment password
 * exists. The reply opens either the password setup screen or PayPassWordActivity with the amount
 * and cardId, and this screen finishes either way. The two requests share token, cardId and the
 * loadingDialog field.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianToBankCardActivity extends Activity implements View.OnClickListener {
	private LinearLayout go;
	private TextView tv_bankName, tv_bankNum;
	private ImageView my_tixian_bankcard_im;
	/**
	 * Parallel to bankCodeL: the image at index i is the logo for the code at index i, so both
	 * arrays must keep the same order and length (12 each); "CBC" at index 3 selects
	 * paybank_jianshe.
	 */
	private int[] bankIm = { R.drawable.paybank_gongshang,
			R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
			R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong,
			R.drawable.paybank_guangda, R.drawable.paybank_minsheng,
			R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan, R.drawable.paybank_xingye,
			R.drawable.paybank_shanghai };
	/**
	 * Compared with the server's bankCode; a code not listed here leaves the logo image unchanged.
	 */
	private String[] bankCodeL = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB",
			"CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };

	private EditText et_money;
	/**
	 * cardId is set only by a successful card-info reply and is then forwarded to the payment
	 * screen, so it stays null until that reply arrives.
	 */
	private String token, cardId;
	private RelativeLayout zhuanchu_shuoming;
	private LoadingCustomProgressDialog loadingDialog;

	/**
	 * Replaced in onCreate by the "currentBalance" intent extra; used both as hint text and as the
	 * upper bound when submitting.
	 */
	private String currentBalance = "0";
	private Button bt_submit;

	private IntentFilter filter = new IntentFilter();
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private NetReceiver receiver = new NetReceiver();

	private boolean isConnected = true;

	// 当前activity控制类的对象
	public static TiXianToBankCardActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tixian_to_bank_card_act);

		// Removed again in onDestroy; the logout path below relies on this stack.
		ActivityStackControlUtil.add(this);
		instance = this;

		token = (String) SharedPreferencesUtils
				.getParam(TiXianToBankCardActivity.this, "token", "");

		Intent intent = getIntent();
		if (intent != null) {
			currentBalance = intent.getStringExtra("currentBalance");
		}

		initViews();

		// Card data is not loaded directly; it is loaded from NetReceiver when a connectivity
		// broadcast reports a connection.
		registerReceiver();

		initListener();
	}

	// 联网获取数据
	private void initData() {
		// A new dialog is created on each load and stored in the field that the submit flow also
		// reuses.
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.lender.example/service/app/getTrueCardInfo.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						if (statusCode == 200) {
							Log.i("msg", "获取卡包 银行卡 数据为 ==" + response);
							if (TextUtils.isEmpty(response)) {
								loadingDialog.dismiss();
								Toast.makeText(TiXianToBankCardActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject jo = new JSONObject(response);
									String errorCode = jo.getString("errorCode");

									// "1" means a card record is present and its fields can be
									// read.
									if (errorCode.equals("1")) {
										String cardnum = jo.getString("cardnum");
										String bankCode = jo
												.getString("bankCode");
										String bankName = jo
												.getString("bankName");
										jo.getString("isDell");
										cardId = jo.getString("cardId");

										tv_bankName.setText("" + bankName);
										// Keeps the last four characters, so "6222000012345678" is
										// shown as "尾号5678  储蓄卡"; the number needs at least four
										// characters.
										cardnum = cardnum.substring(
												cardnum.length() - 4,
												cardnum.length());
										tv_bankNum.setText("尾号" + cardnum
												+ "  储蓄卡");
										et_money.setHint("本次可转出:"
												+ currentBalance + "元");
										// Scans every code with no early exit; at most one entry
										// can match, since the codes are distinct.
										for (int i = 0; i < bankCodeL.length; i++) {
											if (bankCode.equals(bankCodeL[i])) {
												my_tixian_bankcard_im
														.setImageResource(bankIm[i]);
											}
										}
										loadingDialog.dismiss();
									} else if ("1011".equals(errorCode)
											|| "1012".equals(errorCode)) {
										// Codes "1011" and "1012" end the session: the activity
										// stack is logged out, the login screen opens and this
										// screen closes.
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(
												TiXianToBankCardActivity.instance,
												LoginActivity.class);
										startActivity(intent);
										finish();
										loadingDialog.dismiss();
									} else {
										// Any other code is shown to the user as a network problem
										// and logged as no verified card.
										loadingDialog.dismiss();
										Toast.makeText(
												TiXianToBankCardActivity.this,
												"请检查网络", Toast.LENGTH_SHORT)
												.show();
										Log.i("msg", "没有实名认证的银行卡");
									}
								} catch (JSONException e) {
									// A malformed reply only closes the dialog, leaving the card
									// fields empty.
									loadingDialog.dismiss();
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						loadingDialog.dismiss();
						Log.i("msg", "获取卡包  银行卡数据失败====" + content);
					}
				});
	}

	private void initListener() {
		// Every click is routed to onClick; this must run after initViews, because the view fields
		// are null before then.
		zhuanchu_shuoming.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	private void initViews() {
		go = (LinearLayout) findViewById(R.id.go);
		tv_bankName = (TextView) findViewById(R.id.my_tixian_bankcard_tv_bankName);
		tv_bankNum = (TextView) findViewById(R.id.my_tixian_bankcard_tv_bankNum);
		my_tixian_bankcard_im = (ImageView) findViewById(R.id.my_tixian_bankcard_im);
		et_money = (EditText) findViewById(R.id.my_tixian_bankcard_et_money);
		zhuanchu_shuoming = (RelativeLayout) findViewById(R.id.zhuanchu_shuoming);

		bt_submit = (Button) findViewById(R.id.my_tixian_bankcard_bt_submit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page and duration tracking; onPause ends both.
		MobclickAgent.onPageStart("提现到银行卡界面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提现到银行卡界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver();

		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go:
			finish();
			break;
		case R.id.zhuanchu_shuoming:
			// Opens the help page in ProductWebView, passing its title under the "baoxian" key and
			// the page address under "url".
			intent = new Intent(this, ProductWebView.class);
			intent.putExtra("baoxian", "转出说明");
			intent.putExtra("url", "http://app.lender.example/weixin/mainpage/help_17.html");
			startActivity(intent);
			break;
		case R.id.my_tixian_bankcard_bt_submit: {
			String etMoney = et_money.getText().toString();

			// 判断输入框金额是否为空或为0
			if (TextUtils.isEmpty(etMoney) || etMoney.equals("0")) {
				Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Strings such as "0.0" and "2" or "1.99" are rejected here, while "2.5" passes;
				// text that is not a number gets the invalid-amount toast.
				if (Float.parseFloat(etMoney) <= 2) {
					Toast.makeText(this, "输入的金额不能小于或等于2元", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
				return;
			}

			// 判断输入框金额是否大于可提现余额
			float Balance = Float.parseFloat(currentBalance);
			// 输入框金额
			float etMoneyFlo = Float.parseFloat(etMoney);

			if (etMoneyFlo > Balance) {
				Toast.makeText(this, "输入金额大于可提现金额", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Shown here and dismissed by whichever callback of isSetPayPassWord completes.
			loadingDialog = new LoadingCustomProgressDialog(this);
			loadingDialog.show();

			isSetPayPassWord(etMoney);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server whether a payment password exists. "0" opens the setup screen; any other
	 * code opens the password entry screen in mode 3, carrying the amount and cardId. Both
	 * branches finish this screen.
	 */
	protected void isSetPayPassWord(final String etMoney) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.lender.example/service/app/hasSetPayPassword.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						if (200 == statusCode) {
							Log.i("aaa", "是否设置支付密码=" + response);
							if (TextUtils.isEmpty(response)) {
								loadingDialog.dismiss();
								Toast.makeText(TiXianToBankCardActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject jo = new JSONObject(response);
									String errorCode = jo.getString("errorCode");
									if ("0".equals(errorCode)) { // 没设置支付密码
										// 设置支付密码
										Intent intent = new Intent(
												TiXianToBankCardActivity.this,
												SetOrUpdatePassWordPhoneActivity.class);
										startActivity(intent);
										finish();
										loadingDialog.dismiss();
									} else {
										// 输入支付密码界面
										Intent pwPay = new Intent(
												TiXianToBankCardActivity.this,
												PayPassWordActivity.class);
										// Mode 3 selects this withdrawal flow on the password
										// screen; the transfer-to-balance screen uses 1.
										pwPay.putExtra("payIntentState", 3);
										pwPay.putExtra("money", etMoney);
										pwPay.putExtra("cardId", cardId); // 银行卡id
										pwPay.putExtra("title", "输入交易密码");
										startActivity(pwPay);
										finish();
										loadingDialog.dismiss();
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
						// On a network failure only the dialog is closed, and the user stays on
						// this screen.
						loadingDialog.dismiss();
						Log.i("aaa", "是否设置支付密码");
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, hides the keyboard when the tap lands outside the focused EditText;
		// the event is always passed to super afterwards, so taps still reach their views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判定当前是否需要隐藏软键盘
	 * 
	 * @param v
	 *            当前焦点控件
	 * @param event
	 *            点击事件
	 * @return 点击位置在焦点EditText之外时返回true
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Compares the tap with the field's window bounds using strict inequalities. For a field
		// at left 40 and width 200, a tap at x 100 keeps the keyboard open, while a tap at x 240
		// hides it.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null window token means there is no window to hide input from, so nothing happens.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void registerReceiver() {
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * Every broadcast that reports a connection calls initData again, so repeated network changes
	 * repeat the request and open a new dialog.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initData();
				} else {
					isConnected = false;
				}
			}
		}
	}
}
