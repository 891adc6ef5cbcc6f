/*
 * Shows the signed-in user's referral earnings. One request fills the total and per-tier bonus and
 * head-count labels. A paged request fills a pull-to-refresh list with the friends of the tier
 * chosen by tapping one of three tier panels. The token read from preferences goes into every
 * request, and the selected tier (BtState) becomes the list request's type parameter. Refresh
 * resets pageNum to 1 and replaces the shared datas list, while load-more raises pageNum and
 * appends to it; an errorCode of 1011 or 1012 from any response logs the user out and opens the
 * guide page.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.TuiGuangListAdapter;
import com.ralvodor.youfenqi.bean.TuiGuangBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back bar and the three tier panels, and as the list's
 * load/refresh listener once showView registers it.
 */
public class MyTuiguangActivity extends Activity implements View.OnClickListener,MyRefreshListView.ILoadListener{
	private RelativeLayout ui_back;//返回
	private MyRefreshListView lv;
	private TextView tv_1_ji;
	/**
	 * One list shared by every request path and handed to the adapter by reference: refresh clears
	 * and refills it, and load-more appends to it.
	 */
	private List<TuiGuangBean> datas = new ArrayList<TuiGuangBean>();
	private TextView tv_1_ji_money;
	private TextView tv_1_ji_person;
	private LinearLayout lin_1_ji;
	private TextView tv_2_ji;
	private TextView tv_2_ji_money;
	private TextView tv_2_ji_person;
	private LinearLayout lin_2_ji;
	private TextView tv_3_ji;
	private TextView tv_3_ji_money;
	private TextView tv_3_ji_person;
	private LinearLayout lin_3_ji;
	private TextView tv_person_num;
	private TextView tv_zong_money;
	private Context context = this;
	private TuiGuangListAdapter adapter;
	/**
	 * Read once in onCreate before initViews, because initViews already fires the first list
	 * request; if nothing is stored, an empty string is sent.
	 */
	private String token;
	/**
	 * Selected tier, 1 to 3, sent as the list request's type and kept so that load-more and
	 * refresh query the same tier.
	 */
	private int BtState=1;
	/**
	 * Page to request next: 1 after each refresh and raised by one per load-more, e.g. two
	 * load-mores after a refresh request pages 2 and 3.
	 */
	private int pageNum=1;
	/**
	 * Rows asked for per page, sent as a string with every list request.
	 */
	private int pageSize=20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tuiguang);
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		initViews();//初始化控件
		initDatas(BtState);//初始化数据
		initListeners();//初始化监听事件
	}

	/**
	 * Starts two independent asynchronous requests: the summary, which is not filtered by tier,
	 * and one friend-list page for the given tier at the current pageNum. Both answer later on the
	 * handler callbacks, so labels and list fill in after onCreate has returned.
	 */
	private void initDatas(int type) {
			RequestParams params = new RequestParams();
			params.put("token",token );
			HttpAssist.get("https://app.installment.example/service/app/getGeneralizeInfo.app", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// Only a 200 status is handled; any other status leaves the screen unchanged.
					if(statusCode==200){
						Log.i("aaa", "推广赚钱="+content);
						try {
							JSONObject jo = new JSONObject(content);
							// getString throws JSONException when a key is missing; the catch
							// below only prints it, so the labels keep their previous text.
							String errorCode = jo.getString("errorCode");
							// errorCode 0 means success, and each value is shown as received with
							// a unit suffix, e.g. totalBonus "12.5" becomes "12.5元" and totalNum
							// "3" becomes "3人".
							if("0".equals(errorCode)){
								String totalBonus = jo.getString("totalBonus");//总奖励
								String levelTwoBonus = jo.getString("levelTwoBonus");//二级奖励
								String levelThreeBonus = jo.getString("levelThreeBonus");//三级奖励
								String levelOneBonus = jo.getString("levelOneBonus");//一级奖励
								//人数
								String levelOneNum = jo.getString("levelOneNum");//一级人数
								String levelTwoNum = jo.getString("levelTwoNum");//二级人数
								String levelThreeNum = jo.getString("levelThreeNum");//三级人数
								String totalNum = jo.getString("totalNum");//总人数	
								tv_person_num.setText(totalNum+"人");//总人数	
								tv_zong_money.setText(totalBonus+"元");//总奖励
								tv_1_ji_money.setText(levelOneBonus+"元");//一级奖励
								tv_2_ji_money.setText(levelTwoBonus+"元");//二级奖励
								tv_3_ji_money.setText(levelThreeBonus+"元");//三级奖励
								tv_1_ji_person.setText(levelOneNum+"人");//一级人数
								tv_2_ji_person.setText(levelTwoNum+"人");//二级人数
								tv_3_ji_person.setText(levelThreeNum+"人");//三级人数
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyTuiguangActivity.this,"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								//清空所有已经打开的页面
								ActivityStackControlUtil.logOut();
								//回到引导页面
								Intent intent = new Intent(MyTuiguangActivity.this,GuidePageActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// A network failure only shows a toast; the summary labels keep their old
					// text.
					Toast.makeText(MyTuiguangActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				}
			});
			RequestParams params2 = new RequestParams();
			params2.put("token",token );
			// Uses pageNum as it stands, without the reset to 1 that setRefreshData performs.
			params2.put("pageNum",""+pageNum);
			params2.put("pageSize",""+pageSize);
			params2.put("type",""+type);
			HttpAssist.get("https://app.installment.example/service/app/getFriendList.app", params2, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if(statusCode==200){
						Log.i("aaa", "分页="+content);
						// An empty body still ends the refresh indicator, so the list does not
						// stay in its refreshing state.
						if(TextUtils.isEmpty(content)){
							lv.reflashComplete();
						}else{
							try {
								// Cleared before parsing so that this page replaces, rather than
								// adds to, what the list held.
								datas.clear();
								JSONObject jo = new JSONObject(content);
								String errorCode = jo.getString("errorCode");
								if("0".equals(errorCode)){
									JSONArray JSONitems = jo.getJSONArray("items");
									// Each item must carry time, phone, totalBonus and nickname;
									// one missing key jumps to the catch and abandons the rest of
									// the page.
									for (int i=0;i<JSONitems.length();i++) {
										JSONObject joitems = JSONitems.getJSONObject(i);
										String time = joitems.getString("time");
										String phone = joitems.getString("phone");
										String totalBonus = joitems.getString("totalBonus");
										String nickname = joitems.getString("nickname");
										TuiGuangBean bean = new TuiGuangBean();
										bean.setNickname(nickname);
										bean.setPhone(phone);
										bean.setTime(time);
										bean.setTotalBonus(totalBonus);
										datas.add(bean);
									}
									// On the first page, showView creates the adapter and only
									// then registers this activity for the list's load and refresh
									// callbacks.
									showView(datas);
									lv.reflashComplete();
								}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
									Toast.makeText(MyTuiguangActivity.this,"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									//清空所有已经打开的页面
									ActivityStackControlUtil.logOut();
									//回到引导页面
									Intent intent = new Intent(MyTuiguangActivity.this,GuidePageActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} 
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(MyTuiguangActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
					// Ends the refresh indicator even when the request fails.
					lv.reflashComplete();
				}
			});
	}
	
	/**
	 * Path for pull-to-refresh and tier switches: resets pageNum to 1, requests the first page for
	 * the tier, replaces datas on success, and ends the list's refresh state with reflashComplete.
	 */
	private void setRefreshData(int type){
		pageNum=1;
		RequestParams params2 = new RequestParams();
		params2.put("token",token );
		params2.put("pageNum",""+pageNum);
		params2.put("pageSize",""+pageSize);
		params2.put("type",""+type);
		HttpAssist.get("https://app.installment.example/service/app/getFriendList.app", params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode==200){
					Log.i("aaa", "分页="+content);
					if(TextUtils.isEmpty(content)){
						lv.reflashComplete();
					}else{
						try {
							datas.clear();
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
								JSONArray JSONitems = jo.getJSONArray("items");
								for (int i=0;i<JSONitems.length();i++) {
									JSONObject joitems = JSONitems.getJSONObject(i);
									String time = joitems.getString("time");
									String phone = joitems.getString("phone");
									String totalBonus = joitems.getString("totalBonus");
									String nickname = joitems.getString("nickname");
									TuiGuangBean bean = new TuiGuangBean();
									bean.setNickname(nickname);
									bean.setPhone(phone);
									bean.setTime(time);
									bean.setTotalBonus(totalBonus);
									datas.add(bean);
								}
								showView(datas);
								lv.reflashComplete();
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyTuiguangActivity.this,"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								//清空所有已经打开的页面
								ActivityStackControlUtil.logOut();
								//回到引导页面
								Intent intent = new Intent(MyTuiguangActivity.this,GuidePageActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(MyTuiguangActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				lv.reflashComplete();
			}
		});
	}
	
	/**
	 * Load-more path: requests the page that onLoad has just advanced pageNum to, appends the
	 * parsed rows to datas without clearing, and ends the list's loading state with loadComplete
	 * rather than reflashComplete.
	 */
	private void getLoadData(int type){
		RequestParams params2 = new RequestParams();
		params2.put("token",token );
		params2.put("pageNum",""+pageNum);
		params2.put("pageSize",""+pageSize);
		params2.put("type",""+type);
		HttpAssist.get("https://app.installment.example/service/app/getFriendList.app", params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode==200){
					Log.i("aaa", "分页="+content);
					if(TextUtils.isEmpty(content)){
						// An empty body ends the loading state without adding rows.
						lv.loadComplete();
					}else{
						try {
							// There is no datas.clear() here, so with pageSize 20 a second page
							// leaves datas holding up to 40 rows.
							JSONObject jo = new JSONObject(content);
							String errorCode = jo.getString("errorCode");
							if("0".equals(errorCode)){
								JSONArray JSONitems = jo.getJSONArray("items");
								for (int i=0;i<JSONitems.length();i++) {
									JSONObject joitems = JSONitems.getJSONObject(i);
									String time = joitems.getString("time");
									String phone = joitems.getString("phone");
									String totalBonus = joitems.getString("totalBonus");
									String nickname = joitems.getString("nickname");
									TuiGuangBean bean = new TuiGuangBean();
									bean.setNickname(nickname);
									bean.setPhone(phone);
									bean.setTime(time);
									bean.setTotalBonus(totalBonus);
									datas.add(bean);
								}
								showView(datas);
								lv.loadComplete();
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
								Toast.makeText(MyTuiguangActivity.this,"登录超时，请重新登录", Toast.LENGTH_SHORT).show();
								//清空所有已经打开的页面
								ActivityStackControlUtil.logOut();
								//回到引导页面
								Intent intent = new Intent(MyTuiguangActivity.this,GuidePageActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(MyTuiguangActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				lv.loadComplete();
			}
		});
	}
	
	/**
	 * Builds the adapter on the first call and registers this activity as the list's interface, so
	 * onLoad and onReflash can fire only after a first page has been shown. Later calls pass the
	 * list to myNotifyDataSetChanged instead.
	 */
	private void showView(List<TuiGuangBean> datas) {
		if(adapter==null){
			//设置下拉接口
			lv.setInterface(this);
			adapter = new TuiGuangListAdapter(context, datas);
			lv.setAdapter(adapter);
		}else{
			adapter.myNotifyDataSetChanged(datas);
		}
	}

	/**
	 * Attaches clicks for the back bar and the three tier panels; this runs after both initial
	 * data requests in onCreate have started.
	 */
	private void initListeners() {
		ui_back.setOnClickListener(this);
		lin_1_ji.setOnClickListener(this);
		lin_2_ji.setOnClickListener(this);
		lin_3_ji.setOnClickListener(this);
	}

	/**
	 * Looks up every view and sets the title, then applies BtState through showBtView, which also
	 * starts the first list refresh; all nine tier TextViews must be found before that call.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {//初始化控件
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		lv = (MyRefreshListView) findViewById(R.id.tuiguang_list);
		ui_title_content.setText("推广赚钱");
		lin_1_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_1_ji);
		lin_2_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_2_ji);
		lin_3_ji = (LinearLayout) findViewById(R.id.my_tuiguang_lin_3_ji);
		tv_1_ji = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji);
		tv_1_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji_money);
		tv_1_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_1_ji_person);
		tv_2_ji = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji);
		tv_2_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji_money);
		tv_2_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_2_ji_person);
		tv_3_ji = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji);
		tv_3_ji_money = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji_money);
		tv_3_ji_person = (TextView) findViewById(R.id.my_tuiguang_tv_3_ji_person);

		tv_person_num = (TextView) findViewById(R.id.my_tuiguang_tv_person_num);
		tv_zong_money = (TextView) findViewById(R.id.my_tuiguang_tv_zong_money);
		
		showBtView(BtState);
	}

	/**
	 * Tapping a tier panel stores the tier in BtState and lets showBtView recolour the labels and
	 * reload page 1; tapping the active tier again still reloads it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_tuiguang_lin_1_ji:
			BtState = 1;
			showBtView(BtState);
			break;
		case R.id.my_tuiguang_lin_2_ji:
			BtState = 2;
			showBtView(BtState);
			break;
		case R.id.my_tuiguang_lin_3_ji:
			BtState = 3;
			showBtView(BtState);
			break;
		case R.id.ui_back://返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Colours the chosen tier's label, money and head-count red and the other two tiers gray, then
	 * reloads page 1 for that tier. A value outside 1 to 3 matches no case, so nothing is
	 * recoloured and no request is made.
	 */
	private void showBtView(int btState) {
		switch(btState){
		case 1:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			setRefreshData(btState);
			break;
		case 2:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			setRefreshData(btState);
			break;
		case 3:
			tv_1_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_1_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_1_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji_money.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_2_ji_person.setTextColor(getResources().getColor(R.color.main_text_gray));
			tv_3_ji.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_3_ji_money.setTextColor(getResources().getColor(R.color.main_text_red));
			tv_3_ji_person.setTextColor(getResources().getColor(R.color.main_text_red));
			setRefreshData(btState);
			break;
		}
	}

	/**
	 * Undoes the registration with ActivityStackControlUtil made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * Called by the list for load-more; pageNum is advanced before the request, e.g. from 1 to 2
	 * on the first load after a refresh. The time argument is not used.
	 */
	@Override
	public void onLoad(String time) {
		pageNum++;
		getLoadData(BtState); 
	}

	/**
	 * Pull-to-refresh reloads page 1 of the current tier; the time argument is not used.
	 */
	@Override
	public void onReflash(String time) {
		setRefreshData(BtState);
	}
}
