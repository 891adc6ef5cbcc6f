/*
 * Shows the user's income and expense records as a paged list, filtered by two drop-down menus:
 * record type and time range. Three request methods build the same query from token, pageNum,
 * pageSize and the two 1-based filter indices. All three write into the shared data list, which
 * showView hands to the adapter. initData replaces the list at start and on each menu selection,
 * getLoadData appends the next page when the list asks for more, and setRefreshData goes back to
 * page one on pull-to-refresh. A session-expired reply in any of them logs out, opens the guide
 * page and closes this screen.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MyTradeDetailAdapter;
import com.ralvodor.youfenqi.bean.MyTradeDetailBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.DropDownMenu;
import com.ralvodor.youfenqi.view.MyRefreshListView;
import com.ralvodor.youfenqi.view.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收支明细
 */
public class MyTradeDetailActivity extends Activity implements View.OnClickListener, MyRefreshListView.ILoadListener {
  

    /**
     * Read from preferences in onCreate, falling back to an empty string, and sent unchanged with
     * every request.
     */
    private String token;

    private MyRefreshListView mList;

    private MyTradeDetailAdapter adapter;
    
    private DropDownMenu mMenu;
    
    private RelativeLayout ui_back;


    /**
     * Sent as detailType; it is the 0-based menu row plus one, so the default 1 matches the first
     * entry of detailTypes. For example, picking row 2 ("加油充值") sets it to 3.
     */
    private int detail_index = 1;//明细类别索引
    
    private int date_index = 1;//时间索引
    
    /**
     * onLoad increments this before fetching, and a failed load decrements it again. Refreshing or
     * changing a filter resets it to 1.
     */
    private int pageNum = 1;//要取的第几页

    private int pageSize = 20;//每页的数据条数
    
    /**
     * One list instance is shared with the adapter. First-page fetches in initData and
     * setRefreshData clear it, while getLoadData appends to it.
     */
    private List<MyTradeDetailBean> data = new ArrayList<MyTradeDetailBean>();//显示的数据集合
    
    final String[] detailTypes = {"邀请收益", "购买收益", "加油充值", "红包抵现"};
    final String[] timeRanges = {"全部", "一个星期","一个月","一年"};

