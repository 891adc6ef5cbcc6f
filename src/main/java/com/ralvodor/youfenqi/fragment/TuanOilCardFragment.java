/*
 * Fills a screen of four fundraising slots and two headline figures from one HTTP response, and
 * routes taps to web pages, a transfer screen or toasts. onCreateView binds the widgets to fields,
 * sets this fragment as their click listener, then starts the request. The request's callback
 * later writes the fetched strings into those same fields. onClick picks an action by the tapped
 * view's id. While resumed, the fragment keeps a connectivity broadcast receiver registered and
 * reports page start and end to Umeng analytics; the receiver stores the latest connection state
 * in a flag.
 */
package com.ralvodor.youfenqi.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MessageCenter;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ZhuanRuActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.bean.TuanOilCardBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加油和购物
 */
@SuppressLint({"ResourceAsColor", "InflateParams" })
public class TuanOilCardFragment extends Fragment implements View.OnClickListener {

	private View view;

	private String token;
	// 前两个加油
	private TextView yuqiCount;// 逾期成功数
	// Filled from the response's "most" key; yuqiCount above is filled from "bases".
	private TextView zuigaoCount;// 贷款最高额

	private TextView useRules_jiayou;// 加油须知
	// 后两个购物
	private TextView useRules_zhuanqian;// 赚钱规则

	// Slot labels one to four, each set from that slot's "ratio" value.
	private TextView oil_money_fragment_tv1;// 百分比1
	private TextView oil_money_fragment_tv2;// 百分比2
	private TextView oil_money_fragment_tv3;// 百分比3
	private TextView oil_money_fragment_tv4;// 百分比4
	// Tap targets for the four slots; each opens ZhuanRuActivity with "type" set to its own slot
	// number.
	private ImageView liji1;// 返呗额度1
	private ImageView liji2;// 返呗额度2
	private ImageView liji3;// 返呗额度3
	private ImageView liji4;// 返呗额度4
	// Set from each slot's "numberOf" value.
	private TextView yishou1;// 已筹数1
	private TextView yishou2;// 已筹数2
	private TextView yishou3;// 已筹数3
	private TextView yishou4;// 已筹数4

	private TextView gushi;// 分期故事

	private TextView zhongan;// 众安保险

	private TextView qudao;// 渠道

	private TextView anquan_baozhang;// 安全保障

	private TextView meiti_baodao;// 媒体报道

	private RelativeLayout jiameng;// 加盟代理

	private List<TuanOilCardBean> list = new ArrayList<TuanOilCardBean>();

