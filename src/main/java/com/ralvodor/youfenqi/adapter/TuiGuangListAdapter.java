/*
 * Binds referred-friend beans to rows with four text fields, reusing row views through a
 * ViewHolder tag. Unlike the other list adapters here, it can take a whole new list through
 * myNotifyDataSetChanged, which swaps the reference and then asks the ListView to redraw.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.TuiGuangBean;

import java.util.List;

/**
 * List adapter for referred friends: nickname, phone, time joined and the bonus earned from each.
 */
public class TuiGuangListAdapter extends BaseAdapter {

	private Context context;
	private List<TuiGuangBean> datas;
	private LayoutInflater inflater;

	public TuiGuangListAdapter(Context context, List<TuiGuangBean> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	//更新推广列表
	public void myNotifyDataSetChanged(List<TuiGuangBean> datas) {
		// The reference is swapped before notifying, so getCount and getView read the new list
		// during the redraw and the old list is no longer consulted. Passing null would make the
		// next getCount throw.
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public TuiGuangBean getItem(int position) {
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
			convertView = inflater.inflate(R.layout.my_tuiguang_money_item, null);
			vh.nickname = (TextView) convertView.findViewById(R.id.nicheng_tv);
			vh.totalBonus = (TextView) convertView.findViewById(R.id.leiji_earn_tv);
			vh.phone = (TextView) convertView.findViewById(R.id.phone_tv);
			vh.time = (TextView) convertView.findViewById(R.id.addtime_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TuiGuangBean bean = getItem(position);
		vh.nickname.setText(bean.getNickname());
		// The bonus string is shown as is with a yuan suffix, so "12.5" displays as "12.5元" and a
		// null bonus as "null元".
		vh.totalBonus.setText(bean.getTotalBonus() + "元");
		vh.phone.setText(bean.getPhone());
		vh.time.setText(bean.getTime());
		return convertView;
	}

	public static class ViewHolder {
		private TextView nickname;
		private TextView totalBonus;
		private TextView phone;
		private TextView time;
	}
}
