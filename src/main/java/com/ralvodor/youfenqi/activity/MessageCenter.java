/*
 * Shows the user's pushed message log as a paged list with pull-to-refresh and load-more. The
 * three loaders all request the same endpoint with the stored token and the shared pageNum.
 * initMessage and setRefreshData reset to page 1 and replace the shared datas list, while
 * getLoadData appends the next page. All of them go through showViews, which creates the adapter
 * once and afterwards only hands it the list. onCreate does not load anything itself: a load
 * starts when NetReceiver sees a connected network, and it repeats each time connectivity comes
 * back.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.MessageCenterAdapter;
import com.ralvodor.youfenqi.bean.MessageCenterBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;
import com.ralvodor.youfenqi.view.MyRefreshListView.ILoadListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button and as the list's ILoadListener, which
 * showViews registers.
 */
public class MessageCenter extends Activity implements OnClickListener, ILoadListener{
	
	private RelativeLayout back;
	private MyRefreshListView message_lv;
	private MessageCenterAdapter adapter = null;
	/**
	 * Single list shared by every loader and passed to the adapter; page-1 loads clear it,
	 * load-more appends to it.
	 */
	private List<MessageCenterBean> datas = new ArrayList<MessageCenterBean>();
	private LoadingCustomProgressDialog loadingDialog;
	private TextView content;
	private LinearLayout no_message;
	private String token;
	/**
	 * Page requested next; onLoad increments it before getLoadData, and initMessage and
	 * setRefreshData put it back to 1. Example: two load-more scrolls leave it at 3, a
	 * pull-to-refresh sets it to 1, and the next scroll requests page 2.
	 */
	public int pageNum = 1;//首页
	private Context context = this;
	private IntentFilter filter = new IntentFilter();// 声明一个过滤器
	private NetReceiver receiver = new NetReceiver();// 网络监控接受者
	/**
	 * Set by NetReceiver from NetUtils on each connectivity broadcast.
	 */
	private boolean isConnected = true;// 表示网络是否可用

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_act);
		ActivityStackControlUtil.add(this);
		
		// Read once here and sent with every request in this activity; an absent entry yields an
		// empty string.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
		// Loading starts only when NetReceiver gets a connectivity broadcast reporting a network,
		// which then calls initMessage.
		registerReceiver();
	}
	
	/**
	 * Full first-page load behind a progress dialog; an earlier dialog is dismissed first so that
	 * repeated calls from NetReceiver do not leave an older one on screen.
	 */
	private void initMessage(){
		pageNum=1;//网络恢复时重新加载第一页
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingCustomProgressDialog(this);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum+"");
		HttpAssist.get("https://app.market.example/service/app/getPushMsgLog.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				if(statusCode == 200){
					Log.i("msg", "获取到initMessage的数据为==="+result);
					if(TextUtils.isEmpty(result)){
						loadingDialog.dismiss();
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							if(jo.length() == 0){
								loadingDialog.dismiss();
							}else{
								String errorCode = jo.getString("errorCode");
								if(errorCode.equals("0")){
									JSONArray arr = jo.getJSONArray("items");
									if(arr.length() == 0){
										loadingDialog.dismiss();
									}else{
										// The list is cleared only once a non-empty page arrives,
										// so empty replies keep whatever is already shown.
										datas.clear();
										for (int i = 0; i < arr.length(); i++) {
											JSONObject joItem = arr.getJSONObject(i);
											String content = joItem.getString("msgContent");
											String time = joItem.getString("pushTime");
											MessageCenterBean data = new MessageCenterBean();
											data.setMessage(content);
											data.setTime(time);
											datas.add(data);
										}
										// The time of the first item of page 1 is stored under
										// pushTime in shared preferences.
										SharedPreferencesUtils.setParam(MessageCenter.this,"pushTime" , datas.get(0).getTime());
										loadingDialog.dismiss();
										showViews(datas);
									}
								}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									loadingDialog.dismiss();
									finish();
								}else{
									// Any other error code reveals the empty-state layout instead
									// of the list.
									no_message.setVisibility(View.VISIBLE);
									loadingDialog.dismiss();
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
				loadingDialog.dismiss();
			}
			
		});
	}
	
	/**
	 * On the first call this registers the activity for refresh and load callbacks and creates the
	 * adapter, so those gestures only work after a first non-empty load; later calls pass the list
	 * to onMyDataChange on the existing adapter.
	 */
	private void showViews(List<MessageCenterBean> datas){
		message_lv.setVisibility(View.VISIBLE);
		if(adapter==null){
			message_lv.setInterface(this);
			adapter = new MessageCenterAdapter(context, datas);
			message_lv.setAdapter(adapter);
		}else{
			adapter.onMyDataChange(datas);
		}
	}
	
	private void initViews(){
		back = (RelativeLayout)findViewById(R.id.ui_back);
		message_lv = (MyRefreshListView)findViewById(R.id.message_lv);
		content = (TextView)findViewById(R.id.ui_title_content);
		no_message = (LinearLayout)findViewById(R.id.no_message);
		content.setText("消息中心");
		back.setOnClickListener(this);
	}
	
	/**
	 * Load-more for the page onLoad has just selected; items are appended to datas without
	 * clearing, and empty replies or a failed request call loadComplete so the list leaves its
	 * loading state.
	 */
	private void getLoadData(){//加载数据
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum+"");
		HttpAssist.get("https://app.market.example/service/app/getPushMsgLog.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				if(statusCode == 200){
					Log.i("msg", "获取到getLoadData的数据为==="+result);
					if(TextUtils.isEmpty(result)){
						message_lv.loadComplete();
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							if(jo.length() == 0){
								message_lv.loadComplete();
							}else{
								String errorCode = jo.getString("errorCode");
								if("0".equals(errorCode)){
									JSONArray arr = jo.getJSONArray("items");
									if(arr.length() == 0){
										message_lv.loadComplete();
										// An empty page returns before showViews, leaving the list
										// as it was.
										return ;
									}else{
										for(int i=0;i<arr.length();i++){
											JSONObject joItem = arr.getJSONObject(i);
											String content = joItem.getString("msgContent");
											String time = joItem.getString("pushTime");
											MessageCenterBean data = new MessageCenterBean();
											data.setMessage(content);
											data.setTime(time);
											datas.add(data);
										}
									}
								}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
									return ;
								}
								showViews(datas);
								message_lv.loadComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				message_lv.loadComplete();
			}
			
		});
	}
	
	/**
	 * Pull-to-refresh reload of page 1 with no progress dialog; it ends the gesture with
	 * reflashComplete rather than dismissing a dialog.
	 */
	private void setRefreshData(){//刷新数据
		pageNum=1;//重置页码
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum+"");
		HttpAssist.get("https://app.market.example/service/app/getPushMsgLog.app", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				if(statusCode == 200){
					Log.i("msg", "获取到setRefreshData的数据为==="+result);
					if(TextUtils.isEmpty(result)){
						message_lv.reflashComplete();
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							if(jo.length() == 0){
								message_lv.reflashComplete();
							}else{
									datas.clear();//清空旧数据,重新加载
									String errorCode = jo.getString("errorCode");
									if("0".equals(errorCode)){
									JSONArray arr = jo.getJSONArray("items");
									if(arr.length() == 0){
										message_lv.reflashComplete();
									}else{
										for (int i = 0; i < arr.length(); i++) {
											JSONObject joItem = arr.getJSONObject(i);
											String content = joItem.getString("msgContent");
											String time = joItem.getString("pushTime");
											MessageCenterBean data = new MessageCenterBean();
											data.setMessage(content);
											data.setTime(time);
											datas.add(data);
										}
										
										// As in initMessage, the first item's time is saved after
										// a successful refresh.
										SharedPreferencesUtils.setParam(MessageCenter.this,"pushTime" , datas.get(0).getTime());
										showViews(datas);
										message_lv.reflashComplete();
									}
								}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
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
				message_lv.reflashComplete();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The same page name is passed to onPageEnd in onPause so start and end match.
		MobclickAgent.onPageStart("消息中心"); 
	    MobclickAgent.onResume(this);   
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("消息中心"); 
	    MobclickAgent.onPause(this); 
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with the single registration in onCreate.
		unregisterReceiver();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onLoad(String time) {
		pageNum++;
		getLoadData();
	}

	@Override
	public void onReflash(String time) {
		// setRefreshData resets to page 1; onLoad advances before loading the next page
		setRefreshData();
	}
	
	/**
	 * Listens for the platform connectivity-change action using the filter and receiver fields
	 * created with the activity.
	 */
	private void registerReceiver() {
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
	
	/**
	 * Inner class so it can call initMessage and write isConnected; each broadcast that reports a
	 * connected network reloads page 1 from scratch.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();

			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {// 有网络
					initMessage();
				}else{
					isConnected = false;
				}
			}

		}
	}

}
