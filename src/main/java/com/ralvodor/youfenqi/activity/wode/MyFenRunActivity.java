/*
 * Shows a referral-earnings screen: one request fills the totals and the per-level bonus and
 * person counts, and a paged list shows the referred friends for the selected level (1 to 3) in a
 * MyRefreshListView. NetReceiver is registered in onResume and drives loading: when the device is
 * online it fetches the share info and calls initDatas, and when offline it hides the list and
 * detaches the share button. Tapping a level sets BtState, and showBtView recolours the labels and
 * calls setRefreshData. Pull-to-refresh also calls setRefreshData, and scrolling to the end calls
 * onLoad and then getLoadData, all sharing pageNum and datas. Sharing downloads the share image in
 * DownLoadImage and passes the link, title, description and bitmap to WXShare, and any response
 * with errorCode 1011 or 1012 logs out and opens LoginActivity.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.TuiGuangListAdapter;
import com.ralvodor.youfenqi.bean.TuiGuangBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;
import com.ralvodor.youfenqi.view.MyRefreshListView.ILoadListener;
import com.ralvodor.youfenqi.wxapi.WXShare;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the back, level and share taps, and ILoadListener so lv can call
 * onReflash and onLoad.
 */
public class MyFenRunActivity extends Activity implements OnClickListener,ILoadListener {

