/*
 * Shows the details of a fuel-card purchase that arrive as Intent extras, and starts payment for
 * it. onCreate reads the extras and the stored login token; initViews then fills the labels, works
 * out the amount to pay, and builds a monthly schedule that initData fills and showView binds to a
 * ListView sized to its full height. The recharge button opens a payment-choice dialog whose two
 * options call wxPay or rbPay. Each sends the order fields and token to a server endpoint and, on
 * success, hands the reply to WxpayUtil or to the RongBaoPay1 screen. A session-expired reply in
 * rbPay sends the user to LoginActivity.
 */
package com.ralvodor.youfenqi.activity.fuelCardRefuel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.adapter.RechargeDtailDialogAdapter;
import com.ralvodor.youfenqi.bean.RechargeDetailDialogBean;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.rbapi.RongBaoPay1;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.util.WxpayUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油卡详情界面
 */
public class HongBaoOilCardXiangQingActivity extends Activity implements View.OnClickListener {

	/**
	 * Set at construction to the activity itself, so it serves as the Context for views, dialogs,
	 * intents and preferences.
	 */
	private Context context = this;
	private RelativeLayout ui_back; // 返回键
	// 控件
	private TextView jiayou_tv_diyongquan,zhongan_baoxian, shihua_shiyou_qudao, youfenqi_gushi, youfenqi_anquan,
			youfenqi_meiti, lijian_money;
	// 立即充值按钮
	private Button jishichongzhi_bt_queding;
	/**
	 * Labels for discount, face value, monthly amount, number of months and amount to pay, filled
	 * once in initViews from the Intent extras.
	 */
	private TextView ui_content, zhekou_jiayou_card, mianzhi_tv, edu_tv, month_tv, jinshou_tv;
	/**
	 * Login token read from SharedPreferences in onCreate, or "" if none is stored. Both payment
	 * requests send it as "token".
	 */
	private String token;
	// 折扣
	private String zhekou = "0";
	// 面值
	private String mianzhi = "0";
	// 额度
	private String edu = "0";
	/**
	 * Sale price from the "jinshou" extra. It is sent as realPrice, and the voucher amount is
	 * subtracted from it for display.
	 */
	private String jinshou = "0";
	/**
	 * Amount saved, from the "save" extra, shown as is in lijian_money.
	 */
	private String lijian = "0";
	private ListView listView;
	private RechargeDtailDialogAdapter adapter;
	/**
	 * Calendar shared by initData and testCalenderMonth. initData replaces it on each loop pass,
	 * and testCalenderMonth then moves it forward, so the two must run in that order.
	 */
	private Calendar c;
	private int year;
	private int day;
	private int month;
	/**
	 * Schedule rows for the list. The adapter holds this same list, so initData clears and refills
	 * it in place instead of replacing it.
	 */
	private List<RechargeDetailDialogBean> data = new ArrayList<RechargeDetailDialogBean>();
	/**
	 * Progress dialog used only by the five-argument wxPay, created on first use and reused after
	 * that.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Number of instalment months as a string from the "month" extra. It is parsed with
	 * Integer.parseInt, so it must be a whole number.
	 */
	private String month_intent;
	private ScrollView scro;
	/**
	 * Server payment id from the "payId" extra, passed as payId to either payment call.
	 */
	private String payid;
	/**
	 * Loading dialog shown by rbPay and the six-argument wxPay. Each call replaces it with a new
	 * instance, which its callbacks then dismiss.
	 */
	private LoadingCustomProgressDialog loadingDialog;
	/**
	 * Voucher amount from the "gift" extra. It is shown in the voucher label, subtracted from the
	 * sale price, and sent as "gift".
	 */
	private String gift = "0";
	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this activity
	 * statically.
	 */
	public static HongBaoOilCardXiangQingActivity instans = null;
	/**
	 * Value of the "type" extra. The dialog passes it to both payment calls as giftType.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_jiayou_card_xiangqing);
		ActivityStackControlUtil.add(this);
		instans = this;
		// The token must be read before any payment call, since both send it and the server
		// answers an expired one with an error code.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		Intent intent = getIntent();
		// The extras replace the "0" defaults. A missing extra becomes null, and initViews then
		// fails on parsing.
		if (intent != null) {
			zhekou = intent.getStringExtra("zhekou");
			mianzhi = intent.getStringExtra("mianzhi");
			edu = intent.getStringExtra("edu");
			month_intent = intent.getStringExtra("month");
			jinshou = intent.getStringExtra("jinshou");
			payid = intent.getStringExtra("payId");
			lijian = intent.getStringExtra("save");
			gift = intent.getStringExtra("gift");
			type = intent.getStringExtra("type");
			
			
			Log.i("msg", "获取额度值为===" + edu);
			Log.i("msg", "获取month为===" + month_intent);
		}
		// initViews must run after the extras are read, because it parses them right away.
		// initListener must follow initViews, because it uses the views initViews finds.
		initViews();
		initListener();
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		zhongan_baoxian.setOnClickListener(this);
		shihua_shiyou_qudao.setOnClickListener(this);
		youfenqi_gushi.setOnClickListener(this);
		youfenqi_anquan.setOnClickListener(this);
		youfenqi_meiti.setOnClickListener(this);
		jishichongzhi_bt_queding.setOnClickListener(this);
	}

	private void initViews() {
		jiayou_tv_diyongquan = (TextView) findViewById(R.id.jiayou_tv_diyongquan);
		zhongan_baoxian = (TextView) findViewById(R.id.zhongan_baoxian);
		shihua_shiyou_qudao = (TextView) findViewById(R.id.shihua_shiyou_qudao);
		youfenqi_gushi = (TextView) findViewById(R.id.youfenqi_gushi);
		youfenqi_anquan = (TextView) findViewById(R.id.youfenqi_anquan);
		youfenqi_meiti = (TextView) findViewById(R.id.youfenqi_meiti);
		jishichongzhi_bt_queding = (Button) findViewById(R.id.jishichongzhi_bt_queding);
		
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content = (TextView) findViewById(R.id.ui_title_content);
		zhekou_jiayou_card = (TextView) findViewById(R.id.zhekou_jiayou_card);
		mianzhi_tv = (TextView) findViewById(R.id.mianzhi);
		
		edu_tv = (TextView) findViewById(R.id.edu_money);
		month_tv = (TextView) findViewById(R.id.month);
		jinshou_tv = (TextView) findViewById(R.id.jinshou_jin_e);
		lijian_money = (TextView) findViewById(R.id.lijian_money);
		
		listView = (ListView) findViewById(R.id.jiayou_card_xiangqing_list);
		scro = (ScrollView) findViewById(R.id.scro);

		// Moving focus to the ScrollView keeps the page from starting scrolled to a focusable
		// child such as the list.
		scro.setFocusable(true);
		scro.setFocusableInTouchMode(true);
		scro.requestFocus();

		mianzhi_tv.setText(mianzhi);
		
		zhekou_jiayou_card.setText(zhekou);
		edu_tv.setText(edu);
		month_tv.setText(month_intent);
		// 实付金额 = 售价 - 抵用券
		float money = Float.parseFloat(jinshou) - Float.parseFloat(gift);
		
	
		// Shows the amount to pay, sale price minus voucher, as a float. For example, jinshou "95"
		// and gift "10" give 85.0, shown as "85.0". Both extras must parse as numbers, or
		// parseFloat throws.
		jinshou_tv.setText(money + "");
		ui_content.setText("加油卡详情");
		lijian_money.setText(lijian);
		jiayou_tv_diyongquan.setText("抵用券抵现金额：" + gift + "元");
		
		
	
		// Builds the schedule from the monthly amount and month count. Both must be whole-number
		// strings, because Integer.parseInt throws on "500.00" or null.
		initData(Integer.parseInt(edu), Integer.parseInt(month_intent));

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each info link opens ProductWebView, with its title in the "baoxian" extra and the page
		// in "url".
		switch (v.getId()) {
		// 返回
		case R.id.ui_back:
			finish();
			break;
		case R.id.zhongan_baoxian:
			intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "众安保险协议");
			intent.putExtra("url", "http://app.oilcard.example/weixin/zhonganinsurance/index.html");
			startActivity(intent);
			break;
		case R.id.shihua_shiyou_qudao:
			intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "渠道来源");
			intent.putExtra("url", "http://app.oilcard.example/weixin/zhonganinsurance/index.html");
			startActivity(intent);
			break;
		case R.id.youfenqi_gushi:
			intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "油分期故事");
			intent.putExtra("url", "http://app.oilcard.example/weixin/mainpage/help_31.html");
			startActivity(intent);
			break;
		case R.id.youfenqi_anquan:
			intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "安全保障");
			intent.putExtra("url", "http://app.oilcard.example/weixin/mainpage/help_32.html");
			startActivity(intent);
			break;
		case R.id.youfenqi_meiti:
			intent = new Intent(context, ProductWebView.class);
			intent.putExtra("baoxian", "媒体报道");
			intent.putExtra("url", "http://app.oilcard.example/weixin/mainpage/help_21.html");
			startActivity(intent);
			break;
			//立即充值
		case R.id.jishichongzhi_bt_queding:
			// The recharge button only logs the prices and opens the payment-choice dialog. The
			// order request itself waits for the user to pick a method.
			Log.i("abc", "实际支付价=" + jinshou);
			Log.i("abc", "原价=" + mianzhi);
			shwoDialog();
			break;
		}
	}

	private void shwoDialog() {
		// The dialog can't be closed by tapping outside it, so the back row or one of the two
		// payment rows must be tapped.
		final Dialog dialog = new Dialog(context, R.style.mystyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_pay_way, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout dialogBack = (LinearLayout) v.findViewById(R.id.pay_way_lin_back);

		RelativeLayout weixin = (RelativeLayout) v.findViewById(R.id.dialog_pay_way_weixin_rel);
		RelativeLayout rongbao = (RelativeLayout) v.findViewById(R.id.dialog_pay_way_rongbao_rel);
		dialogBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls the six-argument wxPay with needInvoice "0" and the Intent's type as
				// giftType, then closes the chooser while the request runs.
				wxPay(payid, jinshou, mianzhi, gift,type,"0");
				dialog.dismiss();
			}
		});
		rongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same arguments as the WeChat option, but the request goes to the rbPay endpoint.
				rbPay(payid, jinshou, mianzhi, gift,type,"0");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the order fields as a GET request through HttpAssist. The reply is JSON whose
	 * errorCode is "0" on success, "1011" or "1012" when the session has expired, and anything
	 * else for a server message.
	 */
	protected void rbPay(String payId, String realPrice, String originalPrice, String gifts,String giftType,String needInvoice) {
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("payId", payId);
		params.put("realPrice", realPrice);
		params.put("originalPrice", originalPrice);
		params.put("gift", gifts);
		params.put("giftType", giftType);
		params.put("needInvoice", needInvoice);

		Log.i("aaa", "融宝参数=payId=" + payId + "&realPrice=" + realPrice + "&originalPrice=" + originalPrice);
		HttpAssist.get("https://app.oilcard.example/service/RBOilPay/pay.app", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// Only a 200 status is handled. An empty body just closes the loading dialog.
				if (statusCode == 200) {
					Log.i("aaa", "成功");
					Log.i("aaa", "融宝支付接口=" + content);
					if (TextUtils.isEmpty(content)) {
						loadingDialog.dismiss();
					} else {
						try {
							JSONObject json = new JSONObject(content);
							String errorCode = json.getString("errorCode");
							// On "0", the server's money and orderNo go to RongBaoPay1 with
							// payType "1", and this screen finishes so the payment screen replaces
							// it.
							if ("0".equals(errorCode)) {
								String money = json.getString("money");
								String orderNo = json.getString("orderNo");

								Intent intent=new Intent(HongBaoOilCardXiangQingActivity.this,RongBaoPay1.class);
								intent.putExtra("money", money);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("payType", "1");
								startActivity(intent);
								finish();				
							} else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
								Toast.makeText(HongBaoOilCardXiangQingActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(HongBaoOilCardXiangQingActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(HongBaoOilCardXiangQingActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
							// Runs after each of the three branches, including those that called
							// finish, so the loading dialog never outlives the request.
							loadingDialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
				Log.i("aaa", "融宝支付失败");
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 初始化分期到账数据
	 */
	private void initData(int money, int monthNum) {
		// Builds one row per month, each showing the full money value with "元" added and an index
		// such as "（2/3）". The first row says it arrives within two hours of purchase. Row i after
		// that is dated i months from today: with month 3 on 2024-01-15, the rows read "购买后2小时内",
		// 2024-02-15 and 2024-03-15.
		data.clear();
		for (int i = 0; i < monthNum; i++) {
			// A fresh Calendar on each pass keeps month offsets from adding up. testCalenderMonth
			// then adds i months to it. The logged month comes from Calendar.MONTH, so it counts
			// from zero.
			c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			Log.i("弹窗", "到账时间=" + year + "-" + month + "-" + day);
			RechargeDetailDialogBean bean = new RechargeDetailDialogBean();

			bean.setMoney(money + "元");
			bean.setMonthNum("（" + (i + 1) + "/" + monthNum + "）");
			if (i == 0) {
				bean.setDate("购买后2小时内");
			} else {
				String date = testCalenderMonth(i);
				bean.setDate(date);
			}
			data.add(bean);
		}
		// showView binds or refreshes the list only after every row has been added.
		showView();
	}

	/**
	 * 数据展示
	 */
	private void showView() {
		// The first call creates the adapter and sizes the list. Later calls only notify the
		// adapter, so the height set by setListViewParams is not measured again.
		if (adapter == null) {
			adapter = new RechargeDtailDialogAdapter(context, data);
			listView.setAdapter(adapter);
			setListViewParams();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * listview不能在ScrollView中动态显示
	 */
	private void setListViewParams() {
		// Fixes the list's height to fit all its rows so it can sit inside the ScrollView. The
		// height is the sum of the item heights plus the dividers between them: three 60px rows
		// with a 2px divider give 180 + 2×2 = 184px. measure(0, 0) measures each item with
		// unspecified size.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 得到返回时间
	 */
	private String testCalenderMonth(int num) {
		// Moves the shared Calendar forward by num months and formats the result as yyyy-MM-dd.
		// The change persists on the shared Calendar, so this relies on initData giving it a fresh
		// instance first.
		c.add(Calendar.MONTH, num);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(c.getTime());
	}

	/**
	 * 微信支付接口
	 */
	private void wxPay(String payId,String realPrice, String originalPrice, String gifts,String giftType,String needInvoice) {
		// Unlike rbPay, this endpoint signals failure by the mere presence of an errorCode key. A
		// successful reply instead carries the fields WxpayUtil.pay needs.
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("payId", payId);
		params.put("realPrice", realPrice);
		params.put("originalPrice", originalPrice);
		params.put("gift", gifts);
		params.put("giftType", giftType);
		params.put("needInvoice", needInvoice);

		Log.i("aaa", "参数=payId=" + payId + "&realPrice=" + realPrice + "&originalPrice=" + originalPrice);
		HttpAssist.get("https://app.oilcard.example/service/apppay/pay.app", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Log.i("aaa", "成功");
					Log.i("aaa", "微信支付接口=" + content);
					if (TextUtils.isEmpty(content)) {
						loadingDialog.dismiss();
					} else {
						try {
							JSONObject json = new JSONObject(content);
							// Any errorCode, including "0", is treated as failure here. The
							// server's errorMessage is shown, and there is no login redirect.
							if (json.has("errorCode")) {
								loadingDialog.dismiss();
								Toast.makeText(HongBaoOilCardXiangQingActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							String appid = json.getString("appid");
							String partnerid = json.getString("partnerid");
							String prepayid = json.getString("prepayid");
							String packageValue = json.getString("package");
							String noncestr = json.getString("noncestr");
							String timestamp = json.getString("timestamp");
							String sign = json.getString("sign");
							String orderId = json.getString("orderId");
							
							loadingDialog.dismiss();
							// These values are set before pay is called, marking a WeChat Pay for
							// "加油卡加油" that is in progress. Code outside this screen reads them
							// after payment returns.
							OtherConstant.SAQIAN_STATE = 1;
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "shangpin", "加油卡加油");
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "payFangshi", "微信支付");
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "hongbaoPayActivityFinish", "1");
							WxpayUtil util = new WxpayUtil(HongBaoOilCardXiangQingActivity.this);
							util.pay(appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign,orderId);

						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
				Log.i("aaa", "微信支付失败");
				loadingDialog.dismiss();
			}

		});
	}

	/**
	 * 微信支付接口
	 */
	protected void wxPay(String payId, String realPrice, String originalPrice, String gift, String needInvoice) {
		// Sends the same request as the six-argument wxPay but without giftType, and shows
		// progress in the reused ProgressDialog instead of the loading dialog. Replies are handled
		// the same way.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在获取用户订单...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("os", "android");
		params.put("payId", payId);
		params.put("realPrice", realPrice);
		params.put("originalPrice", originalPrice);
		params.put("gift", gift);
		params.put("needInvoice", needInvoice);

		Log.i("aaa", "参数=payId=" + payId + "&realPrice=" + realPrice + "&originalPrice=" + originalPrice);
		HttpAssist.get("https://app.oilcard.example/service/apppay/pay.app", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Log.i("aaa", "成功");
					Log.i("aaa", "微信支付接口=" + content);
					if (TextUtils.isEmpty(content)) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} else {
						try {
							JSONObject json = new JSONObject(content);
							if (json.has("errorCode")) {
								progressDialog.dismiss();
								Toast.makeText(HongBaoOilCardXiangQingActivity.this, json.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							String appid = json.getString("appid");
							String partnerid = json.getString("partnerid");
							String prepayid = json.getString("prepayid");
							String packageValue = json.getString("package");
							String noncestr = json.getString("noncestr");
							String timestamp = json.getString("timestamp");
							String sign = json.getString("sign");
							String orderId = json.getString("orderId");//订单号
							
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							OtherConstant.SAQIAN_STATE = 1;
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "shangpin", "加油卡加油");
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "payFangshi", "微信支付");
							SharedPreferencesUtils.setParam(HongBaoOilCardXiangQingActivity.this, "hongbaoPayActivityFinish", "1");
							WxpayUtil util = new WxpayUtil(HongBaoOilCardXiangQingActivity.this);
							util.pay(appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign,orderId);

						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(HongBaoOilCardXiangQingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
				Log.i("aaa", "微信支付失败");
				progressDialog.dismiss();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng page start and resume calls are paired with the page end and pause calls in
		// onPause, so each visit to this page is timed.
		MobclickAgent.onPageStart("红包买油界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("红包买油界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate, so the activity stack helper stops holding this activity
		// once it is destroyed.
		ActivityStackControlUtil.remove(this);
	}
}
