/*
 * Lists trade detail records, each row showing a name, a time and an amount with a yuan suffix.
 * The whole list can be swapped through myNotifyDataSetChanged, which replaces the reference and
 * redraws. getView then reads from the new list, reusing recycled rows through a ViewHolder stored
 * in each row's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.MyTradeDetailBean;

import java.util.List;

public class MyTradeDetailAdapter extends BaseAdapter {

	private List<MyTradeDetailBean> data;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public MyTradeDetailAdapter(Context context, List<MyTradeDetailBean> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the passed list itself, so later changes the caller makes to it show on the next
	 * redraw.
	 */
	public void myNotifyDataSetChanged(List<MyTradeDetailBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_date;
		TextView tv_money;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyTradeDetailBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call but only kept when a row is inflated; a recycled row
		// uses the holder in its tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_my_trade_detail,
					null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.my_trade_detail_tv_name);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.my_trade_detail_tv_date);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.my_trade_detail_tv_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyTradeDetailBean bean = getItem(position);
		holder.tv_name.setText(bean.getDetailName());
		holder.tv_date.setText(bean.getTime());
		// The amount is joined to the suffix as is, so a money of 12.5 shows "12.5元".
		holder.tv_money.setText(bean.getMoney()+"元");
		return convertView;
	}

}
