/*
 * Shows the user's activities and coupons screen: a two-tab layout, two entry rows that open the
 * redeem-code screen or go back to the main screen, and a list of coupons fetched from two
 * services. Loading is driven by a connectivity receiver that is registered in onResume and
 * removed in onPause. Each time it reports a connected network, initHongBao clears the shared
 * beans list, parses the red-packet reply into beans, shows them, and then chains initYixiche.
 * initYixiche appends car-wash coupons to the same list and shows it again. The click handler
 * reads beans by position, so it relies on that list matching what the list view shows.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.DuiHuanMaActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.fuelCardRefuel.HongBaoOilCardXiangQingActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.adapter.YouHuiQuanAdapter;
import com.ralvodor.youfenqi.bean.YFQHongBaoBean;
import com.ralvodor.youfenqi.dialog.LoadingCustomProgressDialog;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券和活动
 *
 */
public class MyYouHuiQuanActivityTwo extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private RelativeLayout ui_back;
	private TextView ui_content;
	private ImageView tishi;
	private String token;
	/**
	 * One list is shared by both loaders, every adapter and onItemClick. It is cleared on each
	 * resume and on each initHongBao call, and it only grows inside the two response handlers.
	 */
	private List<YFQHongBaoBean> beans = new ArrayList<YFQHongBaoBean>();
	private Context context = this;
	private ListView youhuiquan_lv;
	private YouHuiQuanAdapter adapter;
	private LoadingCustomProgressDialog loadingDialog;
	private TabHost tabHost;
	private TextView content;
	private RelativeLayout youhuiquan_huodong_duihuancode;
	private RelativeLayout youhuiquan_huodong_xichequan;
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	/**
	 * Overwritten by NetReceiver on each connectivity broadcast.
	 */
	private boolean isConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_act_two);
		// Falls back to an empty string when no token is stored. Both services receive this value
		// as their token parameter.
		token = (String) SharedPreferencesUtils.getParam(MyYouHuiQuanActivityTwo.this, "token", "");
		// initViews must run before initListeners, because initListeners dereferences the views
		// that initViews looks up.
		initTab();
		initViews();
		initListeners();
	}

	private void initTab()
	{
		// Each tab gets its own inflated copy of the indicator layout, because a view can have
		// only one parent.
		RelativeLayout huodongTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.youhuiquan_two_tab, null);
		TextView huodongLabel = (TextView) huodongTab.findViewById(R.id.tab_label_youhuiquan_two);
		huodongLabel.setText("活动");

		RelativeLayout quanpiaoTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.youhuiquan_two_tab, null);
		TextView quanpiaoLabel = (TextView) quanpiaoTab.findViewById(R.id.tab_label_youhuiquan_two);
		quanpiaoLabel.setText("票券");

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() is required before adding tabs when the TabHost is looked up by id rather than
		// hosted by a TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("huodong").setIndicator(huodongTab).setContent(R.id.ll_list1_huodong));

		tabHost.addTab(tabHost.newTabSpec("quanpiao").setIndicator(quanpiaoTab).setContent(R.id.ll_list3_quanpiao));

	}

	private void initListeners()
	{
		ui_back.setOnClickListener(this);
		youhuiquan_huodong_duihuancode.setOnClickListener(this);
		youhuiquan_huodong_xichequan.setOnClickListener(this);
	}

	private void initViews()
	{
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content = (TextView) findViewById(R.id.ui_title_content);
		youhuiquan_huodong_duihuancode = (RelativeLayout) findViewById(R.id.youhuiquan_duihuan_code);// 优惠券-兑换码
		youhuiquan_huodong_xichequan = (RelativeLayout) findViewById(R.id.youhuiquan_hongbao_manbai_xichequan);// 优惠券-洗车券
		tishi = (ImageView) findViewById(R.id.youhuiquan_tishi);
		ui_content.setText("活动·票券");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ui_back:
			finish();
			break;
		case R.id.youhuiquan_duihuan_code:
			Intent duihuan_code = new Intent(context, DuiHuanMaActivity.class);
			startActivity(duihuan_code);
			MobclickAgent.onEvent(context, "活动_兑换码");
			break;
		case R.id.youhuiquan_hongbao_manbai_xichequan:
			// Opens the main screen with fragid "1" and finishes this activity, so pressing back
			// does not return here.
			Intent mainIntent = new Intent(context,MainActivity.class);
			mainIntent.putExtra("fragid", "1");
			startActivity(mainIntent);
			finish();
			MobclickAgent.onEvent(context, "活动_满百元赠洗车券");
			break;

		default:
			break;
		}
	}

	/**
	 * @param beans
	 *            要在列表中显示的券，为空时显示提示图
	 */
	protected void showViews(List<YFQHongBaoBean> beans)
	{
		// An empty list shows the hint image. The list view still gets an adapter, so it renders
		// empty.
		if (beans.size() == 0)
		{
			tishi.setVisibility(View.VISIBLE);
		}
		else
		{
			tishi.setVisibility(View.GONE);
		}
		youhuiquan_lv = (ListView) findViewById(R.id.youhuiquan_lv_two);
		// A new adapter is built over the same list object on every call, so the call from
		// initYixiche replaces the one made after the red-packet load.
		adapter = new YouHuiQuanAdapter(beans, context);
		youhuiquan_lv.setAdapter(adapter);
		youhuiquan_lv.setOnItemClickListener(this);
	}

	/**
	 * 加载易洗车卷
	 */
	private void initYixiche()
	{
		String serverUrl = "https://app.coupon-service.example/service/app/getyixichePoints.app";// 取可使用的券列表服务

		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get(serverUrl, params, new AsyncHttpResponseHandler()
		{
			// Network failures are ignored, and the list stays as the red-packet load left it.
			@Override
			public void onFailure(Throwable error, String content)
			{

			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				if (statusCode == 200)
				{
					if (!TextUtils.isEmpty(content))
					{
						try
						{
							Log.i("msg", "易洗车券=" + content);
							JSONObject json = new JSONObject(content);
							// Only errorCode "0" yields items. Each item becomes a bean with a
							// fixed name, zero amounts, its cdkeyNum as payId and its status as
							// type. onItemClick uses that fixed name to keep these rows off the
							// detail screen.
							if (json.length() != 0)
							{
								String errorCode = json.getString("errorCode");
								if ("0".equals(errorCode))
								{
									JSONArray items = json.getJSONArray("items");
									for (int i = 0; i < items.length(); i++)
									{
										JSONObject item = items.getJSONObject(i);
										String status = item.getString("status");
										String cdkeyNum = item.getString("cdkeyNum");
										YFQHongBaoBean bean = new YFQHongBaoBean();
										bean.setName("逸洗车免费洗车券");
										bean.setMonthMoney("0");
										bean.setOriginalMoney("0");
										bean.setPayId(cdkeyNum);
										bean.setRealMoney("0");
										bean.setSaveMoney("0");
										bean.setType(status);
										bean.setValue("0");
										beans.add(bean);
									}
									// The car-wash items land after the red-packet entries. For
									// example, two red packets plus one car-wash item give three
									// rows, with the car-wash row at position 2.
									showViews(beans);
								}
								else if ("1011".equals(errorCode) || "1012".equals(errorCode))
								{
									// Error codes 1011 and 1012 send the user to login and close
									// this screen.
									Intent intent = new Intent(context, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
						catch (JSONException e)
						{
							// A malformed reply is only logged, and showViews is skipped for this
							// load.
							e.printStackTrace();
						}
					}
				}
			}

		});
	}

	/**
	 * 获取优惠券
	 */
	private void initHongBao()
	{

		// The dialog is created once and reused across reloads.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingCustomProgressDialog(MyYouHuiQuanActivityTwo.this);
		}
		loadingDialog.show();
		// Clearing the list and notifying the existing adapter empties the visible list before the
		// request, so repeated connectivity broadcasts do not stack duplicate entries.
		beans.clear();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

		String serverUrl = "https://app.coupon-service.example/service/app/hasNewRed.app";// 取可使用的券列表服务

		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get(serverUrl, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onFailure(Throwable error, String content)
			{
				loadingDialog.dismiss();
				Toast.makeText(MyYouHuiQuanActivityTwo.this.context, "获取优惠券的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				if (statusCode == 200)
				{
					if (TextUtils.isEmpty(content))
					{
						loadingDialog.dismiss();
						Toast.makeText(MyYouHuiQuanActivityTwo.this.context, "获取优惠券的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Log.i("msg", "获取到所有红包为====" + content);
						try
						{
							JSONObject jo = new JSONObject(content);
							if (jo.length() != 0)
							{
								// The reply nests two levels. Each top-level key names a group
								// whose value is an object, and each value inside that object is a
								// string holding its own JSON. For example,
								// {"A":{"x":"{\"errorCode\":\"1\",\"data\":{...}}","y":"{\"errorCode\":\"0\"}"}}
								// adds one bean named A from x and skips y.
								Iterator<String> iterator = jo.keys();
								while (iterator.hasNext())
								{
									String key = iterator.next();
									JSONObject redPackets = jo.getJSONObject(key);
									Iterator<String> redPacketKeys = redPackets.keys();
									while (redPacketKeys.hasNext())
									{
										String next = redPacketKeys.next();
										String jsonStr = redPackets.getString(next);
										JSONObject redPacket = new JSONObject(jsonStr);
										String errorCode = redPacket.getString("errorCode");
										// Only errorCode "1" produces a bean. Every field listed
										// below must be present in data, or the JSONException
										// handler ends the whole parse.
										if (errorCode.equals("1"))
										{
											JSONObject jsonObject = redPacket.getJSONObject("data");
											String payId = jsonObject.getString("payId");
											String saveMoney = jsonObject.getString("saveMoney");
											String monthMoney = jsonObject.getString("monthMoney");
											String originalMoney = jsonObject.getString("originalMoney");
											String realMoney = jsonObject.getString("realMoney");
											String value = jsonObject.getString("value");
											String type = jsonObject.getString("type");
											String meishengsave = jsonObject.getString("meishengsave");
											String month = jsonObject.getString("month");
											String zhekou = jsonObject.getString("zhekou");
											YFQHongBaoBean bean = new YFQHongBaoBean();
											// The group key becomes the display name, so all beans
											// from one group share it.
											bean.setName(key);
											bean.setMonthMoney(monthMoney);
											bean.setOriginalMoney(originalMoney);
											bean.setPayId(payId);
											bean.setRealMoney(realMoney);
											bean.setSaveMoney(saveMoney);
											bean.setType(type);
											bean.setValue(value);
											bean.setMeishengsave(meishengsave);
											bean.setMonth(month);
											bean.setZhekou(zhekou);
											beans.add(bean);
										}
									}
									// Dismissed once per group inside the outer loop. The
									// non-empty check above guarantees at least one pass.
									loadingDialog.dismiss();
								}
								showViews(beans);
								// The car-wash load runs only after a parsed, non-empty red-packet
								// reply, and it appends to the list that was just shown.
								initYixiche();
							}
							else
							{
								// An empty object dismisses the dialog without showing the list or
								// loading car-wash coupons.
								loadingDialog.dismiss();
							}
						}
						catch (JSONException e)
						{
							loadingDialog.dismiss();
							e.printStackTrace();
						}

					}
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes beans directly, which holds because each adapter is built over this
		// same list.
		String name = beans.get(position).getName();
		// 跳转到详情
		if (!"逸洗车免费洗车券".equals(name))
		{
			Intent i = new Intent(MyYouHuiQuanActivityTwo.this, HongBaoOilCardXiangQingActivity.class);
			// Each extra key maps to a bean field under a different name, for example mianzhi from
			// originalMoney, edu from monthMoney, jinshou from realMoney, save from meishengsave
			// and gift from value.
			i.putExtra("zhekou", beans.get(position).getZhekou());
			i.putExtra("mianzhi", beans.get(position).getOriginalMoney());
			i.putExtra("edu", beans.get(position).getMonthMoney());
			i.putExtra("month", beans.get(position).getMonth());
			i.putExtra("jinshou", beans.get(position).getRealMoney());
			i.putExtra("payId", beans.get(position).getPayId());
			i.putExtra("save", beans.get(position).getMeishengsave());
			i.putExtra("gift", beans.get(position).getValue());
			i.putExtra("type", beans.get(position).getType());
			startActivity(i);

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// onPageEnd here and onPageStart in onResume use the same page name, so the analytics
		// library can pair them.
		MobclickAgent.onPageEnd("我的优惠券");
		MobclickAgent.onPause(this);
		// This call balances the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay paired across the
		// lifecycle.
		unregisterReceiver();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("我的优惠券");
		MobclickAgent.onResume(this);
		// The list stays empty until the receiver triggers a fresh load.
		beans.clear();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state to
		// NetReceiver at once. That delivery is what starts initHongBao each time the screen
		// resumes while connected.
		registerReceiver();
	}

	private void registerReceiver()
	{
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver()
	{
		unregisterReceiver(receiver);
	}

	public class NetReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				// Each broadcast that reports a connection reloads the whole list. A broadcast
				// without a connection leaves the current list in place.
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected)
				{
					initHongBao();
				}
				else
				{
					isConnected = false;
				}

			}

		}
	};
}
