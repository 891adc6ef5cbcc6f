/*
 * Builds a screen with four numbered tiers, each showing a count and a ratio, plus a top amount
 * and one more headline value, all filled from one GET request sent when the view is created.
 * onCreateView reads the stored token, binds the views, wires each clickable view to onClick, then
 * calls getDatas. The response handler in getDatas writes the parsed JSON strings straight into
 * the bound TextViews. onClick sends taps to ZhuanRuActivity with a tier number from "1" to "4",
 * to MessageCenter, or to ProductWebView with a title and a page address. A connectivity receiver
 * is registered in onResume and unregistered in onPause, and it keeps the isConnected flag up to
 * date.
 */
package com.ralvodor.youfenqi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MessageCenter;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ZhuanRuActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团油赚钱 Fragment
 */

public class TuanOilFragment extends Fragment implements View.OnClickListener {
	/**
	 * Ratio labels for tiers 1 to 4, filled from each tier object's "ratio" field.
	 */
	private TextView oil_money_fragment_tv1, oil_money_fragment_tv2,
			oil_money_fragment_tv3, oil_money_fragment_tv4;
	/** 赚钱规则 **/
	private TextView useRules_zhuanqian;
	/** 加油规则 **/
	private TextView useRules_jiayou;
	/** 网络请求token **/
	private String token;
	/**
	 * Tap targets for tiers 1 to 4; each opens ZhuanRuActivity with its own tier number as the
	 * "type" extra.
	 */
	private ImageView liji1, liji2, liji3, liji4;
	/**
	 * Count labels for tiers 1 to 4, filled from each tier object's "numberOf" field.
	 */
	private TextView yishou1, yishou2, yishou3, yishou4;
	/**
	 * zuigaoCount shows the response's "most" value, and yuqiCount shows its "bases" value.
	 */
	private TextView zuigaoCount, yuqiCount;
	// 广播接收者
	private IntentFilter filter = new IntentFilter();
	/**
	 * One receiver instance is reused across every resume and pause cycle, so it must be
	 * registered before it is unregistered.
	 */
	private NetReceiver receiver = new NetReceiver();
	/**
	 * Starts as true and is rewritten only by NetReceiver when a connectivity broadcast arrives;
	 * nothing in this class reads it.
	 */
	private boolean isConnected = true;
	/**
	 * Each of these text links opens ProductWebView with its own title and page.
	 */
	private TextView gushi, zhongan, qudao, anquan_baozhang, meiti_baodao;
	/** 消息中心、加盟代理 **/
	private RelativeLayout jiameng, tixing;