	// 1.定义广播中的参数
	private IntentFilter filter = new IntentFilter();
	// 2.创建广播接收者
	private NetReceiver receiver = new NetReceiver();
	// 用来标识是否有网
	private boolean isConnected = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tuan_oil_card_fragment, null);
		// Order matters: initListeners dereferences the fields that initViews fills, and the
		// request callback writes to them, so binding must come first.
		initViews(view);
		initListeners();
		// The request is asynchronous, so the view is returned at once and shows the layout's
		// defaults until the callback runs.
		getDatas();
		return view;
	}

	// Registers this fragment on twelve views; every click lands in onClick, which tells them
	// apart by id.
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
	}

	// Each id must exist in tuan_oil_card_fragment, or findViewById returns null and the later
	// setOnClickListener call throws a NullPointerException.
	private void initViews(View view) {
		yuqiCount = (TextView) view.findViewById(R.id.yuqi_count);
		zuigaoCount = (TextView) view.findViewById(R.id.zuigao_count);
		useRules_jiayou = (TextView) view.findViewById(R.id.jiayou_use_rules);
		useRules_zhuanqian = (TextView) view.findViewById(R.id.zhuanqian_use_rules);
		oil_money_fragment_tv1 = (TextView) view.findViewById(R.id.oil_money_fragment_tv1);
		oil_money_fragment_tv2 = (TextView) view.findViewById(R.id.oil_money_fragment_tv2);
		oil_money_fragment_tv3 = (TextView) view.findViewById(R.id.oil_money_fragment_tv3);
		oil_money_fragment_tv4 = (TextView) view.findViewById(R.id.oil_money_fragment_tv4);

		liji1 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene1);// 返呗额度1
		liji2 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene2);// 返呗额度2
		liji3 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene3);// 返呗额度3
		liji4 = (ImageView) view.findViewById(R.id.oil_money_frag_tv_fene4);// 返呗额度4
		yishou1 = (TextView) view.findViewById(R.id.yishou1);// 已筹数1
		yishou2 = (TextView) view.findViewById(R.id.yishou2);// 已筹数2
		yishou3 = (TextView) view.findViewById(R.id.yishou3);// 已筹数3
		yishou4 = (TextView) view.findViewById(R.id.yishou4);// 已筹数4
		gushi = (TextView) view.findViewById(R.id.oil_money_frag_tv_gushi);// 故事

		zhongan = (TextView) view.findViewById(R.id.oil_money_frag_tv_zhongan);// 众安保险

		qudao = (TextView) view.findViewById(R.id.oil_money_frag_tv_qudao);// 渠道

		anquan_baozhang = (TextView) view.findViewById(R.id.oil_money_frag_tv_anquan_baozhang);// 安全保障

		meiti_baodao = (TextView) view.findViewById(R.id.oil_money_frag_tv_meiti_baodao);// 媒体报道
		jiameng = (RelativeLayout) view.findViewById(R.id.jiameng);// 加盟代理

	}

	@Override
	public void onClick(View v) {
		Intent inten = null;
		Intent shiming = null;
		Intent tixing = null;
		// Web-page cases pass a page title under "baoxian" and an address under "url" to
		// ProductWebView, and each of them logs an analytics event named after its entry.
		switch (v.getId()) {

		// 加盟
		case R.id.jiameng:
			inten = new Intent(getActivity(), ProductWebView.class);
			inten.putExtra("baoxian", "加盟代理");
			inten.putExtra("url", "http://weixin.agentsite.example/weixin/daili/onlyagent.html");
			startActivity(inten);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_加盟");
			break;
		case R.id.tixing:
			tixing = new Intent(getActivity(), MessageCenter.class);
			startActivity(tixing);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_消息中心");
			break;

		// 加油或购物的立即返呗
		case R.id.oil_money_frag_tv_fene1:
			shiming = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming.putExtra("type", "1");
			startActivity(shiming);

			break;

		case R.id.oil_money_frag_tv_fene2:
			shiming = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming.putExtra("type", "2");
			startActivity(shiming);
			break;

		case R.id.oil_money_frag_tv_fene3:
			shiming = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming.putExtra("type", "3");
			startActivity(shiming);
			break;

		case R.id.oil_money_frag_tv_fene4:
			shiming = new Intent(getActivity(), ZhuanRuActivity.class);
			shiming.putExtra("type", "4");
			startActivity(shiming);
			break;

		case R.id.oil_money_frag_tv_zhongan:
			Intent intent5 = new Intent(getActivity(), ProductWebView.class);
			intent5.putExtra("baoxian", "众安保险协议");
			intent5.putExtra("url", "http://app.oilpay.example/weixin/zhonganinsurance/index.html");
			startActivity(intent5);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_众安保险协议");
			break;

		case R.id.oil_money_frag_tv_gushi:
			Intent intent1 = new Intent(getActivity(), ProductWebView.class);
			intent1.putExtra("baoxian", "油分期故事");
			intent1.putExtra("url", "http://app.oilpay.example/weixin/mainpage/help_31.html");
			startActivity(intent1);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_油分期故事");
			break;

		case R.id.oil_money_frag_tv_anquan_baozhang:
			Intent intent2 = new Intent(getActivity(), ProductWebView.class);
			intent2.putExtra("baoxian", "安全保障");
			intent2.putExtra("url", "http://app.oilpay.example/weixin/mainpage/help_32.html");
			startActivity(intent2);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_安全保障");
			break;
		case R.id.oil_money_frag_tv_meiti_baodao:
			Intent intent3 = new Intent(getActivity(), ProductWebView.class);
			intent3.putExtra("baoxian", "媒体报道");
			intent3.putExtra("url", "http://app.oilpay.example/weixin/mainpage/help_28.html");
			startActivity(intent3);
			MobclickAgent.onEvent(getActivity(), "团油赚钱_媒体报道");
			break;

		// 使用规则
		case R.id.jiayou_use_rules:
			// Rule entries only show a short toast with a fixed label and open no page.
			Toast.makeText(getActivity(), "使用规则", Toast.LENGTH_SHORT).show();
			break;
		case R.id.zhuanqian_use_rules:
			Toast.makeText(getActivity(), "赚钱规则", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取数据
	 */
	protected void getDatas() {
		// Empty params, so the GET carries no query values.
		RequestParams params = new RequestParams();

		HttpAssist.get("https://app.oilpay.example/service/appViwe/fundraising.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only status 200 with non-empty content is parsed; any other outcome leaves the
				// views unchanged.
				if (statusCode == 200) {
					Log.i("aaa", "成功");
					Log.i("aaaaa", "团油卡 数据=" + content);
					if (!TextUtils.isEmpty(content)) {
						try {
							// The expected shape is top-level "most" and "bases", plus objects
							// "one" to "four" that each hold "numberOf" and "ratio".
							JSONObject json = new JSONObject(content);
							JSONObject one = json.getJSONObject("one");
							JSONObject two = json.getJSONObject("two");
							JSONObject three = json.getJSONObject("three");
							JSONObject four = json.getJSONObject("four");

							// All ten values are read before any setText. A single missing key
							// therefore throws JSONException ahead of every update, and the screen
							// keeps its earlier text rather than showing a partial mix.
							String zuigaoCount1 = json.getString("most");// 贷款最高额
							String yuqiCount1 = json.getString("bases");// 逾期成功数

							String yishou11 = one.getString("numberOf");// 已筹数1
							String yishou21 = two.getString("numberOf");// 已筹数2
							String yishou31 = three.getString("numberOf");// 已筹数3
							String yishou41 = four.getString("numberOf");// 已筹数4

							String baifen11 = one.getString("ratio");// 百分比1
							String baifen21 = two.getString("ratio");// 百分比2
							String baifen31 = three.getString("ratio");// 百分比3
							String baifen41 = four.getString("ratio");// 百分比4

							// Values are shown as received. If "ratio" arrives as the number 35,
							// getString yields "35" and that text is displayed unchanged.
							zuigaoCount.setText(zuigaoCount1);
							yuqiCount.setText(yuqiCount1);

							yishou1.setText(yishou11);
							yishou2.setText(yishou21);
							yishou3.setText(yishou31);
							yishou4.setText(yishou41);

							oil_money_fragment_tv1.setText(baifen11);
							oil_money_fragment_tv2.setText(baifen21);
							oil_money_fragment_tv3.setText(baifen31);
							oil_money_fragment_tv4.setText(baifen41);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("aaa", "团油卡 数据=" + content);

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering here and unregistering in onPause keeps the receiver registered only while
		// the fragment is resumed. unregisterReceiver throws IllegalArgumentException for a
		// receiver that isn't registered, so the two calls must stay paired.
		registerReceiver();
		// onPageStart and onPageEnd use the same page name so the analytics library can pair them
		// into one visit.
		MobclickAgent.onPageStart("团油赚钱"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver();// onResume注册，onPause注销

		MobclickAgent.onPageEnd("团油赚钱"); // 统计页面
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the host activity to ActivityStackControlUtil.remove when this fragment is
		// destroyed.
		ActivityStackControlUtil.remove(getActivity());
	}

	private void registerReceiver() {
		// 3.关联意图和广播接收者
		// 添加广播类型中的参数，广播类型的命名规范
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registers on the host activity, which is attached while the fragment is resumed, since
		// that is the only time this runs.
		getActivity().registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		// 注销onResume中注册的广播接收者
		getActivity().unregisterReceiver(receiver);
	}

	// 自定义一个广播接收者
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Each connectivity broadcast overwrites the flag with NetUtils' result;
				// broadcasts with any other action leave it unchanged.
				isConnected = NetUtils.isNetworkConnected(context);// 修正后的连接结果
				if (!isConnected) {
					isConnected = false;
				}
			}
		}
	}

}
