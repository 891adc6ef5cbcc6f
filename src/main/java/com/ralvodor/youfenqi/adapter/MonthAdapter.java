/*
 * Shows monthly recharge records as list rows of amount, month and a recharged or not-recharged
 * status. getView inflates a row when none is recycled, stores its three TextViews in a ViewHolder
 * tag, reads them back on reuse, then fills them from the bean at that position in the caller's
 * list.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.MonthListBean;

import java.util.List;

public class MonthAdapter extends BaseAdapter {

	private List<MonthListBean> monthDatas;
	private Context mContext;
	private ViewHolder vh;
	
	public MonthAdapter(Context mContext, List<MonthListBean> monthDatas) {
		this.mContext = mContext;
		this.monthDatas = monthDatas;
	}
	
	@Override
	public int getCount() {
		return monthDatas.size();
	}

	@Override
	public MonthListBean getItem(int position) {
		return monthDatas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder made here is kept only for a fresh row; on reuse it is replaced by the tag's
		// holder, and the vh field just holds whichever holder the latest call used.
		vh = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_month_item, null);
			vh.month_money = (TextView) convertView.findViewById(R.id.month_money);
			vh.month_date = (TextView) convertView.findViewById(R.id.month_date);
			vh.month_state = (TextView) convertView.findViewById(R.id.month_state);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		//设置数据
		MonthListBean bean = getItem(position);
		vh.month_money.setText(bean.getMoney() + "元");
		vh.month_date.setText(bean.getMonth());
		String status = bean.getStatus();
		// Only the exact string "0" reads as not recharged; any other status, null included, shows
		// as recharged.
		if ("0".equals(status)) {
			vh.month_state.setText("未充值");
		} else {
			vh.month_state.setText("已充值");
		}
		return convertView;
	}
	
	public static class ViewHolder {
		private TextView month_money;
		private TextView month_date;
		private TextView month_state;
	}

}