	private RelativeLayout ui_back;
	private LinearLayout lin_1_ji;
	private LinearLayout lin_2_ji;
	private LinearLayout lin_3_ji;
	private TextView tv_1_ji;
	private TextView tv_2_ji;
	private TextView tv_3_ji;
	private TextView tv_1_ji_money;
	private TextView tv_2_ji_money;
	private TextView tv_3_ji_money;
	private TextView tv_1_ji_person;
	private TextView tv_2_ji_person;
	private TextView tv_3_ji_person;
	private TextView tv_person_num;
	private TextView tv_zong_money;
	private MyRefreshListView lv;
	private Button fenxiang;//分享按钮
	/**
	 * Backing list for the friend list: setRefreshData and the list request in initDatas clear it
	 * before refilling, and getLoadData appends to it.
	 */
	private List<TuiGuangBean> datas = new ArrayList<TuiGuangBean>();
	private TuiGuangListAdapter adapter;
	/**
	 * Initialised to this instance when the activity object is constructed; used for toasts, the
	 * loading dialog and the adapter.
	 */
	private Context context = MyFenRunActivity.this;
	/**
	 * Selected level, sent as the "type" parameter of every friend-list request; only onClick
	 * changes it, and the starting value 1 is what initViews shows first.
	 */
	private int BtState = 1;//标识1,2,3级
	private LoadingCustomProgressDialog loadingDialog;
	/**
	 * Last page requested for the current level: onLoad increments it before getLoadData, and
	 * getLoadData decrements it again when a request fails.
	 */
	private int pageNum = 1;
	/**
	 * The page size is fixed at 20 rows per request. pageNum starts at 1 and is reset to 1 by
	 * setRefreshData and initDatas.
	 */
	private int pageSize = 20;
	private String token;
	// 分享的widget
	private LinearLayout weixin_tiaozhuan;
	private LinearLayout weixin_friend_tiaozhuan;
	private LinearLayout cancel;
	private Dialog dialog;
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	// 网络是否打开
	private boolean isConnected = true;
	// 分享的数据
	private String shareLinkUrl;//分享的路径
	private String shareImgUrl;//分享的图标
	private String shareTitle;//分享的标题
	private String shareDescription;//分享的描述
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tuiguang);
		// Adds this activity to the shared stack; onDestroy removes it again.
		ActivityStackControlUtil.add(this);

		// The token is read from preferences once per creation, with "" as the default, and every
		// request in this class sends it.
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		//1.界面物体初始化
		initViews();
		//2.点击事件
		initListeners();
	}
	
	/**
	 * 获取分享数据
	 */
	private void getShareInfo() {
		//准备封装成员的参数
		RequestParams params = new RequestParams();
		params.put("token", token);//Token
		
		// Network failures and non-200 statuses are ignored without any message, so the share
		// fields simply keep their previous values.
		HttpAssist.get("https://api.loan-demo.example/service/app/getShareInfo.app", params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				if(statusCode == 200){
					// "shareLinkUrl":"文件链接","errorMsg":"","errorCode":
					// "0","shareImgUrl":"图片路径","
					Log.i("aaa", "分享信息="+content);
					if(!TextUtils.isEmpty(content)){
						
						try {
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
								// getString throws JSONException when a key is missing, so the
								// fields assigned before the missing key keep their new values and
								// the later ones keep their old values.
								shareLinkUrl = jo.getString("shareLinkUrl");
								shareImgUrl = jo.getString("shareImgUrl");
								shareTitle = jo.getString("shareTitle");
								shareDescription = jo.getString("shareDescription");
								
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyFenRunActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								// For 1011 or 1012 the session ends: logOut runs first, then
								// LoginActivity is started, then finish closes this screen.
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(MyFenRunActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}
			}
		});
	}

	/**
	 * 友盟统计用法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的_分润收益"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A connectivity broadcast is sticky, so registering here delivers the current network
		// state to NetReceiver at once. That delivery is what triggers getShareInfo and initDatas.
		// The receiver is registered again on every resume and unregistered in onPause.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的_分润收益");
		MobclickAgent.onPause(this);
		// Pairs with registerReceiver in onResume; while the activity is paused, no connectivity
		// broadcasts reach NetReceiver.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas(int BtState) {
		// The loading dialog is created once and reused; the two requests below run at the same
		// time, and the first callback that dismisses it hides it for both.
		if(loadingDialog == null){
			loadingDialog = new LoadingCustomProgressDialog(MyFenRunActivity.this);
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("token",token);
		// Summary request: it fills the total and per-level labels and has no paging.
		HttpAssist.get("https://api.loan-demo.example/service/app/getGeneralizeInfo.app", params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {}
			
			@Override
			public void onSuccess(int statusCode, String content) {

				if(statusCode == 200){
					
					Log.i("aaa", "我的_分润收益="+content);
					// With an empty body, the dialog is closed and a toast is shown. Error codes
					// other than 0, 1011 and 1012 close the dialog, show the server's message and
					// leave the labels unchanged.
					if(TextUtils.isEmpty(content)){
						loadingDialog.dismiss();
						Toast.makeText(context, "获取分润收益的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
							
								// All eight keys are read with getString before any label changes,
								// so one missing key jumps to the catch and leaves every label as
								// it was.
								String totalBonus = jo.getString("totalBonus");
								String levelTwoBonus = jo.getString("levelTwoBonus");
								String levelThreeBonus = jo.getString("levelThreeBonus");
								String levelOneBonus = jo.getString("levelOneBonus");
								String levelOneNum = jo.getString("levelOneNum");
								String levelTwoNum = jo.getString("levelTwoNum");
								String levelThreeNum = jo.getString("levelThreeNum");
								String totalNum = jo.getString("totalNum");
								
								// For example, totalNum "5" and totalBonus "12.50" show as "5人"
								// and "12.50元".
								tv_person_num.setText(totalNum+"人");//总人数
								tv_zong_money.setText(totalBonus+"元");//总金额
								tv_1_ji_money.setText(levelOneBonus+"元");
								tv_2_ji_money.setText(levelTwoBonus+"元");
								tv_3_ji_money.setText(levelThreeBonus+"元");
								tv_1_ji_person.setText(levelOneNum+"人");
								tv_2_ji_person.setText(levelTwoNum+"人");
								tv_3_ji_person.setText(levelThreeNum+"人");
								
								loadingDialog.dismiss();
								
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyFenRunActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								ActivityStackControlUtil.logOut();
								Intent intent = new Intent(MyFenRunActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
								loadingDialog.dismiss();
							}else{
								loadingDialog.dismiss();
								Toast.makeText(context, jo.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							loadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		// Page 1 is requested here, so the next onLoad asks for page 2.
		pageNum = 1;
		//准备封装成员的参数
		RequestParams friendListParams = new RequestParams();
		friendListParams.put("token",token);//Token 登录
		friendListParams.put("pageNum",pageNum+"");//pageNum - 当前页码
		friendListParams.put("pageSize",pageSize+"");//pageSize - 每页数量
		friendListParams.put("type",BtState+"");//type - 推广类型(1:一级推广  2:二级推广 3:三级推广)
		// Friend-list request for page 1 of the given level, sent alongside the summary request
		// above.
		HttpAssist.get("https://api.loan-demo.example/service/app/getFriendList.app", friendListParams ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				
				if(statusCode == 200){
					//errorCode";:"0","","errorMsg":"","totalPage":1,"items":[],
					Log.i("aaa", "分页="+content);
					if(TextUtils.isEmpty(content)){
						loadingDialog.dismiss();
						lv.reflashComplete();
					}else{
					
						try {
							// The list is cleared before parsing, so a bad or empty response
							// leaves datas empty. The adapter is told at once, because
							// showView ignores an empty list.
							datas.clear();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							JSONObject jo = new JSONObject(content);
							// An empty object "{}" returns after closing the dialog, which leaves
							// datas cleared.
							if(jo.length()==0){
								loadingDialog.dismiss();
								return;
							}else{
								//errorCode";:"0","","errorMsg":"","totalPage":2,"items":[{"phone","time","totalBonus","nickname"}],
								String errorCode = jo.getString("errorCode");
								 if("0".equals(errorCode)){
									JSONArray items = jo.getJSONArray("items");
								
									// With no items, showView is not reached, so lv keeps whatever
									// visibility it had.
									if(items.length()==0){
										loadingDialog.dismiss();
										return;
									}
									
									// Each item needs all four string keys; if one is missing, the
									// rows added so far stay in datas, but showView is skipped
									// because control moves to the catch.
									for(int i = 0 ;i<items.length() ;i++){
										//phone","time","totalBonus","nickname"
										JSONObject item = items.getJSONObject(i);
										String time = item.getString("time");
										String phone = item.getString("phone");
										String totalBonus = item.getString("totalBonus");
										String nickname = item.getString("nickname");
										TuiGuangBean bean= new TuiGuangBean();
										bean.setNickname(nickname);
										bean.setPhone(phone);
										bean.setTime(time);
										bean.setTotalBonus(totalBonus);
										datas.add(bean);
									}

									showView(datas);
									//关闭加载框
									loadingDialog.dismiss();
									//通知listview完成加载数据
									lv.reflashComplete();
									 
								 }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
										Toast.makeText(MyFenRunActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
										ActivityStackControlUtil.logOut();
										Intent intent = new Intent(MyFenRunActivity.this,LoginActivity.class);
										startActivity(intent);
										finish();
										loadingDialog.dismiss();
								 }
							}
						} catch (JSONException e) {
							//关闭加载框
							loadingDialog.dismiss();
							e.printStackTrace();
						}		
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On a network failure, datas is left as it was and only the dialog and the
				// refresh indicator are ended.
				loadingDialog.dismiss();
				//通知listview完成加载数据
				lv.reflashComplete();
			}
		});
	}
	
	/**
	 * 重置数据
	 */
	private void setRefreshData(int BtState) {
		// Runs the same page-1 friend-list request as initDatas, but without the loading dialog;
		// level taps and pull-to-refresh both use it.
		pageNum = 1;
		//准备封装成员的参数
		RequestParams params = new RequestParams();
		params.put("token",token);//Token 登录
		params.put("pageNum",pageNum+"");//pageNum - 当前页码
		params.put("pageSize",pageSize+"");//pageSize - 每页数量
		params.put("type",BtState+"");//type - 推广类型(1:一级推广  2:二级推广 3:三级推广)
		HttpAssist.get("https://api.loan-demo.example/service/app/getFriendList.app", params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure keeps the previous rows and only stops the refresh indicator.
				Toast.makeText(MyFenRunActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				//通知listview完成加载数据
				lv.reflashComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				if(statusCode == 200){
					//errorCode";:"0","","errorMsg":"","totalPage":1,"items":[],
					Log.i("aaa", "分页="+content);
					if(TextUtils.isEmpty(content)){
						//通知listview完成加载数据
						lv.reflashComplete();
					}else{
					
						try {
							// Uses the same clear-then-notify order as initDatas, so the old
							// level's rows disappear even if parsing fails.
							datas.clear();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							JSONObject jo = new JSONObject(content);
							//errorCode";:"0","","errorMsg":"","totalPage":2,"items":[{"phone","time","totalBonus","nickname"}],
							String errorCode = jo.getString("errorCode");
							 // An empty items array still reaches showView, which ignores an empty
							 // list, so the list stays visible but has no rows.
							 if("0".equals(errorCode)){
								JSONArray items = jo.getJSONArray("items");
							
								for(int i = 0 ;i<items.length() ;i++){
									//phone","time","totalBonus","nickname"
									JSONObject item = items.getJSONObject(i);
									String time = item.getString("time");
									String phone = item.getString("phone");
									String totalBonus = item.getString("totalBonus");
									String nickname = item.getString("nickname");
									TuiGuangBean bean= new TuiGuangBean();
									bean.setNickname(nickname);
									bean.setPhone(phone);
									bean.setTime(time);
									bean.setTotalBonus(totalBonus);
									datas.add(bean);
								}

								showView(datas);
								//通知listview完成加载数据
								lv.reflashComplete();
								 
							 }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
									Toast.makeText(MyFenRunActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(MyFenRunActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
							 }
						} catch (JSONException e) {
							//通知listview完成加载数据
							lv.reflashComplete();
							e.printStackTrace();
						}		
					}
				}
			}
		});
	}
	
	/**
	 * 填充数据
	 */
	private void getLoadData(int BtState) {
		
		//准备封装成员的参数
		RequestParams params = new RequestParams();
		// Uses the pageNum that onLoad has already advanced, and does not clear datas, so the new
		// rows are appended.
		params.put("token",token);//Token 登录
		params.put("pageNum",pageNum+"");//pageNum - 当前页码
		params.put("pageSize",pageSize+"");//pageSize - 每页数量
		params.put("type",BtState+"");//type - 推广类型(1:一级推广  2:二级推广 3:三级推广)
		HttpAssist.get("https://api.loan-demo.example/service/app/getFriendList.app", params ,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(MyFenRunActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				// Hands back the page that onLoad claimed, so the next scroll asks for the same
				// page again.
				pageNum--;
				lv.loadComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				
				if(statusCode == 200){
					//errorCode";:"0","","errorMsg":"","totalPage":1,"items":[],
					Log.i("aaa", "分页="+content);
					if(TextUtils.isEmpty(content)){
						// An empty body also hands the page back.
						pageNum--;
						lv.loadComplete();
					}else{
					
						try {
							JSONObject jo = new JSONObject(content);
							//errorCode";:"0","","errorMsg":"","totalPage":2,"items":[{"phone","time","totalBonus","nickname"}],
							String errorCode = jo.getString("errorCode");
							 if("0".equals(errorCode)){
								JSONArray items = jo.getJSONArray("items");
							
								for(int i = 0 ;i<items.length() ;i++){
									//phone","time","totalBonus","nickname"
									JSONObject item = items.getJSONObject(i);
									String time = item.getString("time");
									String phone = item.getString("phone");
									String totalBonus = item.getString("totalBonus");
									String nickname = item.getString("nickname");
									TuiGuangBean bean= new TuiGuangBean();
									bean.setNickname(nickname);
									bean.setPhone(phone);
									bean.setTime(time);
									bean.setTotalBonus(totalBonus);
									// New rows go after the existing ones; for example, 20 rows
									// from page 1 plus 7 from page 2 give 27 rows.
									datas.add(bean);
								}

								// By this point the adapter already exists, so showView takes the
								// myNotifyDataSetChanged path with the grown list.
								showView(datas);
								//通知listview完成加载数据
								lv.loadComplete();
								 
							 }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
									Toast.makeText(MyFenRunActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(MyFenRunActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
							 }
						} catch (JSONException e) {
							// A parse error here gives the page back, so the next scroll asks
							// for it again.
							pageNum--;
							lv.loadComplete();
							e.printStackTrace();
						}		
					}
				}
			}
		});
	}

	/**
	 * 填充数据
	 * @param datas
	 */
	private void showView(List<TuiGuangBean> datas) {
		// An empty list changes nothing, not even the visibility, so earlier rows or a hidden
		// state stay as they are.
		if(datas.size()>0){
			lv.setVisibility(View.VISIBLE);
			
			if(adapter==null){
				// setInterface(this) runs only when the adapter is first created, so lv is given
				// this listener only after the first non-empty result.
				lv.setInterface(this);
				adapter = new TuiGuangListAdapter(context,datas);
				lv.setAdapter(adapter);
			}else{
				adapter.myNotifyDataSetChanged(datas);
			}
		}
	}

	/**
	 * 初始化点击事件
	 */
	private void initListeners() {
		// NetReceiver later detaches and reattaches the share button's listener as connectivity
		// changes.
		ui_back.setOnClickListener(this);
		lin_1_ji.setOnClickListener(this);
		lin_2_ji.setOnClickListener(this);
		lin_3_ji.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
	}

	/**
	 * 初始化widget
	 */
	private void initViews() {
		// Each cast must match the view type in activity_my_tuiguang, or a ClassCastException is
		// thrown here.
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);//返回
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);//标题
		lv = (MyRefreshListView) findViewById(R.id.tuiguang_list);//listview
		
		ui_title_content.setText("分润收益");
		lin_1_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_1_ji);//1级别LineLayout
		lin_2_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_2_ji);//2级别LineLayout
		lin_3_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_3_ji);//3级别LineLayout
		tv_1_ji = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji);//1级别
		tv_1_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji_money);//收益
		tv_1_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji_person);//人数
		tv_2_ji = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji);//2级别
		tv_2_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji_money);//收益
		tv_2_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji_person);//人数
		tv_3_ji = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji);//3级别
		tv_3_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji_money);//收益
		tv_3_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji_person);//人数
		tv_person_num = (TextView) findViewById(R.id.my_tuiguang_tv_person_num);//总人数
		tv_zong_money = (TextView) findViewById(R.id.my_tuiguang_tv_zong_money);//总收益
		// All nine level labels must be looked up before this point, because showBtView recolours
		// them and then sends the first page-1 request for level 1.
		fenxiang = (Button) findViewById(R.id.tuiguang_fenxiang);//分享赚钱
		
		//显示item效果
		showBtView(BtState);
	
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; each level tap goes through showBtView, which recolours the
		// labels and reloads the list.
		switch (v.getId()) {
		case R.id.tuiguang_fenxiang://分享
			ShareDialog(MyFenRunActivity.this);
			MobclickAgent.onEvent(this,"我的_分享赚钱_分润收益_我要分享赚钱");//友盟统计
			break;
		case R.id.my_tuiguang_lin_1_ji://1级
			// Tapping the level that is already selected still reloads page 1 of that level.
			BtState = 1;
			showBtView(BtState);
			break;
		case R.id.my_tuiguang_lin_2_ji://2级
			BtState = 2;
			showBtView(BtState);
			break;
		case R.id.my_tuiguang_lin_3_ji://3级
			BtState = 3;
			showBtView(BtState);
			break;
		case R.id.ui_back://返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 改变按钮Item的效果
	 * @param BtState
	 */
	private void showBtView(int BtState) {
		// Each case colours the selected level's three labels red and the other six gray, then
		// reloads page 1; any value other than 1 to 3 changes nothing and sends no request.
		switch (BtState) {
		case 1:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			//重置数据
			setRefreshData(BtState);
			
			break;
		case 2:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			//重置数据
			setRefreshData(BtState);
			
			break;
		case 3:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));//灰色
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));//红色
			//重置数据
			setRefreshData(BtState);
			
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the stack it joined in onCreate.
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onLoad(String time) {
		// The page number advances before the request (and goes back when it fails). For example,
		// after the first page (pageNum 1) a scroll requests pageNum 2 with pageSize 20, which is
		// rows 21–40.
		pageNum++;
		// Fetches the page just claimed for the current level; getLoadData ends the load indicator
		// on every path except when the error code is neither 0 nor 1011 or 1012.
		getLoadData(BtState);
	}

	@Override
	public void onReflash(String time) {
		// 重置后从第一页开始，加载更多时再翻页
		setRefreshData(BtState);
	}
	
	/** 分享对话框 */
	private void ShareDialog(Context mContext) {
		// A new dialog is built on every share tap, and the field then points to the newest one.
		dialog = new Dialog(mContext, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.my_share_act, null);

		// 设置全屏
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, layoutParams);
		dialog.setCanceledOnTouchOutside(true);

		Window win = dialog.getWindow();
		// Clearing the decor padding and setting the width to FILL_PARENT lets the sheet span the
		// full screen width, while its height wraps the content.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		dialog.show();

		// These views come from the inflated layout v, not from the activity's own layout.
		weixin_tiaozhuan = (LinearLayout) v.findViewById(R.id.weixin_tiaozhuan);//微信界面
		weixin_friend_tiaozhuan = (LinearLayout) v.findViewById(R.id.weixin_haoyou_tiaozhuan);//微信好友界面
		cancel = (LinearLayout) v.findViewById(R.id.cancel);//取消的

		weixin_tiaozhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// bonusNum and userPhone are read from preferences at tap time, defaulting to "";
				// passing true selects the first branch in onPostExecute.
				String bonusNum = (String) SharedPreferencesUtils.getParam(MyFenRunActivity.this, "bonusNum", "");
				String userPhone = (String) SharedPreferencesUtils.getParam(MyFenRunActivity.this, "userPhone", "");
				Log.i("aaa", "分享  bonusNum="+bonusNum +"----userPhone="+userPhone);
				new DownLoadImage(true,userPhone,bonusNum).execute(shareImgUrl);
			}
		});

		weixin_friend_tiaozhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String bonusNum = (String) SharedPreferencesUtils.getParam(MyFenRunActivity.this, "bonusNum", "");
				String userPhone = (String) SharedPreferencesUtils.getParam(MyFenRunActivity.this, "userPhone", "");
				Log.i("aaa", "分享2  bonusNum="+bonusNum +"----userPhone="+userPhone);
				// Passing false selects the second branch in onPostExecute, which uses the other
				// share target and analytics event.
				new DownLoadImage(false,userPhone,bonusNum).execute(shareImgUrl);
				
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog that was most recently assigned to the field.
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Downloads the share image on a background thread, then shares from the main thread; state
	 * chooses which boolean goes to shareWebPage.
	 */
	private class DownLoadImage extends AsyncTask<String, Integer, Bitmap> {
				
		private boolean state;
		private String userPhone;
		private String bonusNum;
		
		public DownLoadImage(boolean state, String userPhone, String bonusNum) {
			super();
			this.state = state;
			this.userPhone = userPhone;
			this.bonusNum = bonusNum;
		}

		// 后台运行线程
		@Override
		protected Bitmap doInBackground(String... urls) {
			Log.i("abbb", "异步加载图片开始！");
			Bitmap tmpBitmap = null;
			// Only the first URL passed to execute is used.
			String url = urls[0];
			Log.i("abbb", "url="+url);
			try {
				// Any exception during opening or decoding is caught, and a null bitmap is then
				// passed on to onPostExecute.
				InputStream is = new URL(url).openStream();
				tmpBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("abbb", e.getMessage());
			}
			return tmpBitmap;
		}

		// 更新进度
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Log.i("abbb", "进程进度：" + values);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The two branches differ only in the boolean passed to shareWebPage and in the
			// analytics event name.
			if(state){
				// The link is shareLinkUrl followed by "?phone=" and "&recommendNum=" with the raw
				// values; for userPhone "p" and bonusNum "7" it ends in "?phone=p&recommendNum=7".
				WXShare.getInstance(MyFenRunActivity.this).shareWebPage(true,shareLinkUrl+"?phone="+userPhone+"&recommendNum="+bonusNum,shareTitle,shareDescription, result);//true对应微信平台WXSceneTimeline，false为WXSceneSession
				MobclickAgent.onEvent(MyFenRunActivity.this,"我的_分享赚钱_分润收益_我要分享赚钱_分享到朋友圈");//友盟统计
			}else{
				WXShare.getInstance(MyFenRunActivity.this).shareWebPage(false,shareLinkUrl+"?phone="+userPhone+"&recommendNum="+bonusNum,shareTitle,shareDescription, result);//true对应微信平台WXSceneTimeline，false为WXSceneSession
				MobclickAgent.onEvent(MyFenRunActivity.this,"我的_分享赚钱_分润收益_我要分享赚钱_分享到好友");//友盟统计
			}
		}
	}
	
	/**
	 * 用于监听设备网络设置的变化
	 */

	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity broadcasts are handled; any other action is ignored.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// 网络状态发生变化后，有网络时重新加载数据，没有网络时隐藏列表并禁用分享
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {// 当有网络时
					// Reattaches the share listener that the offline branch removed.
					fenxiang.setOnClickListener(MyFenRunActivity.this);
					getShareInfo();
					// Reloads with the current BtState, so the selected level survives a reconnect
					// or a return to this screen.
					initDatas(BtState);
				} else {// 当网络断开时
					// While offline, the share button does nothing when tapped.
					fenxiang.setOnClickListener(null);
					isConnected = false;
					// The list stays hidden until showView receives a non-empty page and makes it
					// visible again.
					lv.setVisibility(View.GONE);
				}
			}
		}

	}

}
