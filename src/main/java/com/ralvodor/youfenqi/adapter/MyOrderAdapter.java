/*
 * Shows order rows, each giving a total followed by 元共 and a month count followed by 个月. For
 * example, a total of 3000 over 12 months reads "3000元共" and "12个月". The list can be replaced
 * through myNotifyDataSetChanged, and row views are reused through a ViewHolder held in the tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.OrderBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderBean> datas;
	private ViewHolder vh;
	private RelativeLayout already_pay_list_item;
	private RelativeLayout nopay_list_item;
	private boolean btState = true;

	/**
	 * Being nested, this holder lets the adapter read and write its private fields directly.
	 */
	public static class ViewHolder {
		private TextView pay_month;
		private TextView pay_total;
	}

	public MyOrderAdapter(Context mContext, List<OrderBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a recycled row this new holder is replaced by the one stored in the tag.
		vh = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_item_layout, null);
			vh.pay_total = (TextView) convertView.findViewById(R.id.pay_money);
			vh.pay_month = (TextView) convertView
					.findViewById(R.id.pay_item_month);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Plain string concatenation is used here, so a null total would be shown as "null元共".
		vh.pay_total.setText(datas.get(position).getTotal() + "元共");
	
		vh.pay_month.setText(datas.get(position).getMonth() + "个月");
		return convertView;
	}

	// 更新界面
	public void myNotifyDataSetChanged(List<OrderBean> datas) {
		// Only the reference is swapped before notifyDataSetChanged. A null list would fail in
		// getCount.
		this.datas = datas;
		this.notifyDataSetChanged();
	}

}
