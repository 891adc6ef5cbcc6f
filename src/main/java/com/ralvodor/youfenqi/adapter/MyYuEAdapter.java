/*
 * Binds a list of MyYuEBean to rows of my_yu_e_item, showing each balance movement's operation,
 * amount, date and the balance after it, with amounts suffixed by yuan. A new row is inflated only
 * when no recycled view is given, and its text views are kept in a ViewHolder set as the view's
 * tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.MyYuEBean;

import java.util.List;

/**
 * List adapter for balance movements: operation, date, amount and the balance after it.
 */
public class MyYuEAdapter extends BaseAdapter {

	private List<MyYuEBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public MyYuEAdapter(List<MyYuEBean> datas, Context context) {
		// The list is kept by reference; changes show only after notifyDataSetChanged.
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyYuEBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, not anything taken from the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the row root's layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.my_yu_e_item, null);
			vh.liushui = (TextView) convertView.findViewById(R.id.yu_e_liushui);
			vh.jine = (TextView) convertView.findViewById(R.id.yu_e_money);
			vh.date = (TextView) convertView.findViewById(R.id.yu_e_data);
			vh.account = (TextView) convertView.findViewById(R.id.account_yu_e);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyYuEBean bean = getItem(position);
		vh.liushui.setText(bean.getYu_e_liushui());
		vh.jine.setText(bean.getYu_e_jine() + "元");
		vh.date.setText(bean.getYu_e_data());
		// The balance gets its own label and unit, so 120.5 shows as 余额120.5元.
		vh.account.setText("余额" + bean.getAccount_yu_e() + "元");
		return convertView;
	}

	public static class ViewHolder {
		private TextView liushui;
		private TextView jine;
		private TextView date;
		private TextView account;
	}
}
