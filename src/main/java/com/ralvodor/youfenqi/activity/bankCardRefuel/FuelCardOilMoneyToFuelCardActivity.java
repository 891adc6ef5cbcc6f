/*
 * Shows a screen for moving the available balance onto the user's fuel card. onCreate reads the
 * saved token and the balance passed in by the caller, binds the views and registers a
 * connectivity receiver. Whenever that receiver sees a connection it calls initData, which loads
 * the card and fills in its icon, name and last four digits, and sets cardId. Submit checks the
 * amount against a minimum of 100 and the balance, then asks the server whether a payment password
 * exists. It then hands off to password setup, or to PayPassWordActivity with the amount and
 * cardId, and finishes.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
 * 由余额转出的界面
 * 
 */
public class FuelCardOilMoneyToFuelCardActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static FuelCardOilMoneyToFuelCardActivity instance;
	private RelativeLayout zhuanchu_shuoming;// 转出说明
	private EditText et_money;
	private Button bt_submit;
	/**
	 * Replaced in onCreate by the caller's extra. The text is shown in the amount hint and parsed
	 * as a float when submitting.
	 */
	private String currentBalance = "0";// 从上一界面传过来的可用余额，默认为0
	private String token;
	private LoadingCustomProgressDialog loadingDialog;
	private LinearLayout go;
	private String cardId;
	private IntentFilter filter = new IntentFilter(); // 意图过滤器
	private NetReceiver receiver = new NetReceiver(); // 自定义的广播接收器
	private boolean isConnected = true;// 指示是否有可用的网络连接
	private TextView tv_fuelName;// 加油卡所属油卡公司
	private TextView tv_fuelNum;// 加油卡尾号
	private ImageView my_tixian_bankcard_im;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oil_money_to_fuel_card_activity);
		ActivityStackControlUtil.add(this);
		instance = this;

		// An empty string is used when no token is saved. The value is sent as the token parameter
		// on both requests.
		token = (String) SharedPreferencesUtils.getParam(FuelCardOilMoneyToFuelCardActivity.this, "token", "");
		Intent intent = getIntent();
		if (intent != null) {
			currentBalance = intent.getStringExtra("currentBalance");
		}
		initViews();
		// Registered after initViews because the receiver triggers initData, whose response
		// handler writes to the views bound there.
		registerReceiver();// 注册广播接收器
		initListener();// 设置监听

	}

	/**
	 * The network receiver is the only caller, so this runs again on every reconnect, each time
	 * replacing loadingDialog with a new shown dialog. The response handler dismisses it on each
	 * path it handles.
	 */
	private void initData() {
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.fuelpay.example/service/app/getOilCardInfo.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				// Only a 200 response is parsed; an empty body and an empty JSON object both
				// produce the same network-failure toast.
				if (statusCode == 200) {
					Log.i("msg", "获取卡包加油卡  数据为 ==" + responseString);
					if (TextUtils.isEmpty(responseString)) {
						loadingDialog.dismiss();
						Toast.makeText(FuelCardOilMoneyToFuelCardActivity.this, "获取银行卡数据失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							JSONObject jo = new JSONObject(responseString);
							if (jo.length() == 0) {
								loadingDialog.dismiss();
								Toast.makeText(FuelCardOilMoneyToFuelCardActivity.this, "获取银行卡数据失败，请检查网络",
										Toast.LENGTH_SHORT).show();
							} else if (jo.getString("errorCode").equals("1")) {
								String cardnum = jo.getString("cardnum");
								String bankName = jo.getString("bankName");
								cardId = jo.getString("cardId");
								Log.i("msg", "返回加油卡的卡号为" + cardnum);
								// The first digit and the length choose the card icon. A 16-digit
								// number starting with 9 gets zhong_shiyou, a 19-digit number
								// starting with 1 gets zhong_shihua, and anything else gets the
								// default image.
								String shouzimu = cardnum.substring(0, 1);
								if (shouzimu.equals("9") && cardnum.length() == 16) {
									my_tixian_bankcard_im.setImageResource(R.drawable.zhong_shiyou);// 设置图片
									tv_fuelName.setText(bankName);// 设置加油站
									// Keeps only the last four digits, so a number ending in 7890
									// is shown as "尾号7890  加油卡".
									cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
									tv_fuelNum.setText("尾号" + cardnum + "  加油卡");// 设置尾号
									
								} else if (shouzimu.equals("1") && cardnum.length() == 19) {
									my_tixian_bankcard_im.setImageResource(R.drawable.zhong_shihua);
									tv_fuelName.setText(bankName);// 设置加油站
									cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
									tv_fuelNum.setText("尾号" + cardnum + "  加油卡");// 设置尾号
									
								} else {//都不是则展示默认图片
									my_tixian_bankcard_im.setImageResource(R.drawable.other);
									tv_fuelName.setText(bankName);// 设置加油站
									cardnum = cardnum.substring(cardnum.length() - 4, cardnum.length());
									tv_fuelNum.setText("尾号" + cardnum + "  加油卡");// 设置尾号
								}
								// The hint quotes the same balance text that the submit check
								// compares against.
								et_money.setHint("本次最多可转出" + currentBalance + "元");
								loadingDialog.dismiss();
							} else {
								Toast.makeText(FuelCardOilMoneyToFuelCardActivity.this, jo.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								Log.i("msg", "没有加油卡");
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
			public void onFailure(Throwable throwable, String content) {
				loadingDialog.dismiss();
				Log.i("msg", "获取卡包 加油卡数据失败====" + content);
			}
		});

	}

	/**
	 * 设置加油卡的监听
	 */
	private void initListener() {
		// Requires initViews to have run first, or these fields would still be null.
		zhuanchu_shuoming.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	private void initViews() {
		go = (LinearLayout) findViewById(R.id.go);
		tv_fuelName = (TextView) findViewById(R.id.oil_money_to_fuel_card_tv_fuelName);// 加油卡名字
		tv_fuelNum = (TextView) findViewById(R.id.oil_money_to_fuel_card_tv_fuelNum);
		my_tixian_bankcard_im = (ImageView) findViewById(R.id.oil_money_to_fuel_card_im);
		et_money = (EditText) findViewById(R.id.oil_money_to_fuel_card_et_money);
		zhuanchu_shuoming = (RelativeLayout) findViewById(R.id.zhuanchu_shuoming);
		bt_submit = (Button) findViewById(R.id.oil_money_to_fuel_card_bt_submit);
	}

	/**
	 * 统计时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page timing started here is closed by the matching onPageEnd in onPause.
		MobclickAgent.onPageStart("转出加油界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转出加油界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreate.
		unregisterReceiver();// 注销广播
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			finish();
			break;
		case R.id.zhuanchu_shuoming:
			Intent intent = new Intent(this, ProductWebView.class);
			intent.putExtra("baoxian", "转出说明");
			intent.putExtra("url", "http://app.fuelpay.example/weixin/mainpage/help_10.html");
			startActivity(intent);
			break;

		case R.id.oil_money_to_fuel_card_bt_submit:// 提交
			// The checks run in this order: empty input, non-numeric input, below 100, then above
			// the balance. With a balance of "250", input "80" fails the minimum, "300" exceeds
			// the balance, and "150" passes.
			String etMoney = et_money.getText().toString();
			if (TextUtils.isEmpty(etMoney)) {
				Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			float Balance = Float.parseFloat(currentBalance);
			float etMoneyFlo;
			try {
				etMoneyFlo = Float.parseFloat(etMoney);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (etMoneyFlo < 100) {
				Toast.makeText(this, "转出到加油卡的金额≥100", Toast.LENGTH_SHORT).show();
				return;
			}
			if (etMoneyFlo > Balance) {
				Toast.makeText(this, "输入金额大于可提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// This dialog stays up until the password-check response arrives and one of its
			// handlers dismisses it.
			loadingDialog = new LoadingCustomProgressDialog(this);
			loadingDialog.show();
			// 查询是否设置支付密码，已设置进入支付密码界面，未设置进入设置流程
			isSetPayPassWord(etMoney);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据返回值，跳转到不同界面
	 * 
	 * @param etMoney
	 */
	protected void isSetPayPassWord(final String etMoney) {
		// An errorCode of "0" sends the user to password setup. Any other code opens
		// PayPassWordActivity with payIntentState 5, the amount and the cardId from the last card
		// response. Both branches finish this screen.
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.fuelpay.example/service/app/hasSetPayPassword.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				if (200 == statusCode) {
					Log.i("aaa", "是否设置支付密码=" + responseString);
					try {
						JSONObject json = new JSONObject(responseString);
						String errorCode = json.getString("errorCode");
						if ("0".equals(errorCode)) {// 0是没有设置支付密码
							Intent intent = new Intent(FuelCardOilMoneyToFuelCardActivity.this,
									SetOrUpdatePassWordPhoneActivity.class);
							startActivity(intent);
							FuelCardOilMoneyToFuelCardActivity.this.finish();
							loadingDialog.dismiss();
						} else {// 1是已经设置支付密码
							Intent pwPay = new Intent(FuelCardOilMoneyToFuelCardActivity.this, PayPassWordActivity.class);
							pwPay.putExtra("payIntentState", 5);
							// Forwards the amount exactly as typed, for example "150.50", not the
							// parsed float.
							pwPay.putExtra("money", etMoney);
							pwPay.putExtra("cardId", cardId);
							pwPay.putExtra("title", "输入交易密码");
							startActivity(pwPay);
							FuelCardOilMoneyToFuelCardActivity.this.finish();
							loadingDialog.dismiss();
						}
					} catch (JSONException e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				loadingDialog.dismiss();
				Log.i("aaa", "是否设置支付密码");
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN, hides the keyboard when an EditText has focus and the touch lands
		// outside it. The event is always passed on to super, so taps on buttons still work.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused field's window bounds using strict inequalities,
	 * so a touch exactly on an edge counts as outside. For a field at left 20, top 300, width 200
	 * and height 50, a touch counts as inside only when 20<x<220 and 300<y<350.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略它
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// With no window token there is nothing to hide from, so the call is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		// The filter is a field that gains this action on each call; onCreate calls this once.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 为意图过滤器添加动作
		registerReceiver(receiver, filter); // 注册广播接收器
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceiver() {
		unregisterReceiver(receiver); // 注销广播接收器
	}

	/**
	 * 自定义网络广播接收器
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// 调用工具类获取网络状态
				boolean isConnected = NetUtils.isNetworkConnected(context);
				FuelCardOilMoneyToFuelCardActivity.this.isConnected = isConnected;
				if (isConnected) {
					// 初始化数据
					initData();
				} else {
					FuelCardOilMoneyToFuelCardActivity.this.isConnected = false;
				}
			}
		}
	}

}
