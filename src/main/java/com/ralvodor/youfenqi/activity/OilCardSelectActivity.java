/*
 * Shows the user's oil cards as a pick list and returns the chosen card to the calling screen as
 * cardType, cardNum and cardId extras. onResume registers a connectivity receiver and onPause
 * removes it. Each broadcast that finds the network connected runs initData, which fetches the
 * card info with the stored token and rebuilds the list through showView. Every list showView gets
 * starts with a type "0" row and ends with a type "00" row, with a bound card of type "1" between
 * them when the server reports one. oilcardflag, set by that fetch, decides what tapping the last
 * row does.
 */
package com.ralvodor.youfenqi.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.adapter.OilCardSelectAdapter;
import com.ralvodor.youfenqi.bean.CardBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择加油卡 界面
 */
public class OilCardSelectActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Kept so the anonymous response handler can reach the activity, where this would mean the
	 * handler itself.
	 */
	private Context context = this;
	private RelativeLayout ui_back;
	private ListView oil_Card_listView;
	/**
	 * Backs the list adapter; onItemClick reads rows by position, so its order must match what
	 * showView displayed.
	 */
	private List<CardBean> bean = new ArrayList<CardBean>();
	private OilCardSelectAdapter oil_select_adapter; // 加油卡列表适配器
	private String token;
	/**
	 * Only the errorCode "1" branch sets this true; every other outcome of initData sets it back
	 * to false.
	 */
	private boolean oilcardflag = false; // 标志位，当前用户是否绑定加油卡 ==true 表示绑定加油卡
	private RelativeLayout how_to_oilcard;
	private LoadingCustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oil_card_select);
		ActivityStackControlUtil.add(this);
		// 获取当前用户token值
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");

		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		oil_Card_listView = (ListView) findViewById(R.id.oilcard_listView);
		how_to_oilcard = (RelativeLayout) findViewById(R.id.how_to_oilcard);// 如何办理加油卡

		initListeners();
	}
	// 加载加油卡网络数据
	private void initData() {
		// Created once and reused, since initData can run on every connectivity broadcast;
		// showView needs it to be non-null when it dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.cardservice.example/service/app/getOilCardInfo.app",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("msg", "获取卡包加油卡  数据为 ==" + content);
							// An empty body means no bound card: the list becomes [type 0, type
							// 00], so size is 2, position 1 is the last row and opens
							// OilCardActivity.
							if (TextUtils.isEmpty(content)) {
								bean.clear();
								oilcardflag = false; // 标志位，当前用户是否绑定加油卡 ==true
														// 表示绑定加油卡
								CardBean cardbean = new CardBean();
								cardbean.setCardtype("0");
								bean.add(0, cardbean);

								CardBean cardbean1 = new CardBean();
								cardbean1.setCardtype("00");
								bean.add(cardbean1);
								showView(bean);
								return;
							} else {
								bean.clear();
								// 解析Json 数据
								JSONObject jo;
								try {
									jo = new JSONObject(content);
									// An empty JSON object {} is handled the same way as an empty
									// body.
									if (jo.length()==0) {
										oilcardflag = false; // 标志位，当前用户是否绑定加油卡 ==true 表示绑定加油卡
										CardBean cardbean = new CardBean();
										cardbean.setCardtype("0");
										bean.add(0, cardbean);
										
										CardBean cardbean1 = new CardBean();
										cardbean1.setCardtype("00");
										bean.add(cardbean1);
										showView(bean);
									}else{
									 String errorCode =jo.getString("errorCode");
									 // getString throws JSONException if cardnum, bankName or
									 // cardId is missing, which falls into the catch below and
									 // shows the list with no card.
									 if (errorCode.equals("1")) {
										 oilcardflag = true;
										 String cardnum =jo.getString("cardnum");
									 	String bankName =jo.getString("bankName");
									 	String oilcard_Id=jo.getString("cardId");
									 	
									 	CardBean cardbean = new CardBean();
									 	cardbean.setId(oilcard_Id);
									 	cardbean.setCardtype("1");
									 	cardbean.setCardnum(cardnum);
									 	// Added first, then pushed to index 1 by the add(0, ...)
									 	// below, giving [type 0, card, type 00]; with size 3,
									 	// position 1 returns this card and position 2 is the last
									 	// row.
									 	bean.add(cardbean);
									 	
									}else{
										// On these two codes ActivityStackControlUtil.logOut is
										// called and the login screen opened; the return skips
										// showView, so the list is not rebuilt.
										if ("1011".equals(errorCode)||"1012".equals(errorCode)) {
											Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
											ActivityStackControlUtil.logOut();
							    			Intent intent = new Intent(context, LoginActivity.class);
							    			startActivity(intent);
							    			finish();
							    			return;
										}
									 	Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									 	Log.i("msg", "没有加油卡");
									}
									 	
									// Reached for both the bound-card case and the error-message
									// case, wrapping whatever bean holds with the two fixed rows.
									CardBean cardbean = new CardBean();
								 	cardbean.setCardtype("0");
								 	bean.add(0,cardbean);
								 	
								 	CardBean cardbean1 = new CardBean();
								 	cardbean1.setCardtype("00");
								 	bean.add(cardbean1);
								 	
								 	showView(bean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Bad JSON or a missing key ends with the same two-row list as
									// an empty body; bean was already cleared before parsing.
									oilcardflag = false; // 标志位，当前用户是否绑定加油卡 ==true 表示绑定加油卡
									CardBean cardbean = new CardBean();
									cardbean.setCardtype("0");
									bean.add(0, cardbean);

									CardBean cardbean1 = new CardBean();
									cardbean1.setCardtype("00");
									bean.add(cardbean1);
									showView(bean);

								}

							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request also falls back to the two-row list, so the screen
						// still offers the add-card row.
						bean.clear();
						oilcardflag = false; // 标志位，当前用户是否绑定加油卡 ==true 表示绑定加油卡
						CardBean cardbean = new CardBean();
						cardbean.setCardtype("0");
						bean.add(0, cardbean);

						CardBean cardbean1 = new CardBean();
						cardbean1.setCardtype("00");
						bean.add(cardbean1);
						showView(bean);
						Log.i("msg", "获取卡包 加油卡数据失败====" + content);
					}

				});

	}

	// 设置加油卡数据
	protected void showView(List<CardBean> bean) {
		// A new adapter is built on each load rather than refreshing the old one.
		oil_select_adapter = new OilCardSelectAdapter(bean, context);
		oil_Card_listView.setAdapter(oil_select_adapter);
		loadingDialog.dismiss();

	}

	// 添加监听器
	private void initListeners() {
		ui_back.setOnClickListener(this);
		oil_Card_listView.setOnItemClickListener(this);
		how_to_oilcard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ui_back: // 返回 按钮
			Intent intent = new Intent();
			intent.putExtra("cardType", "0");
			intent.putExtra("cardNum", "");
			intent.putExtra("cardId", "");
			// Result code 0 equals Activity.RESULT_CANCELED, so the caller has to read the
			// cardType "0" extra rather than wait for RESULT_OK; position 0 and the back key send
			// this same result.
			setResult(0, intent);
			finish();
			break;
		case R.id.how_to_oilcard: // 如何办理加油卡
		Intent helpIntent = new Intent(context,ProductWebView.class);
		// Opens the help page in ProductWebView, passing its label under the baoxian key and the
		// page address under url.
		helpIntent.putExtra("baoxian", "办理加油卡");
		helpIntent.putExtra("url", "http://app.cardservice.example/weixin/mainpage/help_09.html");
		startActivity(helpIntent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows map as position 0 = type "0" row, last = type "00" row, anything between = a bound
		// card; with [0, card, 00], position 2 gives 2 + 1 == 3.
		int size = bean.size();
		if (position == 0) {
			Intent intent = new Intent();
			intent.putExtra("cardType", "0");
			intent.putExtra("cardNum", "");
			intent.putExtra("cardId", "");
			setResult(0, intent);
			finish();
		} else if ((position + 1) == size) {
			// With a card already bound, the last row only shows a prompt instead of opening
			// OilCardActivity.
			if (oilcardflag) // 判断是否绑定了 加油卡
				addOilCardTiShi(); // 弹出 提示框
			else {
				Intent i = new Intent(context, OilCardActivity.class); // 跳转到加油卡界面
				startActivity(i);
			}

		} else {
			// 返回选择加油卡
			Intent intent = new Intent();
			intent.putExtra("cardType", bean.get(position).getCardtype());
			intent.putExtra("cardNum", bean.get(position).getCardnum());
			intent.putExtra("cardId", bean.get(position).getId());
			setResult(0, intent);
			finish();
		}

	}

	// 当绑定结束后 用户还进入此页面，来弹出提示框
	private void addOilCardTiShi() {
		// The dialog uses wrap-content params and closes on a touch outside it; no button handlers
		// are set here.
		final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.add_oilcard_tishi, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外部时关闭
		dialog.show();

	}

	// 对返回键 的监听处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the same no-card result as the back button before finishing; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			Intent intent = new Intent();
			intent.putExtra("cardType", "0");
			intent.putExtra("cardNum", "");
			intent.putExtra("cardId", "");
			setResult(0, intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
	// 添加统计
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent统计代码是写在标准生命周期里面
		registerReceiver();
		MobclickAgent.onPageStart("获取加油卡卡列表界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent统计代码是写在标准生命周期里面
		MobclickAgent.onPageEnd("获取加油卡卡列表界面");
		MobclickAgent.onPause(this);
		unregisterReceiver();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	/* 注册网络监听广播 */
	private void registerReceiver() {
		// filter and receiver are created as fields below, so both exist before the first
		// onResume.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;
	
	/*定义广播监听类*/
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((ConnectivityManager.CONNECTIVITY_ACTION).equals(action)) {
				// Each connected broadcast reloads the list through initData, which shows the
				// loading dialog.
				isConnected = NetUtils.isNetworkConnected(context);
				// When the network is down nothing is cleared, so the last list stays on screen.
				if(isConnected){
					initData();
				}else{
					isConnected = false;
				}
			}
		}

	}

}
