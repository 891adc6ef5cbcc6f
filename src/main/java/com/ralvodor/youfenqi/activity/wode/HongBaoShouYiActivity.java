/*
 * Shows a paged list of red-packet earnings records and their total, and routes the withdraw
 * button through a verification and bank-card check. Three loaders call the same getOpenRedList
 * endpoint with the token, pageNum and pageSize: initDatas for the first load, setRefreshData for
 * pull-to-refresh, and getLoadData for the next page. They share the datas list and the pageNum
 * counter, and they fill the total TextView and the MyRefreshListView through showView. On error
 * codes 1011 or 1012, every request logs out, opens the login screen and finishes this activity.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.HongBaoShouYiAdapter;
import com.ralvodor.youfenqi.bean.HongBaoShouYiBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongBaoShouYiActivity extends Activity implements View.OnClickListener, MyRefreshListView.ILoadListener {

	private RelativeLayout ui_back;
	private TextView ui_content;
	private TextView hongbao_shouyi;
	private Button hongbao_tixian;
	private MyRefreshListView lv;
	/**
	 * The same list instance is handed to the adapter. The first-page loaders clear it and refill
	 * it, while getLoadData appends each new page to the end.
	 */
	private List<HongBaoShouYiBean> datas = new ArrayList<HongBaoShouYiBean>();
	/**
	 * This is the last page requested. initDatas and setRefreshData reset it to 1, onLoad
	 * increments it, and a failed load-more decrements it so the same page is asked for again, for
	 * example page 3 fails and the value returns to 2, so the next onLoad requests 3 again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private Context context;
	private String token;
	private HongBaoShouYiAdapter adapter;
	private IntentFilter filter;
	private NetReceiver receiver;
	private boolean isConnected;
	/**
	 * The dialog is created lazily on the first initDatas call and reused by later reloads.
	 */
	private LoadingCustomProgressDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_shouyi_act);
		// The activity registers with the shared activity stack here and is removed in onDestroy.
		ActivityStackControlUtil.add(this);
		context = this;
		filter = new IntentFilter();
		receiver = new NetReceiver();
		isConnected = true;
		// This is the saved login token, or an empty string if none was stored. It is read once
		// here and sent with every request.
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		initViews();
		initListener();
	}
	/**
	 * initDatas is reached only through this receiver, so the first page loads when a
	 * connectivity-change broadcast arrives while the activity is resumed. The page reloads again
	 * each time the network comes back.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {//监听网络改变
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initDatas();
				} else {
					isConnected = false;
				}
			}
		}
	}
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		if(loadingDialog == null){
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		// Resetting here makes a later onLoad request page 2 rather than continuing from an older
		// offset.
		pageNum = 1;
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpAssist.get("https://api.sample.example/service/app/getOpenRedList.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {//返回的状态码
				if(statusCode==200){
					Log.i("msg","分页="+content);
					if(TextUtils.isEmpty(content)){
						loadingDialog.dismiss();
						Toast.makeText(context,"获取红包收益的数据失败,请检查网络",Toast.LENGTH_SHORT).show();
					}else{
						try {
							// The list is emptied before parsing, so the rows from this response
							// replace any rows shown before.
							datas.clear();
							JSONObject jo = new JSONObject(content);
							// An empty JSON object carries no errorCode, so it only closes the
							// dialog and leaves the view unchanged.
							if(jo.length()==0){
								loadingDialog.dismiss();
							}else{
								// getString throws JSONException when the key is missing. The
								// catch below then closes the dialog.
								String errorCode = jo.getString("errorCode");
								if("0".equals(errorCode)){
									String totalMoney=jo.getString("totalMoney");
									hongbao_shouyi.setText(totalMoney);
									JSONArray items = jo.getJSONArray("items");
									// showView runs only when items is non-empty, so an empty
									// first page neither creates the adapter nor shows the list.
									if(items.length()!=0){
										for (int i = 0; i < items.length(); i++) {
											JSONObject object = items.getJSONObject(i);
											String yu_e = object.getString("balance");
											String time = object.getString("addtime");
											String type = object.getString("operationType");
											String money = object.getString("money");
											HongBaoShouYiBean data = new HongBaoShouYiBean();
											data.setHongbao_account_yu_e(yu_e);
											data.setHongbao_yu_e_data(time);
											data.setHongbao_yu_e_liushui(type);
											data.setHongbao_yu_e_jine(money);
											datas.add(data);
										}
										loadingDialog.dismiss();
										showView(datas);
									}else{
										loadingDialog.dismiss();
									}
								}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
									Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();	
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(context,LoginActivity.class);
									startActivity(intent);
									finish();
									loadingDialog.dismiss();
								}else{
									loadingDialog.dismiss();
									// For any other error code, the server's errorMessage text is
									// shown to the user.
									Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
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
				loadingDialog.dismiss();
				Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void initListener() {
		ui_back.setOnClickListener(this);
		hongbao_tixian.setOnClickListener(this);
	}
	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content = (TextView)findViewById(R.id.ui_title_content);
		hongbao_shouyi = (TextView)findViewById(R.id.hongbao_zong_shouyi_tv);
		lv = (MyRefreshListView) findViewById(R.id.hongbao_shouyi_list);
		hongbao_tixian = (Button)findViewById(R.id.hongbao_tixian);
		ui_content.setText("红包收益");
	}
	@Override
	public void onLoad(String name) {//加载更多数据的加载
		pageNum=pageNum+1;
		getLoadData();
	}
	public void getLoadData(){
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpAssist.get("https://api.sample.example/service/app/getOpenRedList.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {//返回的状态码
				if(statusCode==200){
					Log.i("aaa","分页="+content);
					if(TextUtils.isEmpty(content)){
						pageNum--;
						lv.loadComplete();
					}else{
						try {
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
								JSONArray items = jo.getJSONArray("items");
								if(items.length()!=0){
									for (int i = 0; i < items.length(); i++) {
										JSONObject object = items.getJSONObject(i);
										// totalMoney is read from the top-level object, not the
										// item, so each pass sets the same total.
										String totalMoney=jo.getString("totalMoney");
										hongbao_shouyi.setText(totalMoney);
										String yu_e = object.getString("balance");
										String time = object.getString("addtime");
										String type = object.getString("operationType");
										String money = object.getString("money");
										HongBaoShouYiBean data = new HongBaoShouYiBean();
										data.setHongbao_account_yu_e(yu_e);
										data.setHongbao_yu_e_data(time);
										data.setHongbao_yu_e_liushui(type);
										data.setHongbao_yu_e_jine(money);
										// Rows are appended rather than replacing the list, so the
										// adapter's list grows page by page, for example to 20
										// rows after page 2 with pageSize 10.
										datas.add(data);
									}
									showView(datas);
									// This tells the list that the load-more request has finished
									// after the new rows were pushed to the adapter.
									lv.loadComplete();
								}else{
									lv.loadComplete();
								}
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();	
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							pageNum--;
							lv.loadComplete();
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
				pageNum--;
				lv.loadComplete();
			}
		});
	}
	@Override
	public void onReflash(String name) {
		setRefreshData();
	}
	/**
	 * This follows the same first-page parsing as initDatas but shows no loading dialog. Each
	 * finishing path ends with reflashComplete instead.
	 */
	private void setRefreshData() {
		pageNum = 1;
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpAssist.get("https://api.sample.example/service/app/getOpenRedList.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {//返回的状态码
				if(statusCode==200){
					Log.i("msg","获取到setRefreshData的数据为==="+content);
					if(TextUtils.isEmpty(content)){
						lv.reflashComplete();
					}else{
						try {
							// Clearing the list here means a refresh discards every page gathered
							// by load-more and starts again from page 1.
							datas.clear();
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
								String totalMoney=jo.getString("totalMoney");
								hongbao_shouyi.setText(totalMoney);
								JSONArray arr = jo.getJSONArray("items");
								if(arr.length()!=0){
									for (int i = 0; i < arr.length(); i++) {
										JSONObject object = arr.getJSONObject(i);
										String yu_e = object.getString("balance");
										String time = object.getString("addtime");
										String type = object.getString("operationType");
										String money = object.getString("money");
										HongBaoShouYiBean data = new HongBaoShouYiBean();
										data.setHongbao_account_yu_e(yu_e);
										data.setHongbao_yu_e_data(time);
										data.setHongbao_yu_e_liushui(type);
										data.setHongbao_yu_e_jine(money);
										datas.add(data);
									}
									showView(datas);
									lv.reflashComplete();
								}else{
									lv.reflashComplete();
								}
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();	
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							lv.reflashComplete();
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
				lv.reflashComplete();
			}
		});
	}
	/**
	 * On the first non-empty call, this registers the activity as the list's load and refresh
	 * listener and binds an adapter to datas. onLoad and onReflash can only be triggered after
	 * data has been shown once. Later calls hand the list to myNotifyDataSetChanged. An empty list
	 * is ignored.
	 */
	private void showView(List<HongBaoShouYiBean> datas) {
		if (datas.size() > 0) {
			lv.setVisibility(View.VISIBLE);
			if (adapter == null) {
				lv.setInterface(this);
				adapter = new HongBaoShouYiAdapter(datas, context);
				lv.setAdapter(adapter);
			} else {
				adapter.myNotifyDataSetChanged(datas);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的_分享赚钱_红包收益");
	    MobclickAgent.onResume(this);
	    // The receiver is registered here and unregistered in onPause, so each unregister is
	    // matched by a registration and no broadcasts arrive while paused.
	    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的_分享赚钱_红包收益");
		MobclickAgent.onPause(this);
		unregisterReceiver(receiver);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.hongbao_tixian:
			initHongBaoTiXian();
			// The analytics event is recorded after the withdraw check starts. That check is
			// asynchronous, so the event is not delayed by the network call.
			MobclickAgent.onEvent(context,"我的_分享赚钱_红包收益_我要提现");
			break;
		default:
			break;
		}
	}
	/**
	 * 点击我要提现按钮，调用后台服务器判断是否认证接口
	 */
	private void initHongBaoTiXian() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.sample.example/service/app/hasRealized.app",params,new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, String content) {//返回从服务器端获取的JSON数据格式
				if(statusCode==200){
					Log.i("msg","红包收益中点击我要提现判断是否进行过实名认证的数据为==="+content);
					try {
						JSONObject jobj = new JSONObject(content);
						String errorCode = jobj.getString("errorCode");
						if(errorCode.equals("0")){//返回0时进入实名认证页面
							Intent intent = new Intent(context, ShiMingRenZhengActivity.class);
							intent.putExtra("hasRealizedState", "0");
							startActivity(intent);
						}else if("1011".equals(errorCode)||"1012".equals(errorCode)){//用户没有登陆或者没有找到该授权码
							ActivityStackControlUtil.logOut();
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							finish();
						}else{//其他情况判断是否已绑定银行卡
							isBankCard();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			public void onFailure(Throwable error, String content) {
				Log.i("msg","红包收益的  银行卡数据失败===="+content);
			}
		});
	}
	/**
	 * This is the second withdraw step. errorCode "3" opens the card-binding screen, 1011 and 1012
	 * log out, and every other code, including unlisted error codes, opens the withdraw screen. An
	 * empty body or a parse error does nothing.
	 */
	private void isBankCard(){
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.sample.example/service/app/getTrueCardInfo.app", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {//返回从服务器端获取的JSON数据格式
				if(statusCode==200){
					Log.i("msg","获取红包收益中.我要提现判断是否含有银行卡的数据为==="+content);
					if(!TextUtils.isEmpty(content)){
						try {
							JSONObject jobj = new JSONObject(content);
							String errorCode = jobj.getString("errorCode");
							if(errorCode.equals("3")){//判断返回值是否等于3，在没有储蓄卡
								Intent intent = new Intent(context, BoundBankCardActivity.class);
								startActivity(intent);
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){//用户没有登陆或者没有找到该授权码
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(context,LoginActivity.class);
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent(context, HongBaoTiXianActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("msg","红包收益的  银行卡数据失败===="+content);
			}
		});
	}
}
