/*
 * Shows a screen for moving the available balance onto the user's fuel card. onCreate reads the
 * token from shared preferences and the balance from the launching intent, then registers a
 * connectivity receiver. Card details are fetched only when that receiver sees a connected
 * network: initData fills in the card icon, the last four digits and the amount hint, and stores
 * cardId. The submit button checks the typed amount against a minimum of 100 and the balance. It
 * then asks the server whether a pay password exists, opens either the password setup screen or
 * PayPassWordActivity carrying the amount and cardId, and closes this screen.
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

/**
 * 余额转出到加油卡
 */
public class YuEToFuelCardActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate to the most recent instance; nothing in this file clears it again.
	 */
	public static YuEToFuelCardActivity instance;
	private LinearLayout go;
	private String token;
	/**
	 * Balance as a string from the launching intent; it fills the amount hint and is the upper
	 * bound the submit handler reads with Float.parseFloat.
	 */
	private String currentBalance = "0";
	private TextView tv_fuelName;
	private TextView tv_fuelNum;
	private ImageView my_tixian_bankcard_im;
	private EditText et_money;
	private RelativeLayout zhuanchu_shuoming;
	private Button bt_submit;
	private LoadingCustomProgressDialog loadingDialog;

	private NetReceiver receiver;
	private IntentFilter filter = new IntentFilter();
	private boolean isConnected = true;
	/**
	 * Filled from the card-info response and forwarded to the password screen; it stays null until
	 * initData receives errorCode "1".
	 */
	private String cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_yue_to_fuel_card_activity);
		ActivityStackControlUtil.add(this);
		instance = this;
		// Empty string when no token is saved; it is sent with both requests in this class.
		this.token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		Intent intent = getIntent();
		if (intent != null) {
			currentBalance = intent.getStringExtra("currentBalance");
		}
		initViews();
		// Must run before any card data can appear, because initData is called only from the
		// receiver.
		registerReceiver();
		initListener();
	}

	private void initData() {
		loadingDialog = new LoadingCustomProgressDialog(YuEToFuelCardActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Only a 200 status is handled. An empty body, an empty JSON object or a JSON error each
		// closes the dialog and shows the network toast, while an errorCode other than "1" shows
		// the server's errorMessage.
		HttpAssist.get("https://api.example/service/app/getOilCardInfo.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Log.i("msg", "获取卡包加油卡  数据为 ==" + content);
					if (TextUtils.isEmpty(content)) {
						loadingDialog.dismiss();
						Toast.makeText(YuEToFuelCardActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jo = null;
						try {
							jo = new JSONObject(content);
							if (jo.length() == 0) {
								loadingDialog.dismiss();
								Toast.makeText(YuEToFuelCardActivity.this, "请检查网络", Toast.LENGTH_SHORT)
										.show();
							} else {
								String errorCode = jo.getString("errorCode");
								if (errorCode.equals("1")) {
									String cardnum = jo.getString("cardnum");
									String bankName = jo.getString("bankName");
									cardId = jo.getString("cardId");
									Log.i("msg", "返回加油卡的卡号为" + cardnum);
									// The first character and the length pick the icon: a
									// 16-character number starting with 9 gets zhong_shiyou, a
									// 19-character number starting with 1 gets zhong_shihua, and
									// anything else gets other. Every branch shows the bank name
									// and the last four characters after 尾号.
									String shouzimu = cardnum.substring(0, 1);
									if (shouzimu.equals("9") && cardnum.length() == 16) {
										my_tixian_bankcard_im.setImageResource(R.drawable.zhong_shiyou);
										tv_fuelName.setText(bankName);
										cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
										tv_fuelNum.setText("尾号" + cardnum + "  " + "加油卡");
									} else if (shouzimu.equals("1") && cardnum.length() == 19) {
										my_tixian_bankcard_im.setImageResource(R.drawable.zhong_shihua);
										tv_fuelName.setText(bankName);
										cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
										tv_fuelNum.setText("尾号" + cardnum + "  " + "加油卡");
									} else {
										my_tixian_bankcard_im.setImageResource(R.drawable.other);
										tv_fuelName.setText(bankName);
										cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
										tv_fuelNum.setText("尾号" + cardnum + "  " + "加油卡");
									}
									// The hint uses the intent's balance string unchanged, so a
									// balance of "250" reads 本次最多可转出250元.
									et_money.setHint("本次最多可转出" + currentBalance + "元");
									loadingDialog.dismiss();
								} else {
									loadingDialog.dismiss();
									Toast.makeText(YuEToFuelCardActivity.this,
											jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									Log.i("msg", "没有加油卡");
								}
							}

						}
						catch (JSONException e) {
							loadingDialog.dismiss();
							Toast.makeText(YuEToFuelCardActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				}
			}

			// A failed request only closes the dialog and logs; the user sees no toast.
			@Override
			public void onFailure(Throwable error, String content) {
				loadingDialog.dismiss();
				Log.i("msg", "获取卡包 加油卡数据失败===="+content);
			}
		});
	}

	private void initListener() {
		zhuanchu_shuoming.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	private void initViews() {
		go = (LinearLayout) findViewById(R.id.go);
		tv_fuelName = (TextView) findViewById(R.id.oil_money_to_fuel_card_tv_fuelName);
		tv_fuelNum = (TextView) findViewById(R.id.oil_money_to_fuel_card_tv_fuelNum);
		my_tixian_bankcard_im = (ImageView) findViewById(R.id.oil_money_to_fuel_card_im);
		et_money = (EditText) findViewById(R.id.oil_money_to_fuel_card_et_money);
		zhuanchu_shuoming = (RelativeLayout) findViewById(R.id.zhuanchu_shuoming);
		bt_submit = (Button) findViewById(R.id.oil_money_to_fuel_card_bt_submit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("余额转出到加油卡界面"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("余额转出到加油卡界面"); //统计页面	
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is released together with the
		// activity.
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:// 返回
			YuEToFuelCardActivity.this.finish();
			break;
		case R.id.zhuanchu_shuoming:// 转出说明
			Intent webIntent = new Intent(YuEToFuelCardActivity.this, ProductWebView.class);
			webIntent.putExtra("baoxian", "转出说明");
			webIntent.putExtra("url", "http://api.example/weixin/mainpage/help_10.html");
			startActivity(webIntent);
			break;
		case R.id.oil_money_to_fuel_card_bt_submit:// 提交
			String etMoney = et_money.getText().toString();
			if (TextUtils.isEmpty(etMoney)) {
				Toast.makeText(YuEToFuelCardActivity.this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
			}
			else {

				// The submit checks run in order: empty input, an amount that parses, minimum of 100, then
				// balance.
				float Balance = Float.parseFloat(currentBalance);
				float etMoneyFlo;
				try {
					etMoneyFlo = Float.parseFloat(etMoney);
				} catch (NumberFormatException e) {
					Toast.makeText(YuEToFuelCardActivity.this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
					break;
				}
				if (etMoneyFlo < 100) {
					Toast.makeText(YuEToFuelCardActivity.this, "转出到加油卡的金额≥100", Toast.LENGTH_SHORT)
							.show();
				}
				else if (etMoneyFlo > Balance) {
					Toast.makeText(YuEToFuelCardActivity.this, "输入金额大于可提现金额", Toast.LENGTH_SHORT)
							.show();
					// Ends onClick just as the break after this block would.
					return;
				}
				else {
					/**
					 * 获取是否有交易密码的接口 没有设置--跳转到设置密码界面 设置了：跳转到输入密码的界面
					 */
					isSetPayPassWord(etMoney);

				}
			}
			break;

		default:
			break;
		}
	}

	protected void isSetPayPassWord(final String etMoney) {
		// The new dialog replaces the one in the shared field, which the callbacks below dismiss.
		loadingDialog = new LoadingCustomProgressDialog(YuEToFuelCardActivity.this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.example/service/app/hasSetPayPassword.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (200 == statusCode) {
					Log.i("aaa", "是否设置支付密码=" + content);
					try {
						JSONObject jo = new JSONObject(content);
						String errorCode = jo.getString("errorCode");
						// errorCode "0" means no pay password exists. Any other code opens
						// PayPassWordActivity in mode 4 with the amount as typed and the cardId
						// from initData. Both branches finish this activity before closing the
						// dialog.
						if ("0".equals(errorCode)) { // 没有设置

							Intent intent = new Intent(YuEToFuelCardActivity.this,
									SetOrUpdatePassWordPhoneActivity.class);
							startActivity(intent);
							YuEToFuelCardActivity.this.finish();
							loadingDialog.dismiss();
						}
						else {
							/**
							 * 输入密码的界面
							 */
							Intent pwPay = new Intent(YuEToFuelCardActivity.this,
									PayPassWordActivity.class);
							pwPay.putExtra("payIntentState", 4);
							pwPay.putExtra("money", etMoney);
							pwPay.putExtra("cardId", cardId);
							pwPay.putExtra("title", "输入交易密码");
							startActivity(pwPay);
							YuEToFuelCardActivity.this.finish();
							loadingDialog.dismiss();
						}
					}
					catch (JSONException e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loadingDialog.dismiss();
				Log.i("aaa", "是否设置支付密码");
			}
		});

	}

	/**
	 * 隐藏键盘的方法
	 * 拦截屏幕触摸事件(判断touch区域是不是在EditText以外)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is examined, and the event always goes on to super, so views still
		// receive the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判定是否需要隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// For an EditText at window position (40, 300) sized 600×100, a touch at (50, 350) is
			// inside and keeps the keyboard; (50, 500) hides it. The comparisons are strict, so a
			// touch exactly on an edge counts as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			}
			else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null window token means there is nothing to hide from.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 注册广播 */
	private void registerReceiver() {
		receiver = new NetReceiver();
		// Matches the action string checked in NetReceiver.onReceive.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	// 取消注册的广播
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast that reports a connection calls initData again, which reloads the
			// card info and shows a new loading dialog.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				// 网络已连接时加载加油卡信息
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initData();
				}
				else {
					isConnected = false;
				}
			}
		}
	}

}
