/*
 * Renders coupon beans as rows of name, value and detail, choosing one of two row formats by
 * comparing the coupon name with a fixed car-wash coupon name. Rows are recycled through a
 * ViewHolder tag, and both branches set all three texts.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.YFQHongBaoBean;

import java.util.List;

/**
 * List adapter for the user's coupons: red packets for fuel-card packages, then car-wash coupons.
 */
public class YouHuiQuanAdapter extends BaseAdapter {

	private List<YFQHongBaoBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public YouHuiQuanAdapter(List<YFQHongBaoBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YFQHongBaoBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.youhuiquan_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.youhuiquan_name);
			vh.value = (TextView) convertView.findViewById(R.id.youhuiquan_value);
			vh.detail = (TextView) convertView.findViewById(R.id.youhuiquan_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		YFQHongBaoBean bean = getItem(position);
		// The name is set for both kinds. The check that follows calls equals on the literal, so a
		// null name goes to the package branch instead of throwing.
		vh.name.setText(bean.getName());
		// 洗车券的 payId 是兑换码，其余是加油卡套餐的红包
		if ("逸洗车免费洗车券".equals(bean.getName())) {
			vh.value.setText("免费");
			vh.detail.setText("兑换码：" + bean.getPayId());
		} else {
			// Any other name is treated as a fuel-card package. The value gets a yuan suffix and
			// the detail line is built from five fields; for example, originalMoney 1000,
			// monthMoney 100, month 10 and realMoney 900 give "… 面值1000元，每月100元，共10个月，售价900元".
			vh.value.setText(bean.getValue() + "元");
			vh.detail.setText(bean.getZhekou() + " 面值" + bean.getOriginalMoney() + "元，每月" + bean.getMonthMoney()
					+ "元，共" + bean.getMonth() + "个月，售价" + bean.getRealMoney() + "元");
		}
		return convertView;
	}

	public static class ViewHolder {
		private TextView name;
		private TextView value;
		private TextView detail;
	}
}