	/**
	 * Order matters here: the token must be read before getDatas sends it. initViews must also run
	 * before initListeners and before the response handler, because both use the bound fields
	 * without null checks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tuan_oil_card_fragment, container, false);
		// Falls back to an empty string when no token is stored, so the request is still sent,
		// with an empty token parameter.
		token = (String) SharedPreferencesUtils.getParam(getActivity(), "token",
				"");
		// Registers the hosting activity with the stack helper; onDestroy removes it again.
		ActivityStackControlUtil.add(getActivity());
		initViews(view);
		initListeners();
		getDatas();
		return view;
	}

	private void initListeners() {
		useRules_jiayou.setOnClickListener(this);
		useRules_zhuanqian.setOnClickListener(this);
		liji1.setOnClickListener(this);
		liji2.setOnClickListener(this);
		liji3.setOnClickListener(this);
		liji4.setOnClickListener(this);
		gushi.setOnClickListener(this);
		anquan_baozhang.setOnClickListener(this);
		meiti_baodao.setOnClickListener(this);
		zhongan.setOnClickListener(this);
		qudao.setOnClickListener(this);
		jiameng.setOnClickListener(this);
		tixing.setOnClickListener(this);
	}

	/**
	 * Every field assigned here is used later without null checks, so each id must exist in
	 * tuan_oil_card_fragment.
	 */
	private void initViews(View view) {
		yuqiCount = (TextView) view.findViewById(R.id.tv11);
		zuigaoCount = (TextView) view.findViewById(R.id.zuigao_count);
		useRules_jiayou = (TextView) view.findViewById(R.id.jiayou_use_rules);
		useRules_zhuanqian = (TextView) view
				.findViewById(R.id.zhuanqian_use_rules);
		oil_money_fragment_tv1 = (TextView) view
				.findViewById(R.id.oil_money_fragment_tv1);
		oil_money_fragment_tv2 = (TextView) view
				.findViewById(R.id.oil_money_fragment_tv2);
		oil_money_fragment_tv3 = (TextView) view
				.findViewById(R.id.oil_money_fragment_tv3);
		oil_money_fragment_tv4 = (TextView) view
				.findViewById(R.id.oil_money_fragment_tv4);
		liji1 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene1);
		liji2 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene2);
		liji3 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene3);
		liji4 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene4);
		yishou1 = (TextView) view.findViewById(R.id.yishou1);
		yishou2 = (TextView) view.findViewById(R.id.yishou2);
		yishou3 = (TextView) view.findViewById(R.id.yishou3);
		yishou4 = (TextView) view.findViewById(R.id.yishou4);
		gushi = (TextView) view.findViewById(R.id.oil_money_frag_tv_gushi);
		zhongan = (TextView) view.findViewById(R.id.oil_money_frag_tv_zhongan);
		qudao = (TextView) view.findViewById(R.id.oil_money_frag_tv_qudao);
		anquan_baozhang = (TextView) view
				.findViewById(R.id.oil_money_frag_tv_anquan_baozhang);
		meiti_baodao = (TextView) view
				.findViewById(R.id.oil_money_frag_tv_meiti_baodao);
		jiameng = (RelativeLayout) view.findViewById(R.id.jiameng);
		tixing = (RelativeLayout) view.findViewById(R.id.tixing);
	}

	/**
	 * Dispatches on the tapped view's id, and any id not listed falls to default and does nothing.
	 * Web pages go through ProductWebView, with "baoxian" carrying the title text and "url" the
	 * address. Some branches also log a MobclickAgent event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiameng:
			// 加盟代理
			Intent inten = new Intent(getActivity(), ProductWebView.class);
			inten.putExtra("baoxian", "加盟代理");
			inten.putExtra("url", "http://portal.agentsite.example/weixin/daili/onlyagent.html");
			startActivity(inten);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_加盟");
			break;
		case R.id.tixing:
			// 消息中心
			Intent tixing = new Intent(getActivity(), MessageCenter.class);
			startActivity(tixing);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_消息中心");
			break;
		// The four tier branches differ only in the "type" extra, which is the tier number as a
		// string; for example, tapping the third image sends "3".
		case R.id.oil_money_frag_tv_fene1:
			Intent shiming1 = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming1.putExtra("type", "1");
			startActivity(shiming1);
			break;
		case R.id.oil_money_frag_tv_fene2:
			Intent shiming2 = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming2.putExtra("type", "2");
			startActivity(shiming2);
			break;
		case R.id.oil_money_frag_tv_fene3:
			Intent shiming3 = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming3.putExtra("type", "3");
			startActivity(shiming3);
			break;
		case R.id.oil_money_frag_tv_fene4:
			Intent shiming4 = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming4.putExtra("type", "4");
			startActivity(shiming4);
			break;
		case R.id.oil_money_frag_tv_zhongan:
			// 众安保险协议
			Intent intent5 = new Intent(getActivity(), ProductWebView.class);
			intent5.putExtra("baoxian", "众安保险协议");
			intent5.putExtra("url", "http://api.fuelplan.example/weixin/zhonganinsurance/index.html");
			startActivity(intent5);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_众安保险协议");
			break;
		case R.id.oil_money_frag_tv_gushi:
			// 故事
			Intent intent1 = new Intent(getActivity(), ProductWebView.class);
			intent1.putExtra("baoxian", "油分期故事");
			intent1.putExtra("url", "http://api.fuelplan.example/weixin/mainpage/help_31.html");
			startActivity(intent1);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_油分期故事");
			break;
		case R.id.oil_money_frag_tv_anquan_baozhang:
			// 安全保障
			Intent intent2 = new Intent(getActivity(), ProductWebView.class);
			intent2.putExtra("baoxian", "安全保障");
			intent2.putExtra("url", "http://api.fuelplan.example/weixin/mainpage/help_32.html");
			startActivity(intent2);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_安全保障");
			break;
		case R.id.oil_money_frag_tv_meiti_baodao:
			// 媒体报道
			Intent intent3 = new Intent(getActivity(), ProductWebView.class);
			intent3.putExtra("baoxian", "媒体报道");
			intent3.putExtra("url", "http://api.fuelplan.example/weixin/mainpage/help_28.html");
			startActivity(intent3);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_媒体报道");
			break;
		// The two rules pages open without an analytics event, unlike the other web-view branches.
		case R.id.jiayou_use_rules:
			Intent jiayouIntent = new Intent(getActivity(), ProductWebView.class);
			jiayouIntent.putExtra("baoxian", "加油规则");
			jiayouIntent.putExtra("url", "http://203.0.113.10/staticfile/2017-01-22/b54dc4fd-e176-42db-b890-73c1afaf6550.html");
			startActivity(jiayouIntent);
			break;
		case R.id.zhuanqian_use_rules:
			Intent zhuanIntent = new Intent(getActivity(), ProductWebView.class);
			zhuanIntent.putExtra("baoxian", "赚钱规则");
			zhuanIntent.putExtra("url", "http://203.0.113.10/staticfile/2017-01-22/8b922917-37a1-4e40-8698-e4c2f057b33d.html");
			startActivity(zhuanIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	protected void getDatas() {
		// The token is the only request parameter, and the response is handled later in the
		// callback.
		RequestParams param = new RequestParams();
		param.put("token", token);
		Log.i("aaaa", "成功====== ");
		// HttpAssist.get takes an AsyncHttpResponseHandler, so the result arrives later through
		// onSuccess or onFailure, not as a return value.
		HttpAssist.get("https://api.fuelplan.example/service/appViwe/fundraising.app", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// Only status 200 with a non-empty body is parsed; any other success
						// status leaves the labels unchanged.
						if (statusCode == 200) {
							Log.i("aaa", "成功");
							Log.i("aaaaa", "团油卡 数据=" + content);
							if (!TextUtils.isEmpty(content)) {
								// All values are read before any label is set. A missing key such
								// as "four" or "ratio" therefore throws JSONException before any
								// text changes, and the screen keeps its old values. getString
								// turns numeric fields into text, so a "ratio" of 5 is shown as
								// "5".
								try {
									JSONObject json = new JSONObject(content);
									// 1级
									JSONObject one = json.getJSONObject("one");
									// 2级
									JSONObject two = json.getJSONObject("two");
									// 3级
									JSONObject three = json
											.getJSONObject("three");
									// 4级
									JSONObject four = json.getJSONObject("four");
									// 最高加油金额
									String zuigaoCount = json.getString("most");
									// 预期年化收益
									String yuqiCount = json.getString("bases");
									// 1级人数
									String yishou1 = one.getString("numberOf");
									// 2级人数
									String yishou2 = two.getString("numberOf");
									// 3级人数
									String yishou3 = three.getString("numberOf");
									// 4级人数
									String yishou4 = four.getString("numberOf");

									// 1级百分比
									String baifen1 = one.getString("ratio");
									// 2级百分比
									String baifen2 = two.getString("ratio");
									// 3级百分比
									String baifen3 = three.getString("ratio");
									// 4级百分比
									String baifen4 = four.getString("ratio");
									// 最高加油金额
									TuanOilFragment.this.zuigaoCount
											.setText(zuigaoCount);
									// 预期年化收益
									TuanOilFragment.this.yuqiCount
											.setText(yuqiCount);
									// 1级人数
									TuanOilFragment.this.yishou1
											.setText(yishou1);
									// 2级人数
									TuanOilFragment.this.yishou2
											.setText(yishou2);
									// 3级人数
									TuanOilFragment.this.yishou3
											.setText(yishou3);
									// 4级人数
									TuanOilFragment.this.yishou4
											.setText(yishou4);
									// 1级百分比
									TuanOilFragment.this.oil_money_fragment_tv1
											.setText(baifen1);
									// 2级百分比
									TuanOilFragment.this.oil_money_fragment_tv2
											.setText(baifen2);
									// 3级百分比
									TuanOilFragment.this.oil_money_fragment_tv3
											.setText(baifen3);
									// 4级百分比
									TuanOilFragment.this.oil_money_fragment_tv4
											.setText(baifen4);

								} catch (JSONException e) {
									// A malformed body is only printed to the log, and the user
									// sees no message.
									e.printStackTrace();
								}
							}
						}
					}

					// Failures are only logged; the labels keep whatever text they already had.
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i("aaa", "团油卡 数据=" + content);
					}
				});

	}

	// 友盟
	@Override
	public void onResume() {
		// Registering here and unregistering in onPause keeps the receiver attached only while the
		// fragment is resumed.
		super.onResume();
		registerReceiver();
		MobclickAgent.onPageStart("团油赚钱"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page-timing span that onResume opened under the same page name.
		MobclickAgent.onPageEnd("团油赚钱");
		unregisterReceiver();// onResume注册，onPause注销
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the add call in onCreateView, so the hosting activity leaves the stack helper
		// when this fragment is destroyed.
		ActivityStackControlUtil.remove(getActivity());
	}

	// 注册广播
	private void registerReceiver() {
		// The filter listens only for connectivity changes before it is handed to the activity.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播接收者
		getActivity().registerReceiver(receiver, filter);
	}

	// 反注册广播
	private void unregisterReceiver() {
		// 注销广播接收者
		getActivity().unregisterReceiver(receiver);
	}

	// 定义一个广播接收者
	public class NetReceiver extends BroadcastReceiver {
		/**
		 * Ignores any action other than a connectivity change; otherwise it stores whether
		 * NetUtils reports a connected network.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (!isConnected) {
					isConnected = false;
				}
			}
		}
	}
}
