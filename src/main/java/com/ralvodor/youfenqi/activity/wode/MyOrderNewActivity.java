/*
 * Shows the user's order list, fetched from the server with the saved token. Loading is started
 * only by NetReceiver, when a connectivity-change broadcast reports a connection. The receiver is
 * registered in onResume and unregistered in onPause, so reloads happen only while the screen is
 * in front. Each item of the returned list is read into a MyOrderNewBean, and a new
 * MyOrderNewAdapter, given the stored phone number, is set on the list view.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.MyOrderNewAdapter;
import com.ralvodor.youfenqi.bean.MyOrderNewBean;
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

public class MyOrderNewActivity extends Activity implements View.OnClickListener {

	private RelativeLayout ui_back;
	private TextView ui_content; 
	private ListView lv;
	/**
	 * Kept across reloads and cleared only when a non-empty list arrives, so an empty reply leaves
	 * the previous rows shown.
	 */
	private List<MyOrderNewBean> datas = new ArrayList<MyOrderNewBean>();
	private MyOrderNewAdapter adapter = null;
	private Context context = this;
	private String token;
	private LoadingCustomProgressDialog loadingDialog;
	/**
	 * Created once with the activity; onResume adds the connectivity action to it before each
	 * registration.
	 */
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	/**
	 * Updated by NetReceiver on each connectivity broadcast.
	 */
	private boolean isConnected = true;
	/**
	 * Read from the "userPhone" preference and passed to each new adapter.
	 */
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_new_act);
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		phone = (String) SharedPreferencesUtils.getParam(context, "userPhone", "");
		initViews();
		initListener();
	}

	/**
	 * Reuses a single dialog for every reload, creating it only on the first call.
	 */
	private void initDatas() {
		if(loadingDialog == null) {
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.installment.example/service/app/getMyOrderDetailList.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode == 200) {
					if(TextUtils.isEmpty(content)) {
						loadingDialog.dismiss();
						Toast.makeText(context, "获取到订单的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						Log.i("msg", "获取订单的数据为===="+content);
						try {
							JSONObject jo_one = new JSONObject(content);
							if(jo_one.length() == 0) {
								loadingDialog.dismiss();
							} else {
								String errorCode = jo_one.getString("errorCode");
								if(errorCode.equals("0")) {
									JSONObject jo_two = jo_one.getJSONObject("data");
									JSONArray array =jo_two.getJSONArray("list");
									// An empty list just dismisses the dialog and keeps the
									// previous data.
									if(array.length() != 0) {
										// 重新加载时不保留上一次的数据
										datas.clear();
										// Each field is read with getString, so a missing key
										// throws and aborts the whole parse. Rows added before the
										// throw stay in datas, but showViews is not called for
										// them.
										for(int i =0; i< array.length(); i++) {
											JSONObject jo_three = array.getJSONObject(i);
											String time = jo_three.getString("time"); //交易时间
											String show_type = jo_three.getString("orderType"); //类型
											String jy_num = jo_three.getString("showId"); //交易流水号
											String money = jo_three.getString("money"); //金额
											String paymsg = jo_three.getString("payMsg");
											String orderid = jo_three.getString("orderId"); //唯一标示符
											String cardNum = jo_three.getString("cardNum"); //卡号
											
											MyOrderNewBean mb = new MyOrderNewBean();
											mb.setShow_type(show_type);
											mb.setJiaoyi_time(time);
											mb.setPaymsg(paymsg);
											mb.setMoney(money);
											mb.setOrderNum(jy_num);
											mb.setCardNum(cardNum);
											mb.setOrderone_orderid(orderid);
											datas.add(mb);
										}
										showViews(datas);
										loadingDialog.dismiss();
									} else {
										loadingDialog.dismiss();
									}
								} else if("1011".equals(errorCode) || "1012".equals(errorCode)) {
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								} else {
									loadingDialog.dismiss();
									Toast.makeText(context, jo_one.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								}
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
				// A transport failure is only logged; no toast is shown.
				Log.i("msg", "获取订单数据失败==="+content);
				loadingDialog.dismiss();
			};
		});
	}
	private void initListener() {
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout)findViewById(R.id.ui_back);
		ui_content = (TextView)findViewById(R.id.ui_title_content);
		lv = (ListView)findViewById(R.id.my_order_list);
		ui_content.setText("我的订单");
	}
	/**
	 * Builds a new adapter on every load rather than updating the existing one.
	 */
	private void showViews(List<MyOrderNewBean> datas) {
		adapter = new MyOrderNewAdapter(datas, phone, context);
		lv.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单");  
	    MobclickAgent.onResume(this);  
	    
	    // This string is the connectivity-change broadcast action.
	    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); //当前网络出现改变
	    registerReceiver(receiver, filter);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("我的订单"); 
	    MobclickAgent.onPause(this);
	    // After this, connectivity changes no longer trigger reloads until the next onResume.
	    unregisterReceiver(receiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * An inner, non-static class, so it can read and write the activity's isConnected field and
	 * call initDatas.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				// A connected result triggers a full reload; otherwise only the flag is updated.
				isConnected = NetUtils.isNetworkConnected(context);
				if(isConnected) {
					initDatas();
				} else {
					isConnected = false;
				}
			}
		}
		
	}
}