	/**
	 * These must be the first entries of detailTypes and timeRanges, because both indices start at
	 * 1, which is menu row 0.
	 */
	final String[] defaultTitles = new String[] { "邀请收益", "全部" };

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade_detail);
        // The token is loaded before initData, because the first request needs it.
        token = (String) SharedPreferencesUtils.getParam(MyTradeDetailActivity.this, "token", "");
		 
		 ui_back = (RelativeLayout)findViewById(R.id.ui_back);
		 ((TextView) findViewById(R.id.ui_title_content)).setText("收支明细");
		 
		 ui_back.setOnClickListener(this);
		 
		 // initViews must run first, since showView uses mList, which is only assigned there.
		 initViews();
		 initData();
    }
    

	/**
	 * Fetches page pageNum for the current filters and replaces the shown rows. Unlike the other
	 * two loaders, it does not signal the list's loading indicators.
	 */
	private void initData() {
    	
    	RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("pageNum", ""+pageNum);
		params.put("pageSize", ""+pageSize);
		params.put("detailType", ""+detail_index);//类型
		params.put("timeType", ""+date_index);//时间类型

		HttpAssist.get("https://app.tradeservice.example/service/app/getTradeDetail.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Any status other than 200 is ignored without user feedback.
						if (statusCode == 200) {
							Log.i("aaa",
									"获取收支明细分页列表=" + content);
							if (TextUtils.isEmpty(content)) {
								return;
							}
							try {
								// Cleared before parsing, so the new filter's page replaces the
								// previous rows instead of being appended to them.
								data.clear();
								JSONObject jo = new JSONObject(content);
								// getString throws JSONException when the key is absent; the catch
								// below only prints it.
								String errorCode = jo.getString("errorCode");
								if ("0".equals(errorCode)) {
									JSONArray json = jo.getJSONArray("items");
									for (int i = 0; i < json.length(); i++) {
										JSONObject ob = json.getJSONObject(i);
										String time = ob.getString("time");
										String detailType = ob.getString("detailType");
										String detailName = ob.getString("detailName");
										String money = ob.getString("money");
										
										MyTradeDetailBean bean = new MyTradeDetailBean();
										bean.setDetailName(detailName);
										bean.setDetailType(detailType);
										bean.setMoney(money);
										bean.setTime(time);
										
										data.add(bean);
									}
									
									// showView is called once, after the whole page has been
									// parsed.
									showView(data);
								} else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									//登录超时，清除登录缓存 
									Toast.makeText(MyTradeDetailActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									// Codes 1011 and 1012 are handled as a session timeout: log
									// out, open the guide page, then finish so Back does not
									// return to this screen.
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(MyTradeDetailActivity.this,
											GuidePageActivity.class);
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
						Toast.makeText(MyTradeDetailActivity.this, "请检查网络连接！",
								Toast.LENGTH_SHORT).show();
						Log.i("aaa", "获得用户信息失败");
					}
				});
	}
    
    
    
    /**
     * The first call creates the adapter and registers this activity as the list's load and
     * refresh listener. Later calls pass the same list to myNotifyDataSetChanged. So load-more and
     * pull-to-refresh callbacks are only wired once a first page has been shown.
     */
    protected void showView(List<MyTradeDetailBean> data) {

		if (adapter == null) {
			mList.setInterface(this);
			adapter = new MyTradeDetailAdapter(MyTradeDetailActivity.this, data);
			mList.setAdapter(adapter);
		} else {
			adapter.myNotifyDataSetChanged(data);
		}
		
	}


	private void initViews() {
		mMenu = (DropDownMenu) findViewById(R.id.menu);

        // Two columns with four rows each, matching the lengths of detailTypes and timeRanges.
        mMenu.setmMenuCount(2);
        mMenu.setmShowCount(4);
        mMenu.setShowCheck(true);
        mMenu.setmMenuTitleTextSize(16);
        mMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        mMenu.setmMenuListTextSize(16);
        mMenu.setmMenuListTextColor(Color.BLACK);
        mMenu.setmMenuBackColor(Color.parseColor("#ffffff"));
        mMenu.setmMenuPressedBackColor(Color.WHITE);
        mMenu.setmMenuPressedTitleTextColor(Color.BLACK);
        mMenu.setmCheckIcon(R.drawable.ico_make);
        mMenu.setmUpArrow(R.drawable.arrow_up);
        mMenu.setmDownArrow(R.drawable.arrow_down);
        mMenu.setDefaultMenuTitle(defaultTitles);

		mMenu.setShowDivider(false);

        mMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
        mMenu.setmMenuListSelectorRes(R.color.white);

        mMenu.setmArrowMarginTitle(20);

        mMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                Log.i("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
               
                // Column 0 is the record type and column 1 the time range. For example, picking
                // "一个月" (row 2) in column 1 sends timeType 3. pageNum is reset so the new filter
                // starts from its first page.
                if(ColumnIndex == 0){
                	detail_index = RowIndex + 1;
                	pageNum = 1;//要取的第几页
                }else if(ColumnIndex == 1){
                	date_index = RowIndex+1;
                	pageNum = 1;//要取的第几页
                }

                // initData is used here, so the current rows are cleared rather than appended to.
                initData();
            }
        });

        // The order of these arrays defines the column indices that the listener above checks.
        List<String[]> items = new ArrayList<String[]>();

        items.add(detailTypes);
        items.add(timeRanges);

        mMenu.setmMenuItems(items);
        mMenu.setIsDebug(false);



        mList = (MyRefreshListView) findViewById(R.id.lv_list);
		
	}


	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.ui_back:
			MyTradeDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Appends page pageNum, already incremented by onLoad, to data. Every outcome except a session
	 * timeout calls loadComplete so the footer indicator stops.
	 */
	private void  getLoadData(){
		
		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("pageNum", ""+pageNum);
		params.put("pageSize", ""+pageSize);
		params.put("detailType", ""+detail_index);//类型
		params.put("timeType", ""+date_index);//时间类型
		
		HttpAssist.get("https://app.tradeservice.example/service/app/getTradeDetail.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa",
									"获取收支明细分页列表=" + content);
							// An empty body ends the load without touching pageNum, so the next
							// scroll asks for the following page.
							if (TextUtils.isEmpty(content)) {
								mList.loadComplete();
								return;
							}
							try {
								JSONObject jo = new JSONObject(content);
								String errorCode = jo.getString("errorCode");
								if ("0".equals(errorCode)) {
									JSONArray json = jo.getJSONArray("items");
									for (int i = 0; i < json.length(); i++) {
										JSONObject ob = json.getJSONObject(i);
										String time = ob.getString("time");
										String detailType = ob.getString("detailType");
										String detailName = ob.getString("detailName");
										String money = ob.getString("money");
										
										MyTradeDetailBean bean = new MyTradeDetailBean();
										bean.setDetailName(detailName);
										bean.setDetailType(detailType);
										bean.setMoney(money);
										bean.setTime(time);
										
										// Rows are appended, not cleared. With pageSize 20, after
										// pages 1 and 2 the list holds up to 40 rows.
										data.add(bean);
									}
									
									showView(data);
									mList.loadComplete();
								}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									//登录超时，清除登录缓存 
									Toast.makeText(MyTradeDetailActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(MyTradeDetailActivity.this,
											GuidePageActivity.class);
									startActivity(intent);
									finish();
								}else{
									mList.loadComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								mList.loadComplete();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(MyTradeDetailActivity.this, "请检查网络连接！",
								Toast.LENGTH_SHORT).show();
						// Undoes onLoad's increment so the failed page is asked for again. For
						// example, if page 3 fails, pageNum goes back to 2 and the next onLoad
						// requests page 3.
						pageNum--;
						mList.loadComplete();
						Log.i("aaa", "获得用户信息失败");
					}
				});
	}
	
	
	/**
	 * Pull-to-refresh handler: reloads the first page with the current filters, then ends the
	 * refresh indicator on every outcome except a session timeout.
	 */
	private void setRefreshData(){
		
		pageNum = 1;//每次刷新时都跳转到第一页
		
		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("pageNum", ""+pageNum);
		params.put("pageSize", ""+pageSize);
		params.put("detailType", ""+detail_index);
		params.put("timeType", ""+date_index);
		HttpAssist.get("https://app.tradeservice.example/service/app/getTradeDetail.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == 200) {
							Log.i("aaa",
									"获取收支明细分页列表=" + content);
							if (TextUtils.isEmpty(content)) {
								mList.reflashComplete();
								return;
							}
							try {
								// The list is emptied and the adapter notified before parsing, so
								// the screen clears at once. The adapter exists here because
								// onReflash can only be reached after showView has registered the
								// listener.
								data.clear();
								adapter.notifyDataSetChanged();
								JSONObject jo = new JSONObject(content);
								String errorCode = jo.getString("errorCode");
								if ("0".equals(errorCode)) {
									JSONArray json = jo.getJSONArray("items");
									for (int i = 0; i < json.length(); i++) {
										JSONObject ob = json.getJSONObject(i);
										String time = ob.getString("time");
										String detailType = ob.getString("detailType");
										String detailName = ob.getString("detailName");
										String money = ob.getString("money");
										
										MyTradeDetailBean bean = new MyTradeDetailBean();
										bean.setDetailName(detailName);
										bean.setDetailType(detailType);
										bean.setMoney(money);
										bean.setTime(time);
										
										data.add(bean);
									}
									
									showView(data);
									mList.reflashComplete();
								}else if("1011".equals(errorCode) || "1012".equals(errorCode)){
									//登录超时，清除登录缓存 
									Toast.makeText(MyTradeDetailActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									ActivityStackControlUtil.logOut();
									Intent intent = new Intent(MyTradeDetailActivity.this,
											GuidePageActivity.class);
									startActivity(intent);
									finish();
								}else{
									mList.reflashComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								mList.reflashComplete();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(MyTradeDetailActivity.this, "请检查网络连接！",
								Toast.LENGTH_SHORT).show();
						// pageNum needs no rollback here, since it was only reset to 1.
						mList.reflashComplete();
						Log.i("aaa", "获得用户信息失败");
					}
				});
	}
	

	@Override
	public void onLoad(String time) {
		// Incremented before the fetch, because getLoadData reads pageNum directly and rolls it
		// back itself on network failure.
		pageNum++;
		getLoadData();
	}

	@Override
	public void onReflash(String time) {
		setRefreshData();
	}


}
