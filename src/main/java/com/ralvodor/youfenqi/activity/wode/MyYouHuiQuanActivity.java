/*
 * Lists the signed-in user's coupons, gathered from two server requests into one shared list. Each
 * resume empties the list and registers a connectivity receiver, and each broadcast that finds a
 * network calls initHongBao. initHongBao fetches red packets, shows them, then calls initYixiche,
 * which appends car-wash vouchers and redraws the list. Both requests send the stored token.
 * Tapping an entry that is not a car-wash voucher opens a detail screen filled from that entry.
 * The receiver is unregistered in onPause, so loads run only while the screen is in front.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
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

//我的优惠券
public class MyYouHuiQuanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout ui_back;
	private TextView content;
	private ListView youhuiquan_lv;
	private TextView tishi;
	/**
	 * Replaced by a new adapter on every showViews call and null until the first one.
	 */
	private YouHuiQuanAdapter adapter;
	/**
	 * Read once in onCreate, defaulting to an empty string, and sent as the "token" parameter of
	 * both requests.
	 */
	private String token;
	/**
	 * Both loaders append here and onItemClick indexes it by list position, so its order must
	 * match the order the adapter shows.
	 */
	private List<YFQHongBaoBean> beans = new ArrayList<YFQHongBaoBean>();
	/**
	 * Kept so the anonymous response handlers, where this is the handler, can still reach the
	 * activity.
	 */
	private Context context = this;
	/**
	 * Created on the first call to initHongBao and reused after that.
	 */
	private LoadingCustomProgressDialog loadingDialog;
	private IntentFilter filter = new IntentFilter();
	private NetReceiver receiver = new NetReceiver();
	private boolean isConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_youhuiquan_act);
		// Paired with the remove call in onDestroy.
		ActivityStackControlUtil.add(this);
		token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		initViews();
		initListener();
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		content = (TextView) findViewById(R.id.ui_title_content);
		tishi = (TextView) findViewById(R.id.tishi);
		content.setText("我的优惠券");
	}

	/**
	 * Run once after the red packets are parsed and again after the car-wash vouchers are
	 * appended. With 2 packets and 1 voucher, the first call builds an adapter over 2 entries and
	 * the second over 3.
	 */
	protected void showViews(List<YFQHongBaoBean> beans) {
		if (beans.size() == 0) {
			tishi.setVisibility(View.VISIBLE);
		} else {
			tishi.setVisibility(View.GONE);
		}
		// The list view is first looked up here, not in initViews, so adapter stays null until
		// data arrives; the null checks before notifyDataSetChanged depend on this.
		youhuiquan_lv = (ListView) findViewById(R.id.youhuiquan_lv);
		adapter = new YouHuiQuanAdapter(beans, context);
		youhuiquan_lv.setAdapter(adapter);
		youhuiquan_lv.setOnItemClickListener(this);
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

	/**
	 * Appends to beans without clearing it, so it must run after initHongBao has added the red
	 * packets. A non-200 status or an empty body is ignored.
	 */
	private void initYixiche() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://api.couponapp.example/service/app/getyixichePoints.app", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String responseString) {
						String errorCode;
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(responseString)) {
								try {
									Log.i("msg", "易洗车券=" + responseString);
									JSONObject json = new JSONObject(responseString);
									if (json.length() != 0) {

										errorCode = json.getString("errorCode");
										if ("0".equals(errorCode)) {
											// Each entry in items becomes one voucher with its
											// money fields fixed at "0", its cdkeyNum as payId and
											// its status as type.
											JSONArray items = json.getJSONArray("items");
											for (int i = 0; i < items.length(); i++) {
												JSONObject item = items.getJSONObject(i);
												String status = item.getString("status");
												String cdkeyNum = item.getString("cdkeyNum");

												YFQHongBaoBean bean = new YFQHongBaoBean();
												// onItemClick compares entries against this exact
												// name to tell vouchers apart from red packets.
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
											showViews(beans);
										} else if ("1011".equals(errorCode) || "1012".equals(errorCode)) {
											// 重登录
											Intent intent = new Intent(context, LoginActivity.class);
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
					public void onFailure(Throwable throwable, String responseString) {
					}
				});
	}

	private void initHongBao() {
		// One dialog serves every load, so a load started while another runs does not leave the
		// first one showing.
		if (loadingDialog == null) {
			loadingDialog = new LoadingCustomProgressDialog(this);
		}
		loadingDialog.show();
		// Each load lists both sources anew.
		beans.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The body is an object keyed by display name. Each value is an object whose values are
		// JSON text, for example {"A":{"x":"{\"errorCode\":\"1\",\"data\":{...}}"}}, which yields
		// one entry named "A".
		HttpAssist.get("https://api.couponapp.example/service/app/hasNewRed.app", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				if (statusCode == 200) {
					// An empty body shows a network error toast and nothing else is loaded.
					if (TextUtils.isEmpty(responseString)) {
						loadingDialog.dismiss();
						Toast.makeText(context, "获取优惠券的数据失败,请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						Log.i("msg", "获取到所有红包为====" + responseString);
						try {
							JSONObject jo = new JSONObject(responseString);
							if (jo.length() != 0) {

								Iterator it = jo.keys();

								while (it.hasNext()) {
									String key = (String) it.next();
									// A value that is not an object throws here. The catch then
									// dismisses the dialog, and neither showViews nor the car-wash
									// request runs.
									JSONObject redPackets = jo.getJSONObject(key);
									Iterator redPacketKeys = redPackets.keys();
									while (redPacketKeys.hasNext()) {
										String next = (String) redPacketKeys.next();
										String itemString = redPackets.getString(next);
										// The inner value is a string, so it is parsed a second
										// time into an object.
										JSONObject redPacket = new JSONObject(itemString);
										String errorCode = redPacket.getString("errorCode");
										// Only entries with errorCode "1" are listed. The others
										// are skipped without a message.
										if (errorCode.equals("1")) {
											// 有红包
											JSONObject jsonObject = redPacket.getJSONObject("data");
											String payId = jsonObject.getString("payId");
											String saveMoney = jsonObject.getString("saveMoney");
											String monthMoney = jsonObject.getString("monthMoney");
											String originalMoney = jsonObject.getString("originalMoney");
											String realMoney = jsonObject.getString("realMoney");
											String value = jsonObject.getString("value");
											String type = jsonObject.getString("type");
											String meishengsave = jsonObject.getString("meishengsave");
											// 月份
											String month = jsonObject.getString("month");
											// 折扣
											String zhekou = jsonObject.getString("zhekou");

											YFQHongBaoBean bean = new YFQHongBaoBean();
											// The outer key becomes the entry name, so a key equal
											// to the voucher name would hide its detail screen.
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
									loadingDialog.dismiss();
								}
								// The car-wash request starts only after every red packet is
								// parsed. The red packets are shown now; its results are appended
								// after them and the list is drawn again.
								showViews(beans);
								initYixiche();
							} else {
								// An empty object dismisses the dialog but shows nothing and does
								// not request the vouchers.
								loadingDialog.dismiss();
							}
						} catch (JSONException e) {
							loadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				// On failure beans stays cleared, so the list shows only what was drawn before the
				// clear.
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// beans holds the same order the adapter shows, so position maps straight to the tapped
		// entry.
		String name = beans.get(position).getName();
		if (!"逸洗车免费洗车券".equals(name)) {
			// The extras copy the entry's fields under the keys the detail screen reads. Car-wash
			// vouchers open nothing.
			Intent i = new Intent(this, HongBaoOilCardXiangQingActivity.class);
			i.putExtra("zhekou", beans.get(position).getZhekou());
			i.putExtra("mianzhi", beans.get(position).getOriginalMoney());
			i.putExtra("edu", beans.get(position).getMonthMoney());
			// 月份
			i.putExtra("month", beans.get(position).getMonth());
			// 优惠券金额
			i.putExtra("jinshou", beans.get(position).getRealMoney());
			i.putExtra("payId", beans.get(position).getPayId());
			i.putExtra("save", beans.get(position).getMeishengsave());
			i.putExtra("gift", beans.get(position).getValue());
			i.putExtra("type", beans.get(position).getType());
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	/**
	 * An inner class, so onReceive can call the activity's initHongBao directly. Every broadcast
	 * that finds a network clears the list and fetches both sources again.
	 */
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					initHongBao();
				} else {
					isConnected = false;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the onPageStart call in onResume, so page starts and ends pair up.
		MobclickAgent.onPageEnd("我的优惠券");
		MobclickAgent.onPause(this);
		// Registered again in onResume.
		unregisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的优惠券");
		MobclickAgent.onResume(this);
		// The list is emptied on every resume, and its adapter told, until the connectivity
		// broadcast reloads both sources.
		beans.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		registerReceiver();
	}

	/**
	 * Registered once per resume and unregistered once per pause. Android throws
	 * IllegalArgumentException when a receiver is unregistered without being registered, so these
	 * two calls must stay paired.
	 */
	private void registerReceiver() {
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
}
