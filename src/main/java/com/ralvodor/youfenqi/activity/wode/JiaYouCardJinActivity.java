/*
 * Shows the fuel-card oil-money total and its history list, and offers a transfer out of that
 * balance. The data load does not start in onCreate: NetReceiver runs it when a connectivity
 * broadcast arrives while the screen is resumed and the network is up. The receiver is registered
 * in onResume and unregistered in onPause. The loaded total is kept in totalMoney, shown on screen
 * and forwarded by the transfer button. That button first checks the fuel card's status and sends
 * the user to card activation when the server answers "2".
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.OilCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.FuelCardOilMoneyToFuelCardActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.JiaYouCardOilJinAdapter;
import com.ralvodor.youfenqi.bean.JiaYouKaOilJinBean;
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

public class JiaYouCardJinActivity extends Activity implements View.OnClickListener {

	private ListView lv;
	/**
	 * Backing list shared with the adapter; each load that returns rows clears and refills it.
	 */
	private List<JiaYouKaOilJinBean> datas = new ArrayList<>();
	private String token;
	private RelativeLayout ui_back;
	private JiaYouCardOilJinAdapter adapter;
	private Button zhuanchu_jiayou;
	/**
	 * Total from the last successful load; it is null until one arrives.
	 */
	private String totalMoney;
	private Context context = this;
	private TextView ke_zhuanchu_oiljin;
	/**
	 * Created lazily on the first load and then reused; each branch of the response handler
	 * dismisses it.
	 */
	private LoadingCustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiayou_card_jin_act);
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
		initListener();
		
	}

	

	/**
	 * Fetches the total and history. It shows the loading dialog first, so every exit path below
	 * must call dismiss.
	 */
	private void initDatas() {
		if(loadingDialog == null){
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
        loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.fuelpay.example/service/app/oilCardMoney.app", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							if(TextUtils.isEmpty(content)){
								loadingDialog.dismiss();
								Toast.makeText(context, "获取加油卡油金的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
							}else{
							Log.i("msg", "返回加油卡油金的数据为====" + content);
							JSONObject jo;
							try {
								jo = new JSONObject(content);
								// An empty object only closes the dialog and leaves the screen
								// unchanged.
								if (jo.length() == 0) {
									loadingDialog.dismiss();
								} else {
									String errorCode = jo.getString("errorCode");
									if (errorCode.equals("0")) {
										JSONObject jo_two = jo.getJSONObject("data");
										// The total is shown even when the history list turns out
										// to be empty.
										totalMoney = jo_two.getString("totalOilMoney");
										ke_zhuanchu_oiljin.setText(totalMoney);
										JSONArray array = jo_two.getJSONArray("list");
										if (array.length() == 0) {// 没有油金明细数据
											// With no rows, datas and the list view keep whatever
											// the previous load put there.
											loadingDialog.dismiss();
										} else {
											// Clearing before refilling keeps repeated loads from
											// duplicating rows.
											datas.clear();
											for (int i = 0; i < array.length(); i++) {
												JSONObject jo_three = array.getJSONObject(i);
												String balance = jo_three.getString("balance");
												String time = jo_three.getString("time");
												String money = jo_three.getString("money");
												String type = jo_three.getString("type");

												JiaYouKaOilJinBean data = new JiaYouKaOilJinBean();
												data.setOiljin_save_oil(balance);
												data.setOiljin_taocao(type);
												data.setOiljin_data(time);
												data.setDanbi_oiljin(money);
												datas.add(data);
											}
											showViews(datas);
											loadingDialog.dismiss();
										}
									}else if ("1011".equals(errorCode)
											|| "1012".equals(errorCode)) {
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(context,LoginActivity.class);
										startActivity(intent);
										finish();
										// Dismissing is still needed after finish so the dialog is
										// not left showing on a finishing activity.
										loadingDialog.dismiss();
									}else{
										loadingDialog.dismiss();
										// Other codes show the server's errorMessage; if that key
										// is missing the exception lands in the catch, which still
										// dismisses the dialog.
										Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadingDialog.dismiss();
							}
						  }
		                }
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("msg", "获取加油卡油金的数据失败====" + content);
						loadingDialog.dismiss();
					}
				});
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		zhuanchu_jiayou.setOnClickListener(this);
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.jiayouka_oiljin_list);
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		zhuanchu_jiayou = (Button) findViewById(R.id.zhuanchu_jiayou);
		ke_zhuanchu_oiljin = (TextView) findViewById(R.id.ke_zhuanchu_oiljin);
	}

	/**
	 * The first call creates and attaches the adapter; later calls pass the list to setNotifyData
	 * instead of replacing the adapter.
	 */
	private void showViews(List<JiaYouKaOilJinBean> datas) {
		if (adapter == null) {
			adapter = new JiaYouCardOilJinAdapter(datas, context);
			lv.setAdapter(adapter);
		} else {
			adapter.setNotifyData(datas);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.zhuanchu_jiayou:
			// Checks the fuel card's status on each press; an empty body or empty object does
			// nothing.
			RequestParams params = new RequestParams();
			params.put("token", token);
			HttpAssist.get("https://app.fuelpay.example/service/app/getOilCardInfo.app", params,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, String content) {
							if (statusCode == 200) {
								Log.i("msg", "余额界面加油卡  数据为 ==" + content);
								if (TextUtils.isEmpty(content)) {
								} else {
									JSONObject jo;
									try {
										jo = new JSONObject(content);
										if (jo.length() == 0) {

										} else {
											String errorCode = jo.getString("errorCode");
											if (errorCode.equals("2")) {
												Intent intent = new Intent(JiaYouCardJinActivity.this,OilCardActivity.class);// 后台没有登记，点击去激活
												startActivity(intent);
											} else {
												// Every code other than "2", including error codes,
												// opens the transfer screen with the current
												// totalMoney.
												Intent intent = new Intent( JiaYouCardJinActivity.this,FuelCardOilMoneyToFuelCardActivity.class);
												intent.putExtra("currentBalance",totalMoney);
												startActivity(intent);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i("msg", "余额界面加油卡 数据失败====" + content);
							Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Last connectivity state recorded by NetReceiver.
	 */
	private boolean isConnected = true;
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing: the start and resume calls here pair with the end and pause calls
		// in onPause.
		MobclickAgent.onPageStart("加油卡油金");
		MobclickAgent.onResume(this);
		// The receiver is registered only while the screen is resumed, so data loads can be
		// triggered only then.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("加油卡油金");
		MobclickAgent.onPause(this);
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * Created along with the activity, so both exist before the first onResume uses them.
	 */
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	
	/**
	 * Inner class so it can call initDatas and set isConnected on the enclosing activity.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity changes are handled: a connected state reloads the data, and a
			// disconnected one only records the flag.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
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
