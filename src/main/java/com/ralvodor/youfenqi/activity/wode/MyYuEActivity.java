/*
 * Shows the signed-in user's balance and the history of balance changes, and lets the user
 * withdraw to a bank card or a fuel card. The stored token is read once in onCreate and sent with
 * every request. Loading is driven by a connectivity receiver that onResume registers and onPause
 * unregisters. Each time the receiver reports a connected network, initDatas fetches the balance,
 * refills the shared datas list and rebinds the list view. The withdraw button opens a chooser
 * dialog whose choice is kept in cardState, and confirming runs a chain of server checks that ends
 * on a verification, binding, login or withdrawal screen.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.OilCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.TiXianToBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.YuEToFuelCardActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.MyYuEAdapter;
import com.ralvodor.youfenqi.bean.MyYuEBean;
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

//我的余额页面
public class MyYuEActivity extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private LoadingCustomProgressDialog loadingDialog;
	private Button want_tixian;
	private MyYuEAdapter adapter;
	private ListView listView;
	/**
	 * Rows for the list. They are cleared and refilled on each successful load and handed to every
	 * new MyYuEAdapter, so the adapter and this activity share one list.
	 */
	private List<MyYuEBean> datas = new ArrayList<MyYuEBean>();
	private Context context = this;
	private String token;// 用户唯一凭证

	/**
	 * Withdrawal target: "1" is bank card and "2" is fuel card. It is reset to "1" on every
	 * onResume and every time the dialog opens, and the confirm button reads it.
	 */
	private String cardState = "1";// 默认是银行卡

	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;
	private TextView wode_shengyu_jin;
	/**
	 * Balance string from the last successful load, passed as an extra to both withdrawal screens;
	 * it stays null until a load succeeds.
	 */
	private String currentBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_yu_e_act);
		ActivityStackControlUtil.add(this);
		// Falls back to an empty string when no token is stored, and that value is still sent with
		// every request.
		token = (String) SharedPreferencesUtils.getParam(context,
				"token", "");
		// initViews must run before initListener, which sets listeners on the views it finds. No
		// data is requested here; the first load comes from the receiver registered in onResume.
		initViews();
		initListener();
	}

	/* --------初始化设置余额明细数据--------- */
	private void initDatas() {
		// One dialog serves every load, so a load started while another runs does not leave the
		// first one showing.
		if (loadingDialog == null) {
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);

		HttpAssist.get("https://api.example/service/app/myBalanceDetail.app", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						if (statusCode == 200) {
							Log.i("msg", "返回我的余额的数据为===" + response);
							if (TextUtils.isEmpty(response)) {
								loadingDialog.dismiss();
								Toast.makeText(context, "获取到我的余额的数据为空",
										Toast.LENGTH_SHORT).show();
							} else {
								// Old rows are dropped before parsing and an existing adapter is
								// told at once, so a reply without usable data does not keep
								// showing the previous history.
								datas.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								try {
									JSONObject jo = new JSONObject(response);
									if (jo.length() == 0) {
										loadingDialog.dismiss();
									} else {
										// getString throws if errorCode is missing; that lands in
										// the catch below, which only dismisses the dialog.
										String errorCode = jo.getString("errorCode");
										if ("0".equals(errorCode)) {
											JSONObject jo_two = jo
													.getJSONObject("data");
											currentBalance = jo_two.getString("currentBalance");
											// For example a currentBalance of "12.50" shows as
											// "12.50元". The balance is shown even when the history
											// is empty.
											wode_shengyu_jin.setText(currentBalance + "元");
											JSONArray array = jo_two
													.getJSONArray("list");
											// With an empty history the adapter is not rebuilt; it
											// shows the cleared list.
											if (array.length() == 0) {
												loadingDialog.dismiss();
											} else {
												for (int i = 0; i < array
														.length(); i++) {
													// Each item maps four string fields onto the bean:
													// operationType to yu_e_liushui, orderBalance to
													// account_yu_e, addtime to yu_e_data and money to
													// yu_e_jine. A missing field throws and ends the
													// loop, so no new adapter is built for that load.
													JSONObject jo_three = array
															.getJSONObject(i);
													MyYuEBean data = new MyYuEBean();
													String orderBalance = jo_three
															.getString("orderBalance");// 订单余额
													String addtime = jo_three
															.getString("addtime");// 添加的时间
													String operationType = jo_three
															.getString("operationType");// 运算的类型
													String money = jo_three
															.getString("money");// 钱数
													data.setYu_e_liushui(operationType);
													data.setAccount_yu_e(orderBalance);
													data.setYu_e_data(addtime);
													data.setYu_e_jine(money);
													datas.add(data);
												}
												// A new adapter is built on each non-empty load,
												// bound to the same datas list.
												showViews();
												loadingDialog.dismiss();
											}
										} else if ("1011".equals(errorCode)
												|| "1012".equals(errorCode)) {
											// Either of these two codes signs the user out through
											// ActivityStackControlUtil and replaces this screen
											// with the login screen.
											ActivityStackControlUtil.logOut();
											Intent intent = new Intent(context,LoginActivity.class);
											startActivity(intent);
											finish();
											loadingDialog.dismiss();
										} else {
											loadingDialog.dismiss();
											// Any other code shows the server's errorMessage; if
											// that key is missing, the JSONException is caught
											// below.
											Toast.makeText(context, jo.getString("errorMessage"),
													Toast.LENGTH_SHORT).show();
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
					public void onFailure(Throwable error, String response) {
						// A network failure only dismisses the dialog and logs, so the list keeps
						// the rows from the previous load.
						loadingDialog.dismiss();
						Log.i("msg", "获取我的余额失败" + response);
					}
				});
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		want_tixian.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		want_tixian = (Button) findViewById(R.id.want_tixian);
		listView = (ListView) findViewById(R.id.yu_e_list);
		wode_shengyu_jin = (TextView) findViewById(R.id.wode_shengyu_jin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.want_tixian:
			tiXian();
			break;
		default:
			break;
		}
	}

	private void showViews() {
		// 设置适配器
		adapter = new MyYuEAdapter(datas, context);
		listView.setAdapter(adapter);
	}

	/*---------提现操作----------*/
	private void tiXian() {
		// A fresh dialog and view are inflated on every tap, so the selection images start from
		// the layout's defaults each time.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.tixian_xuanze, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		cardState = "1";// 对话框打开时默认是银行卡
		final ImageView yinhangka = (ImageView) v.findViewById(R.id.yinhangka);
		final ImageView jiayouka = (ImageView) v.findViewById(R.id.jiayouka);
		final TextView yinghangka_xianshi = (TextView) v
				.findViewById(R.id.tixian_xuanze_tv_yinhangka);
		final LinearLayout jiayouka_xianshi = (LinearLayout) v
				.findViewById(R.id.tixian_xuanze_lin_jiayouka);
		Button btn_queren = (Button) v.findViewById(R.id.btn_queren);// 提现选择的确认按钮
		// 选择提现到银行卡
		yinhangka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the bank card icon, greys the fuel card icon and swaps which hint
				// view is visible; cardState follows the highlighted choice.
				yinhangka.setImageResource(R.drawable.yinhangka_red);// 设置红色图
				jiayouka.setImageResource(R.drawable.jiayouka_gray);// 设置灰色图
				jiayouka_xianshi.setVisibility(View.GONE);
				yinghangka_xianshi.setVisibility(View.VISIBLE);
				cardState = "1";// 选择提现到银行卡
			}
		});
		// 选择提现到加油卡
		jiayouka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiayouka.setImageResource(R.drawable.jiayouka_red);// 设置红色图
				yinhangka.setImageResource(R.drawable.yinhangka_gray);// 设置灰色图
				yinghangka_xianshi.setVisibility(View.GONE);
				jiayouka_xianshi.setVisibility(View.VISIBLE);
				cardState = "2";// 选择提现到加油卡
			}
		});

		// 点击提现选择按钮的确认按钮
		btn_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bank card path runs two requests in order: the real-name check first, then
				// the card lookup only when that check does not return "0". The fuel card path
				// needs a single lookup.
				if ("1".equals(cardState)) {
					//查询当前用户的实名认证状态
					RequestParams params=new RequestParams();
					params.put("token", token);
					HttpAssist.get("https://api.example/service/app/hasRealized.app", params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, String response) {
							if(200 == statusCode){
								Log.i("aaa", "是否实名认证="+response);
								try {
									String errorCode = new JSONObject(response).getString("errorCode");
									// errorCode "0" from this check opens the real-name
									// verification screen with hasRealizedState "0". Any other
									// code moves on to the bank card lookup.
									if("0".equals(errorCode)){//跳转到实名认证界面
										Intent intent=new Intent(MyYuEActivity.this,ShiMingRenZhengActivity.class);
										intent.putExtra("hasRealizedState", "0");
										startActivity(intent);
										dialog.dismiss();
									}else{//再去判断 是否绑定过银行卡
										isBankCard();
									}
								} catch (JSONException e) {
									// A malformed reply is only printed, so the chooser dialog
									// stays open and the user can confirm again.
									e.printStackTrace();
								}
							}
						}

						// Declared inside the first handler so that it can use the final dialog
						// and the activity's fields.
						private void isBankCard() {
							//获取用户的银行卡信息
							RequestParams params=new RequestParams();
							params.put("token", token);
							HttpAssist.get("https://api.example/service/app/getTrueCardInfo.app", params, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode, String response) {
									if(statusCode==200){
										Log.i("msg","余额 银行卡 数据为 =="+ response);
										if (!TextUtils.isEmpty(response)) {
											try {
												JSONObject jo=new JSONObject(response);
												String errorCode = jo.getString("errorCode");
												// Code "3" opens the card binding screen, and codes
												// 1011 and 1012 log out as in initDatas. Every other
												// code opens the bank withdrawal screen with
												// currentBalance.
												if(errorCode.equals("3")){//用户没有绑定过银行卡	
													//跳转到绑定银行卡界面
													Intent intent=new Intent(MyYuEActivity.this,BoundBankCardActivity.class);
													startActivity(intent);
													dialog.dismiss();
												}else if("1011".equals(errorCode)
														|| "1012".equals(errorCode)){
													ActivityStackControlUtil.logOut();
													Intent intent = new Intent(context,LoginActivity.class);
													startActivity(intent);
													finish();
												}else{//用户绑定过 银行卡
													Intent intent=new Intent(MyYuEActivity.this,TiXianToBankCardActivity.class);
													intent.putExtra("currentBalance", currentBalance);
													startActivity(intent);
													dialog.dismiss();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}
							
								@Override
								public void onFailure(Throwable error,
										String response) {
									// Only logged; unlike the fuel card path, no message is shown
									// to the user.
									Log.i("msg","余额  银行卡数据失败===="+ response);
								}
								});
						}

						@Override
						public void onFailure(Throwable error, String response) {
							Log.i("aaa", "是否实名认证失败");
						}
					});
					
				} else {// 选择提现到加油卡
					//判断用户是否绑定加油卡账户
					RequestParams params=new RequestParams();
					params.put("token", token);
					HttpAssist.get("https://api.example/service/app/getOilCardInfo.app", params, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, String response) {
							if(statusCode==200){
								Log.i("msg","余额界面加油卡 "+" 数据为 =="+ response);
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject jo=new JSONObject(response);
										// An empty JSON object does nothing and leaves the dialog
										// open.
										if(jo.length()==0){
										}else{
											String errorCode=jo.getString("errorCode");
											// Code "2" opens fuel card binding. Any other code
											// opens the fuel card withdrawal screen with
											// currentBalance.
											if(errorCode.equals("2")){//用户没有绑定加油卡
												//跳转到绑定加油卡界面
												Intent intent=new Intent(MyYuEActivity.this,OilCardActivity.class);
												startActivity(intent);
												dialog.dismiss();
											}else {//用户有绑定加油卡
												//跳转到申请提现到加油卡界面
												Intent intent=new Intent(MyYuEActivity.this,YuEToFuelCardActivity.class);
												intent.putExtra("currentBalance", currentBalance);
												startActivity(intent);
												dialog.dismiss();
												
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					
						@Override
						public void onFailure(Throwable error, String response) {
							Log.i("msg","余额界面加油卡 数据失败===="+ response);
							Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		dialog.show();
	}

	/* ---------------- 注册网络监听器 -----------------*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
		// Clears any choice made in a dialog before the screen was left.
		cardState="1";// 默认是到银行卡
		MobclickAgent.onPageStart("我的余额界面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的余额界面");
		MobclickAgent.onPause(this);
		// Registered again in onResume.
		unregisterReceiver();
	}

	/**
	 * Called from every onResume (onPause unregisters), so each return to this screen registers
	 * again and reloads the data.
	 */
	private void registerReceiver() {
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
		// state at once; that is how onReceive starts the first load.
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Read from the system on each broadcast rather than from the intent. A connected
				// result triggers a full reload, which also happens when the network changes while
				// still connected.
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
