/*
 * Binds a list of TiYanJinBean to rows of my_tiyanjin_item, showing each record's task, amount,
 * date and the trial money left after it, with amounts suffixed by yuan. getView inflates a row
 * only when no recycled view is passed in, and caches its four text views in a ViewHolder stored
 * as the view's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.TiYanJinBean;

import java.util.List;

/**
 * List adapter for trial-money records: task, date, amount and the remaining trial money.
 */
public class MyTiYanJinAdapter extends BaseAdapter {

	private List<TiYanJinBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public MyTiYanJinAdapter(List<TiYanJinBean> datas, Context context) {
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
	public TiYanJinBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not tied to a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the row root's layout params from the XML are ignored.
			convertView = inflater.inflate(R.layout.my_tiyanjin_item, null);
			vh.task = (TextView) convertView.findViewById(R.id.tiyanjin_task);
			vh.money = (TextView) convertView.findViewById(R.id.tiyanjin_meibi);
			vh.date = (TextView) convertView.findViewById(R.id.tiyanjin_data);
			vh.yu_e = (TextView) convertView.findViewById(R.id.tiyanjin_yu_e);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TiYanJinBean bean = getItem(position);
		vh.task.setText(bean.getTask());
		vh.money.setText(bean.getTiyanjin_money() + "元");
		vh.date.setText(bean.getTiyanjin_data());
		// The remaining amount gets its own label and unit, so 5 shows as 余额5元.
		vh.yu_e.setText("余额" + bean.getTiyanjin_yu_e() + "元");
		return convertView;
	}

	public static class ViewHolder {
		private TextView task;
		private TextView money;
		private TextView date;
		private TextView yu_e;
	}
}
