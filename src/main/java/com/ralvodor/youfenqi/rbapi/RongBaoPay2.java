/*
 * Second step of a card payment flow. It shows the amount, order number and card number passed in
 * by the caller, and it collects the payer's name, ID number and phone number. It then posts
 * these, with the stored login token, to one of two card-signing endpoints, chosen by payType.
 * When the JSON reply has errorCode "0000", it opens RongBaoPay3 with the order, card, amount,
 * personal details and payType; any other code shows a toast. The static instans field lets
 * RongBaoPay4 close this screen at the end of the flow, and touches outside a focused EditText
 * hide the soft keyboard.
 */
package com.ralvodor.youfenqi.rbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RongBaoPay2 extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private TextView tv_jine, tv_orderNum, tv_shanghu, tv_bankCard, tv_submit;
	private EditText et_name, et_shenfenzheng, et_phoneNum;
	/**
	 * These fields are filled from the intent in onCreate or from the form in submit, and the
	 * async callback reads them when it builds the next step's intent.
	 */
	private String token, orderNo, money, bankcardNum, name, idCard, phone, payType, type;
	private String url = "";
	private LoadingCustomProgressDialog loadingDialog;
	/**
	 * onCreate sets this to the most recently created instance, and RongBaoPay4 calls finish on it
	 * once the payment is confirmed.
	 */
	public static RongBaoPay2 instans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rongbao_pay2);
		// Paired with the remove call in onDestroy.
		ActivityStackControlUtil.add(this);
		instans = this;
		Intent intent = getIntent();
		if (intent != null) {
			bankcardNum = intent.getStringExtra("bankcardNum");
			money = intent.getStringExtra("money");
			orderNo = intent.getStringExtra("orderNo");
			payType = intent.getStringExtra("payType");
			type = intent.getStringExtra("type");
		}

		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		// initViews has to follow the extras block because it writes money, orderNo and
		// bankcardNum into the views, and initListeners has to follow initViews because it
		// attaches to the views found there.
		initViews();
		initListeners();
	}

	private void initListeners() {
		tv_submit.setOnClickListener(this);
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		tv_jine = (TextView) findViewById(R.id.rongbao_pay2_tv_jine);
		tv_orderNum = (TextView) findViewById(R.id.rongbao_pay2_tv_orderNum);
		tv_shanghu = (TextView) findViewById(R.id.rongbao_pay2_tv_shanghu);
		tv_bankCard = (TextView) findViewById(R.id.rongbao_pay2_tv_bankCard);
		tv_submit = (TextView) findViewById(R.id.rongbao_pay2_tv_submit);
		et_name = (EditText) findViewById(R.id.rongbao_pay2_et_name);
		et_shenfenzheng = (EditText) findViewById(R.id.rongbao_pay2_et_shenfenzheng);
		et_phoneNum = (EditText) findViewById(R.id.rongbao_pay2_et_phoneNum);
		ui_title_content.setText("融宝收银台");
		tv_shanghu.setText("示例商户");

		tv_jine.setText(money);
		tv_orderNum.setText(orderNo);
		tv_bankCard.setText(bankcardNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.rongbao_pay2_tv_submit:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		name = et_name.getText().toString();
		idCard = et_shenfenzheng.getText().toString();
		phone = et_phoneNum.getText().toString();
		// The checks run in the order name, ID, phone, so only the first empty field is reported;
		// whitespace-only input is not empty to TextUtils.isEmpty and passes.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this,"请输入您的姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(idCard)) {
			Toast.makeText(this,"请输入您的身份证号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this,"请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else {
			// Shown before posting; the callback dismisses it when the reply is empty, handled or
			// unparsable, or when the request fails.
			loadingDialog = new LoadingCustomProgressDialog(this);
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("cardNo", bankcardNum);
			params.put("name", name);
			params.put("idCard", idCard);
			params.put("phone", phone);
			params.put("paySn", orderNo);
			params.put("terminalInfo", Utils.getDeviceInfo());
			params.put("memberIp", Utils.getLocalHostIp());
			// "1" selects the first signing endpoint; any other value, including a null payType,
			// selects the second one and adds the type extra, which only that endpoint receives.
			if ("1".equals(payType)) {
				url = "https://app.pay-demo.example/service/RBOilPay/signBankCard.app";
			} else {
				params.put("type", type);
				url = "https://app.pay-demo.example/service/RBCurrentOrderPay/signBankCard.app";
			}
			HttpAssist.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String responseBody) {
					if (statusCode == 200) {
						Log.i("msg", "返回融宝银行卡签约数据为===" + responseBody);
						if (TextUtils.isEmpty(responseBody)) {
							loadingDialog.dismiss();
						} else {
							try {
								JSONObject jo = new JSONObject(responseBody);
								// getString throws JSONException when errorCode is missing, and
								// the catch below turns that into a silent dismiss.
								String errorCode = jo.getString("errorCode");
								// The next step receives everything it needs to confirm and show
								// the payment; type is not forwarded, and this screen stays open
								// until RongBaoPay4 closes it.
								if ("0000".equals(errorCode)) {
									Intent intent = new Intent(RongBaoPay2.this, RongBaoPay3.class);
									intent.putExtra("orderNo", orderNo);
									intent.putExtra("bankcardNum", bankcardNum);
									intent.putExtra("money", money);
									intent.putExtra("phone", phone);
									intent.putExtra("idCard", idCard);
									intent.putExtra("name", name);
									intent.putExtra("payType", payType);
									startActivity(intent);
								} else if ("3067".equals(errorCode)) {
									Toast.makeText(RongBaoPay2.this,"银行卡错误，请重新输入", Toast.LENGTH_SHORT).show();
								} else {
									String errorMessage = jo.getString("errorMessage");
									Toast.makeText(RongBaoPay2.this, errorMessage, Toast.LENGTH_SHORT).show();
								}
								loadingDialog.dismiss();
							} catch (JSONException e) {
								loadingDialog.dismiss();
								e.printStackTrace();
							}
						}
					}

				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					Log.i("msg", "返回融宝银行卡签约失败===" + responseBody);
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				// v cannot be null here, because isShouldHideKeyboard returns true only for a
				// non-null EditText.
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The bounds are exclusive: with an EditText at window position (40, 200) sized
			// 600x120, a touch at (100, 250) is inside and keeps the keyboard, while (100, 320) or
			// (40, 250) is outside and hides it.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// getWindowToken returns null for a view that is not attached to a window, and then
		// nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under this screen's name; onPause ends it under the same name.
		MobclickAgent.onPageStart("融宝支付界面2");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("融宝支付界面2");
	}
}
