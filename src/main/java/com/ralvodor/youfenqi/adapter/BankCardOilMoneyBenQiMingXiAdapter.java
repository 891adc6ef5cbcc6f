/*
 * Binds a list of BankCardOilMoneyBenQiMingXiBean to rows of
 * adapter_bankcard_oilmoney_benqi_mingxi, showing each entry's title, amount with a yuan suffix,
 * and time. getView inflates a row only when no recycled view is given, and caches its three text
 * views in a ViewHolder set as the view's tag, so recycled rows reuse them.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.BankCardOilMoneyBenQiMingXiBean;

import java.util.List;

/**
 * List adapter for the movements of one term: title, time and amount.
 */
public class BankCardOilMoneyBenQiMingXiAdapter extends BaseAdapter {

	private Context context;
	private List<BankCardOilMoneyBenQiMingXiBean> datas;
	private LayoutInflater inflater;

	public BankCardOilMoneyBenQiMingXiAdapter(Context context, List<BankCardOilMoneyBenQiMingXiBean> datas) {
		this.context = context;
		// The list is kept by reference; its owner must call notifyDataSetChanged after changing
		// it.
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public BankCardOilMoneyBenQiMingXiBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the row root's layout params from the XML are ignored.
			convertView = inflater.inflate(R.layout.adapter_bankcard_oilmoney_benqi_mingxi, null);
			vh.title = (TextView) convertView.findViewById(R.id.benqi_mingxi_title);
			vh.money = (TextView) convertView.findViewById(R.id.benqi_mingxi_money);
			vh.time = (TextView) convertView.findViewById(R.id.benqi_mingxi_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		BankCardOilMoneyBenQiMingXiBean bean = getItem(position);
		vh.title.setText(bean.getTitle());
		// The amount is joined to the unit as text, for example 30 shows as 30元.
		vh.money.setText(bean.getMoney() + "元");
		vh.time.setText(bean.getTime());
		return convertView;
	}

	public static class ViewHolder {
		private TextView title;
		private TextView money;
		private TextView time;
	}
}
