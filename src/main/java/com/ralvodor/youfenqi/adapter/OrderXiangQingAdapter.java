/*
 * Binds a list of OrderXiangQingBean to rows of order_xiangqing_item, showing each monthly
 * top-up's time and amount with a yuan suffix. getView inflates a row only when no recycled view
 * is given, and keeps its two text views in a ViewHolder set as the view's tag, so recycled rows
 * skip the lookups.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.OrderXiangQingBean;

import java.util.List;

/**
 * List adapter for the monthly top-ups of one order: time and amount.
 */
public class OrderXiangQingAdapter extends BaseAdapter {

	private List<OrderXiangQingBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public OrderXiangQingAdapter(List<OrderXiangQingBean> datas, Context context) {
		// The list is kept by reference; its owner must call notifyDataSetChanged after changing
		// it.
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OrderXiangQingBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the row root's layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.order_xiangqing_item, null);
			vh.time = (TextView) convertView.findViewById(R.id.xiangqing_time);
			vh.money = (TextView) convertView.findViewById(R.id.xiangqing_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderXiangQingBean bean = getItem(position);
		vh.time.setText(bean.getTime());
		// The amount is joined to the unit as text, so 200 shows as 200元.
		vh.money.setText(bean.getMoney() + "元");
		return convertView;
	}

	public static class ViewHolder {
		private TextView time;
		private TextView money;
	}
}
