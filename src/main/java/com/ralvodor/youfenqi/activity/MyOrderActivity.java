/*
 * Shows the paid orders for the saved token in a pull-to-refresh list, fetched page by page from
 * the getPayOrders endpoint. Three request methods share one parsing path: initAlreadyPay loads
 * page 1 at startup, getLoadData appends the page chosen by onLoad, and setRefreshData resets to
 * page 1 and replaces the rows. Each turns every "items" entry into an OrderBean holding its
 * MonthListBean installments and appends it to datas. showView binds datas to the adapter on first
 * use and only then registers this activity for load and refresh gestures. Error codes 1011 or
 * 1012 call ActivityStackControlUtil.logOut and open GuidePageActivity, and tapping a row opens
 * that order's installments in MyOderMonthActivity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MyOrderAdapter;
import com.ralvodor.youfenqi.bean.MonthListBean;
import com.ralvodor.youfenqi.bean.OrderBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the back-button click listener, the list's load-more and refresh listener, and the row
 * click listener.
 */
public class MyOrderActivity extends Activity implements View.OnClickListener, MyRefreshListView.ILoadListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout btnCancle = null;// 返回按钮
	private MyRefreshListView lvListView;// listview控件
	/**
	 * The same list instance is handed to MyOrderAdapter in showView, so every add or clear here
	 * changes what the adapter holds and must be followed by a notify.
	 */
	public List<OrderBean> datas = new ArrayList<OrderBean>();
	public List<MonthListBean> monthDatas= new ArrayList<MonthListBean>();
	private MyOrderAdapter adpAdapter = null;// 适配器
	/**
	 * The 1-based page number, sent as a string in every request; startup and refresh use 1, and
	 * onLoad raises it.
	 */
	private int pageNum = 1;
	/**
	 * Read once in onCreate; it is an empty string when nothing is saved, and it is sent as-is.
	 */
	private String token;
	/**
	 * Holds this activity itself; used for toasts and the adapter.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initListeners, which sets a listener on the btnCancle view that
		// initView looks up.
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.my_order);
		// 添加至Activity栈控制器中
		ActivityStackControlUtil.add(this);
		// 从xml取出存储的信息
		token = (String) SharedPreferencesUtils.getParam(context, "token", "");
		// 初始化控件
		initView();
		// 请求服务器
		initAlreadyPay();
		// 监听器
		initListeners();
	}

	// 获取已支付的订单列表
	private void initAlreadyPay() {
		// Startup load of page 1; no gesture is in progress, so it never calls loadComplete or
		// reflashComplete. An empty "items" array or any other non-zero error code leaves the
		// screen unchanged.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum + "");
		HttpAssist.get("https://app.example/service/app/getPayOrders.app", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						// Any other status reported as success falls through with nothing done.
						if (statusCode == 200) {// 如果返回成功
							Log.i("msg", "打印出获取已支付的订单列表为:" + response);
							// 判断响应回来的结果是否为空
							if (!TextUtils.isEmpty(response)) {
								try {
									// The constructor throws JSONException for text that is not a
									// JSON object, as does getString when "errorCode" is missing;
									// both end in the catch below.
									JSONObject jo = new JSONObject(response);
									// 判断响应回来的信息是否完整
									if (jo.length() != 0) {
										// 获得错误码，判断是否有错误的情况
										String errorCode = jo.getString("errorCode");
										// 如果为0默示没有错误
										if ("0".equals(errorCode)) {
											// Each order must carry a "monthLists" array and the
											// string fields read below. A missing key throws
											// mid-loop, leaving the orders parsed so far in datas
											// without showView being called.
											JSONArray array = jo.getJSONArray("items");
											// 判断解析出来的实体信息是否正常
											if (array.length() != 0) {
												// 将解析出的实体信息组合一个OrderBean对象中
												for (int j = 0; j < array.length(); j++) {
													JSONObject order = array.getJSONObject(j);
													// Each monthLists element becomes one MonthListBean
													// with its seven fields copied as strings.
													JSONArray monthLists = order.getJSONArray("monthLists");
													List<MonthListBean> nLists = new ArrayList<>();
													for (int k = 0; k < monthLists.length(); k++) {
														JSONObject monthList = monthLists.getJSONObject(k);
														String mid = monthList.getString("id");
														String uid = monthList.getString("uid");
														String orderId = monthList.getString("orderId");
														String money = monthList.getString("money");
														String month = monthList.getString("month");
														String status = monthList.getString("status");
														String addtime = monthList.getString("addtime");
														MonthListBean monthListBean = new MonthListBean();
														monthListBean.setAddtime(addtime);
														monthListBean.setId(mid);
														monthListBean.setMoney(money);
														monthListBean.setMonth(month);
														monthListBean.setOrderId(orderId);
														monthListBean.setStatus(status);
														monthListBean.setUid(uid);
														nLists.add(monthListBean);
													}
													String total = order.getString("total");
													String id = order.getString("id");
													String payStatus = order.getString("payStatus");
													String orderStatus = order.getString("orderStatus");
													OrderBean orderBean = new OrderBean();
													orderBean.setId(id);
													orderBean.setMonthLists(monthDatas);
													orderBean.setOrderStatus(orderStatus);
													orderBean.setPayStatus(payStatus);
													orderBean.setTotal(total);
													// Month holds the installment count as text: an
													// order whose monthLists has 3 entries gets "3". The
													// setMonthLists call that follows attaches the
													// order's own parsed installments.
													orderBean.setMonth(nLists.size()+"");
													orderBean.setMonthLists(nLists);
													// Appended rather than replaced, so datas grows
													// across pages.
													datas.add(orderBean);
												}
												// 显示ListView
												showView(datas);
											}
			
										} else {// 返回JSON错误码提示
											// Only these two codes are acted on: show a toast,
											// call logOut, start GuidePageActivity, then finish
											// this screen.
											if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
												Toast.makeText(MyOrderActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
												//  关闭所有Activity
												ActivityStackControlUtil.logOut();
												// 跳转到登录页
												Intent intent = new Intent(MyOrderActivity.this,GuidePageActivity.class);
												startActivity(intent);
												finish();
											}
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
						// A network or HTTP failure only shows a toast; pageNum is unchanged.
						Toast.makeText(context, "获取支付列表失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	// 向服务器请求数据
		private void getLoadData() {
			// Load-more request for pageNum as already raised by onLoad. Every exit path calls
			// loadComplete so the list's loading state ends, and parsed orders go after the
			// existing rows.
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("pageNum", pageNum + "");
			HttpAssist.get("https://app.example/service/app/getPayOrders.app",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							if (statusCode == 200) {// 如果返回成功
								Log.i("msg", "打印出获取已支付的订单列表为:" + response);
								// 判断响应回来的结果是否为空
								if (TextUtils.isEmpty(response)) {
									// An empty body means no more rows; pageNum stays where onLoad
									// left it.
									lvListView.loadComplete();//加载更多完成
								} else {
									try {
										JSONObject jo = new JSONObject(response);
										// 判断响应回来的信息是否完整
										if (jo.length() == 0) {
											lvListView.loadComplete();
										} else {
											// 获得错误码，判断是否有错误的情况
											String  errorCode = jo.getString("errorCode");
											// 如果为0默示没有错误
											if ("0".equals(errorCode)) {
												JSONArray array = jo.getJSONArray("items");
												// 判断解析出来的实体信息是否正常
												if (array.length() != 0) {
													// 将解析出的实体信息组合一个OrderBean对象中
													for (int j = 0; j < array.length(); j++) {
														JSONObject order = array.getJSONObject(j);
														JSONArray monthLists = order.getJSONArray("monthLists");
														List<MonthListBean> nLists = new ArrayList<>();
														for (int k = 0; k < monthLists.length(); k++) {
															JSONObject monthList = monthLists.getJSONObject(k);
															String mid = monthList.getString("id");
															String uid = monthList.getString("uid");
															String orderId = monthList.getString("orderId");
															String money = monthList.getString("money");
															String month = monthList.getString("month");
															String status = monthList.getString("status");
															String addtime = monthList.getString("addtime");
															MonthListBean monthListBean = new MonthListBean();
															monthListBean.setAddtime(addtime);
															monthListBean.setId(mid);
															monthListBean.setMoney(money);
															monthListBean.setMonth(month);
															monthListBean.setOrderId(orderId);
															monthListBean.setStatus(status);
															monthListBean.setUid(uid);
															nLists.add(monthListBean);
														}
														String total = order.getString("total");
														String id = order.getString("id");
														String payStatus = order.getString("payStatus");
														String orderStatus = order.getString("orderStatus");
														OrderBean orderBean = new OrderBean();
														orderBean.setId(id);
														orderBean.setMonthLists(monthDatas);
														orderBean.setOrderStatus(orderStatus);
														orderBean.setPayStatus(payStatus);
														orderBean.setTotal(total);
														orderBean.setMonth(nLists.size()+"");
														orderBean.setMonthLists(nLists);
														datas.add(orderBean);
													}
													// 重新显示ListView
													showView(datas);
													// 加载完成
													lvListView.loadComplete();
												} else {
													lvListView.loadComplete();
												}
											} else {// 返回JSON错误码提示
												// Called before the logout check, so any non-zero
												// code ends the loading state.
												lvListView.loadComplete();
												if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
													Toast.makeText(MyOrderActivity.this, "登录超时，请重新登录",
															Toast.LENGTH_SHORT)
															.show();
													//  关闭所有Activity
													ActivityStackControlUtil.logOut();
													// 跳转到登录页
													Intent intent = new Intent(
																 MyOrderActivity.this,
																GuidePageActivity.class);
													startActivity(intent);
													finish();
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Orders parsed before the failing element are already in
										// datas, and this notify shows them. adpAdapter is not
										// null here, because onLoad can only fire after showView
										// created it.
										adpAdapter.notifyDataSetChanged();
										lvListView.loadComplete();
									}
								}
							}
						}
						// 向服务器请求数据失败时回调
						@Override
						public void onFailure(Throwable error, String content) {
							pageNum--;
							lvListView.loadComplete();
						}
					});

		}

		// 刷新数据
		private void setRefreshData() {
			// pageNum is reset before sending and is not restored if this request fails.
			pageNum = 1;
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("pageNum", pageNum + "");
			HttpAssist.get("https://app.example/service/app/getPayOrders.app", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							if (statusCode == 200) {// 如果返回成功
								Log.i("msg", "打印出获取已支付的订单列表为:" + response);
								// 判断响应回来的结果是否为空
								if (TextUtils.isEmpty(response)) {
									lvListView.reflashComplete();
								} else {
									try {
										JSONObject jo = new JSONObject(response);
										// 判断响应回来的信息是否完整
										if (jo.length() == 0) {
											lvListView.reflashComplete();
										} else {
											// Rows are cleared as soon as a non-empty JSON object
											// arrives, before errorCode is read. An error reply
											// such as 1011 therefore also empties the list, while
											// an empty body or {} keeps the old rows.
											datas.clear();
											monthDatas.clear();
											adpAdapter.notifyDataSetChanged();
											// 获得错误码，判断是否有错误的情况
											String errorCode = jo.getString("errorCode");
											// 如果为0默示没有错误
											if ("0".equals(errorCode)) {
												JSONArray array = jo.getJSONArray("items");
												// 判断解析出来的实体信息是否正常
												if (array.length() != 0) {
													// 将解析出的实体信息组合一个OrderBean对象中
													for (int j = 0; j < array.length(); j++) {
														JSONObject order = array.getJSONObject(j);
														JSONArray monthLists = order.getJSONArray("monthLists");
														List<MonthListBean> nLists = new ArrayList<>();
														for (int k = 0; k < monthLists.length(); k++) {
															JSONObject monthList = monthLists.getJSONObject(k);
															String mid = monthList.getString("id");
															String uid = monthList.getString("uid");
															String orderId = monthList.getString("orderId");
															String money = monthList.getString("money");
															String month = monthList.getString("month");
															String status = monthList.getString("status");
															String addtime = monthList.getString("addtime");
															MonthListBean monthListBean = new MonthListBean();
															monthListBean.setAddtime(addtime);
															monthListBean.setId(mid);
															monthListBean.setMoney(money);
															monthListBean.setMonth(month);
															monthListBean.setOrderId(orderId);
															monthListBean.setStatus(status);
															monthListBean.setUid(uid);
															nLists.add(monthListBean);
														}
														String total = order.getString("total");
														String id = order.getString("id");
														String payStatus = order.getString("payStatus");
														String orderStatus = order.getString("orderStatus");
														OrderBean orderBean = new OrderBean();
														orderBean.setId(id);
														orderBean.setMonthLists(monthDatas);
														orderBean.setOrderStatus(orderStatus);
														orderBean.setPayStatus(payStatus);
														orderBean.setTotal(total);
														orderBean.setMonth(nLists.size()+"");
														orderBean.setMonthLists(nLists);
														datas.add(orderBean);
													}
													// 重新显示ListView
													showView(datas);
													// 加载完成
													lvListView.reflashComplete();
												} else {
													lvListView.reflashComplete();
												}
											} else {// 返回JSON错误码提示
												// Called before the logout check, so any non-zero
												// code ends the refresh state.
												lvListView.reflashComplete();
												if ("1011".equals(errorCode)
														|| "1012".equals(errorCode)) {
													Toast.makeText(
															MyOrderActivity.this,
															"登录超时，请重新登录",
															Toast.LENGTH_SHORT)
															.show();
													//  关闭所有Activity
													ActivityStackControlUtil.logOut();
													// 跳转到登录页
													Intent intent = new Intent(
															MyOrderActivity.this,
															GuidePageActivity.class);
													startActivity(intent);
													finish();
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Any orders appended before the failing element are
										// shown.
										adpAdapter.notifyDataSetChanged();
										lvListView.reflashComplete();
									}
								}
							}
						}

						// 向服务器请求数据失败时回调
						@Override
						public void onFailure(Throwable error, String content) {
							// A failed refresh keeps the rows that were already shown.
							lvListView.reflashComplete();
						}
					});

		}

	// 显示listview
	protected void showView(List<OrderBean> datas) {
		// Made visible only once a page with at least one order has been parsed.
		lvListView.setVisibility(View.VISIBLE);
		// On the first call the adapter is created around the datas list and this activity is
		// registered, so onLoad and onReflash can only be called back after that.
		if (adpAdapter == null) {
			// 回调接口出现过度滚动时自动加载 和 下拉刷新数据
			lvListView.setInterface(this);
			// 初始化适配器
			adpAdapter = new MyOrderAdapter(context, datas);
			// 给listview设置适配器
			lvListView.setAdapter(adpAdapter);
		} else {
			// Later calls pass the same list back to the adapter's own refresh method.
			adpAdapter.myNotifyDataSetChanged(datas);
		}
	}

	// 控件监听器--返回按钮
	private void initListeners() {
		btnCancle.setOnClickListener(this);
	}

	// 初始化控件
	private void initView() {
		// Both ids come from the my_order layout set in onCreate.
		lvListView = (MyRefreshListView) this.findViewById(R.id.lvListView);
		btnCancle = (RelativeLayout) this.findViewById(R.id.btnCancle);
		// 给listview设置监听器
		lvListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the add made in onCreate.
		super.onDestroy();
		// 从Activity栈控制器中移除此Activiy
		ActivityStackControlUtil.remove(this);
	}

	// 控件监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancle:
			// The back button is the only view registered with this listener, and it simply closes
			// the screen.
			finish();
			break;
		default:
			break;
		}

	}

	// 加载更多
	@Override
	public void onLoad(String time) {
		// The page number is raised before the request is sent; if the load fails it is lowered
		// again, so the next load-more asks for the same page; if it returns nothing, it stays raised.
		pageNum++;
		// 请求服务器
		getLoadData();
	}

	// 刷新
	@Override
	public void onReflash(String time) {
		// 刷新后只保留第一页，下次加载更多从第二页开始
		setRefreshData();
	}

	//点击Item方法视图
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Row positions run one ahead of datas indices: tapping position 1 opens the installments
		// of datas.get(0). The installment list set during parsing is an ArrayList, which is
		// Serializable, so the cast holds. It is passed under the key "monthList".
		Intent intent = new Intent(this, MyOderMonthActivity.class);
		intent.putExtra("monthList", (Serializable)datas.get(position-1).getMonthLists());
		startActivity(intent);
	}
	
}
