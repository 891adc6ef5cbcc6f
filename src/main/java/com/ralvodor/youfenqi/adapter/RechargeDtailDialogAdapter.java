/*
 * Feeds a ListView one row per instalment bean, showing each bean's three strings unchanged. The
 * adapter keeps the caller's list by reference, so changes to that list appear once the caller
 * asks for a redraw; item ids are simply positions.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.RechargeDetailDialogBean;

import java.util.List;

/**
 * List adapter for the instalments of a package: amount, "(i/n)" and arrival date, as the caller
 * formats them.
 */
public class RechargeDtailDialogAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read directly by getCount and getItem, so a null list makes the first getCount call throw.
	 */
	private List<RechargeDetailDialogBean> datas;
	private LayoutInflater inflater;

	public RechargeDtailDialogAdapter(Context context, List<RechargeDetailDialogBean> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RechargeDetailDialogBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.recharge_detail_dialog_item, null);
			vh.money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.monthNum = (TextView) convertView.findViewById(R.id.tv_monthNum);
			vh.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RechargeDetailDialogBean bean = getItem(position);
		vh.money.setText(bean.getMoney());
		vh.monthNum.setText(bean.getMonthNum());
		vh.date.setText(bean.getDate());
		return convertView;
	}

	public static class ViewHolder {
		private TextView money;
		private TextView monthNum;
		private TextView date;
	}
}
