/*
 * Shows the details of one order, named by the "orderid" extra of the starting intent, by fetching
 * them from the order-detail service with the stored token. No lifecycle method loads data
 * directly: the connectivity receiver registered in onCreate calls initDatas each time it sees the
 * network connected, and it is unregistered in onDestroy. initDatas fills the header labels from
 * the response and rebuilds the list of monthly entries through showViews. A customer-service row
 * opens a dialog that can place a phone call, and page views are reported to the analytics agent
 * in onResume and onPause.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.OrderXiangQingAdapter;
import com.ralvodor.youfenqi.bean.OrderXiangQingBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详情的activity
 * 
 */
public class OrderXiangQingActivity extends Activity implements OnClickListener {
	/**
	 * Created again on each call to initDatas and dismissed on every parsed outcome of the
	 * request.
	 */
	private LoadingCustomProgressDialog loadingDialog;
	private ListView lv;
	private RelativeLayout ui_back, phone_customer;
	private TextView order_name, order_num, order_jine, account_tv, caozuo_time,money;
	private String token;
	private TextView ui_content;
	/**
	 * Monthly entries from the last response; the same list instance is cleared and refilled on
	 * each load, then handed to a new adapter.
	 */
	private List<OrderXiangQingBean> datas = new ArrayList<OrderXiangQingBean>();
	private OrderXiangQingAdapter adapter;
	/**
	 * Sent to the server as orderId and also shown as the order number, so the label shows the
	 * intent value, not a server field.
	 */
	private String order;
	private Context context = this;

	/** 因为要监听网络变化，所以先注册 */
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	/**
	 * Written only by NetReceiver with the latest connectivity check.
	 */
	private boolean isConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_xiangqing_act);
		ActivityStackControlUtil.add(this);

		// Falls back to an empty string when no token is stored; it is attached to every detail
		// request.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is missing, and is then sent as-is in the request.
			order = intent.getStringExtra("orderid");
			Log.i("msg", "获取的订单id为====" + order);
		}

		initViews();
		initListener();
		// The only way initDatas is reached, so each connectivity change reported as connected
		// starts a fresh load.
		registerReceiver();

	}

	/**
	 * 
	 * 获取订单详情的相关信息
	 * 
	 */
	private void initDatas() {
		loadingDialog = new LoadingCustomProgressDialog(OrderXiangQingActivity.this);
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("token", token);
		Log.i("msg", "传递的orderId" + order);
		params.put("orderId", order);
		HttpAssist.get("https://app.service.example/service/app/orderDetail.app", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				// Only a 200 status is parsed; the body must be a JSON object with an errorCode
				// field.
				if (statusCode == 200) {
					Log.i("msg", "获取到订单详情的数据为==" + content);

					if (TextUtils.isEmpty(content)) {
						loadingDialog.dismiss();
						Toast.makeText(context, "获取到订单详情的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						// Cleared before parsing so that a reload after reconnecting replaces the
						// rows instead of appending duplicates.
						datas.clear();

						try {
							JSONObject jsonObject = new JSONObject(content);
							// An empty JSON object only closes the dialog and leaves the screen
							// unchanged.
							if (jsonObject.length() == 0) {
								loadingDialog.dismiss();
							} else {
								String errorCode = jsonObject.getString("errorCode");
								// Code "0" means success, with the payload in a "data" object.
								if (errorCode.equals("0")) {
									JSONObject jo = jsonObject.getJSONObject("data");
									String time = jo.getString("time");
									String account = jo.getString("account");
									String payMsg = jo.getString("payMsg");
									String orderMoney = jo.getString("orderMoney");
									jo.getString("orderId");

									order_name.setText(payMsg);
									order_num.setText(order);
									order_jine.setText(orderMoney);
									account_tv.setText(account);
									caozuo_time.setText(time);

									// Each element of "months" needs "money" and "time" and
									// becomes one row, so an array of 3 entries gives 3 list rows.
									JSONArray arr = jo.getJSONArray("months");
									for (int i = 0; i < arr.length(); i++) {
										JSONObject chongzhi = arr.getJSONObject(i);
										String money = chongzhi.getString("money");
										String month_time = chongzhi.getString("time");
										OrderXiangQingBean bean = new OrderXiangQingBean();
										bean.setMoney(money);
										bean.setTime(month_time);
										datas.add(bean);
									}
									showViews(datas);
									loadingDialog.dismiss();
								}else if ("1011".equals(errorCode)||"1012".equals(errorCode)) {
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								} else {
									loadingDialog.dismiss();
									Toast.makeText(context, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							loadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				}
			}

			// Transport failures close the dialog and show the same network hint as an empty body.
			public void onFailure(Throwable error, String content) {
				Log.i("msg", "获取到订单详情数据失败 ===" + content);
				loadingDialog.dismiss();
				Toast.makeText(context, "获取到订单详情的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 
	 * 显示到view上
	 * 
	 * @param datas
	 */
	private void showViews(List<OrderXiangQingBean> datas) {
		// A new adapter is built on every load rather than notifying the old one.
		adapter = new OrderXiangQingAdapter(datas, context);
		lv.setAdapter(adapter);
	}

	/**
	 * 
	 * 添加监听事件
	 * 
	 */
	private void initListener() {
		ui_back.setOnClickListener(this);
		phone_customer.setOnClickListener(this);
	}

	/**
	 * 
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content = (TextView) findViewById(R.id.ui_title_content);

		lv = (ListView) findViewById(R.id.dingdan_xiangqing_list);
		order_name = (TextView) findViewById(R.id.order);
		order_num = (TextView) findViewById(R.id.order_bianhao);
		order_jine = (TextView) findViewById(R.id.order_jine);
		account_tv = (TextView) findViewById(R.id.chongzhi_account);
		caozuo_time = (TextView) findViewById(R.id.caozuo_time);
		phone_customer = (RelativeLayout) findViewById(R.id.phone_customer);
		ui_content.setText("订单详情");
	}

	/**
	 * 
	 * 处理点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.ui_back:
			finish();
			break;
		// 联系客服
		case R.id.phone_customer:
			// Opens the phone dialog, then records the click as an analytics event.
			showCustomerService(context);
			// 联系客服统计
			MobclickAgent.onEvent(OrderXiangQingActivity.this, "我的订单_订单详情_联系客服");
			break;
		}
	}

	/**
	 * 
	 * 用dialog形式显示客服电话
	 * 
	 */
	public void showCustomerService(Context context) {
		// Full-screen styled dialog holding the customer-service layout; tapping outside it closes
		// it.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_customer_service, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button sure = (Button) v.findViewById(R.id.alert_btn_sure);
		Button cancel = (Button) v.findViewById(R.id.alert_btn_cancel);
		TextView message = (TextView) v.findViewById(R.id.tv_message);
		message.setText("4000000000");

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of only opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume under the same page name.
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	/** 注册监听广播 */
	private void registerReceiver() {
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	/** 注销广播 */
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/** 数据请求广播 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// The receiver's own context is used for the check; only a connected result
				// triggers a reload.
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initDatas();
				} else {
					isConnected = false;
				}
			}
		}
	}
}
