/*
 * Lists product and insurance entries and turns each tap into a web page, a selection screen, a
 * custom-order screen or a "coming soon" toast. onCreateView inflates product_cl_frag, initViews
 * binds each row to a field, initListeners registers this fragment as their click listener, and
 * onClick dispatches by view id. Web entries open ProductWebView with a "baoxian" label extra and
 * a "url" extra. The three accessory rows open DingZhiActivity with a "state" extra holding the
 * item's label.
 */
package com.ralvodor.youfenqi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.DingZhiActivity;
import com.ralvodor.youfenqi.activity.ProductSelectActivity;
import com.ralvodor.youfenqi.activity.ProductWebView;

public class ProductClsFragment extends Fragment implements View.OnClickListener {

	private LinearLayout lin_violation_query; // 违章查询
	private LinearLayout lin_xiangshui; // 汽车法国香水
	private LinearLayout lin_shechipin; // 奢侈品座套
	private LinearLayout lin_jiawenbei; // 加温杯
	private RelativeLayout rel_wind_control; // 国资保障
	private LinearLayout lin_pingan_baoxian; // 中国平安
	private LinearLayout lin_zhongbao; // 中国人保
	private LinearLayout yangguang_baoxian; // 阳光保险
	private LinearLayout taiping_baoxian; // 太平保险
	private LinearLayout yingda_baoxian; // 英大保险
	private LinearLayout tianan_baoxian; // 天安保险
	private LinearLayout lin_taipingyang; // 太平洋保险
	private LinearLayout lin_zhongan_baoxian; // 众安财险
	private LinearLayout zhongguo_taiping; // 中国太平
	private LinearLayout yiding; // 亿鼎保险
	private LinearLayout lin_dadi; // 大地保险

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_* attributes on the root of product_cl_frag get no parent
		// to apply them.
		View v = inflater.inflate(R.layout.product_cl_frag, null);
		// initViews must come first; initListeners calls setOnClickListener on every field and
		// would throw a NullPointerException on any field still null.
		initViews(v);
		initListeners();
		return v;
	}

	/**
	 * Dispatches on the tapped view's id. Rows that open a page build their own Intent, and
	 * placeholder rows show the shared "敬请期待！" toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_wind_control: // 国资保障

			// ProductWebView gets two extras: "baoxian" as the label and "url" as the page to
			// load.
			Intent inten = new Intent(getActivity(), ProductWebView.class);
			inten.putExtra("baoxian", "国资保障");
			inten.putExtra("url", "http://app.fuelpay.example/weixin/eventpage/appsecurity.html");
			startActivity(inten);
			break;

		case R.id.lin_pingan_baoxian: // 中国平安

			Intent intent1 = new Intent(getActivity(), ProductWebView.class);
			intent1.putExtra("baoxian", "中国平安");
			intent1.putExtra("url", "http://u.pingan.com/upingan/selfweb/insureOfferCustomer.html?mediasource=YOUR_MEDIA_SOURCE&marketType=10&partnerCode=YOUR_PARTNER_CODE");
			startActivity(intent1);
			break;

		case R.id.lin_zhongbao: // 中国人保
			// To make a placeholder row live, replace its toast with an Intent built like the
			// ProductWebView cases above.
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.yingda_baoxian: // 英大保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.lin_zhongan_baoxian: // 众安财险

			Intent intent4 = new Intent(getActivity(), ProductWebView.class);
			intent4.putExtra("baoxian", "众安财险");
			intent4.putExtra("url", "http://c.zhongan.com/index?version=0&claimAmount=1000");
			startActivity(intent4);
			break;

		case R.id.lin_taipingyang: // 太平洋保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.yangguang_baoxian: // 阳光保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.lin_dadi: // 大地保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.zhongguo_taiping: // 中国太平
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.tianan_baoxian: // 天安保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		// This row's field is named lin_violation_query, but it is bound to
		// product_cl_frag_lin_violation_query in initViews, so the case must match that id.
		case R.id.product_cl_frag_lin_violation_query: // 违章查询
			Intent intent = new Intent(getActivity(), ProductSelectActivity.class);
			startActivity(intent);
			break;

		case R.id.yiding: // 亿鼎保险
			Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.lin_xiangshui: //汽车法国香水
			// The "state" extra carries the item's label; the three accessory cases differ only in
			// this string.
			Intent inten1 = new Intent(getActivity(), DingZhiActivity.class);
			inten1.putExtra("state", "汽车法国香水");
			startActivity(inten1);
			
			break;
		case R.id.lin_shechipin://奢侈品座套

			Intent inten2 = new Intent(getActivity(), DingZhiActivity.class);
			inten2.putExtra("state", "奢侈品座套");
			startActivity(inten2);
			break;
		case R.id.lin_jiawenbei://进口加温杯


			Intent inten3 = new Intent(getActivity(), DingZhiActivity.class);
			inten3.putExtra("state", "进口加温杯");
			startActivity(inten3);
			break;

		// Taps from views whose id has no case do nothing.
		default:
			break;
		}
	}

	/**
	 * Every field gets the same listener, so adding a row means binding it in initViews,
	 * registering it here and adding a case in onClick.
	 */
	private void initListeners() {
		lin_violation_query.setOnClickListener(this);
		lin_xiangshui.setOnClickListener(this);
		lin_shechipin.setOnClickListener(this);
		lin_jiawenbei.setOnClickListener(this);
		rel_wind_control.setOnClickListener(this);
		lin_pingan_baoxian.setOnClickListener(this);
		lin_zhongbao.setOnClickListener(this);
		yangguang_baoxian.setOnClickListener(this);
		taiping_baoxian.setOnClickListener(this);
		yingda_baoxian.setOnClickListener(this);
		tianan_baoxian.setOnClickListener(this);
		lin_taipingyang.setOnClickListener(this);
		lin_zhongan_baoxian.setOnClickListener(this);
		lin_dadi.setOnClickListener(this);
		zhongguo_taiping.setOnClickListener(this);
		yiding.setOnClickListener(this);
	}

	/**
	 * Each cast must match the view type in product_cl_frag; rel_wind_control is a RelativeLayout
	 * and the rest are LinearLayouts, and a mismatch throws ClassCastException when the view is
	 * created.
	 */
	private void initViews(View v) {
		rel_wind_control = (RelativeLayout) v
				.findViewById(R.id.rel_wind_control);
		lin_violation_query = (LinearLayout) v
				.findViewById(R.id.product_cl_frag_lin_violation_query);
		lin_xiangshui = (LinearLayout) v.findViewById(R.id.lin_xiangshui);
		lin_shechipin = (LinearLayout) v.findViewById(R.id.lin_shechipin);
		lin_jiawenbei = (LinearLayout) v.findViewById(R.id.lin_jiawenbei);
		lin_pingan_baoxian = (LinearLayout) v
				.findViewById(R.id.lin_pingan_baoxian);
		lin_zhongbao = (LinearLayout) v.findViewById(R.id.lin_zhongbao);
		yangguang_baoxian = (LinearLayout) v
				.findViewById(R.id.yangguang_baoxian);
		taiping_baoxian = (LinearLayout) v.findViewById(R.id.yangguang_baoxian);
		yingda_baoxian = (LinearLayout) v.findViewById(R.id.yingda_baoxian);
		tianan_baoxian = (LinearLayout) v.findViewById(R.id.tianan_baoxian);
		lin_taipingyang = (LinearLayout) v.findViewById(R.id.lin_taipingyang);
		lin_zhongan_baoxian = (LinearLayout) v
				.findViewById(R.id.lin_zhongan_baoxian);
		zhongguo_taiping = (LinearLayout) v.findViewById(R.id.zhongguo_taiping);
		lin_dadi = (LinearLayout) v.findViewById(R.id.lin_dadi);
		yiding = (LinearLayout) v.findViewById(R.id.yiding);
	}
}
