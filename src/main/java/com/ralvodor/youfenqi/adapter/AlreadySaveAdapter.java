/*
 * Binds a list of AlreadySaveBean to rows of the jieyue_mingxi_item layout, showing each record's
 * type, amount with a yuan suffix, and date. getView inflates a row only when no recycled view is
 * passed in, and keeps the row's text views in a ViewHolder stored as the view's tag, so recycled
 * rows skip the lookups.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.AlreadySaveBean;

import java.util.List;

/**
 * List adapter for fuel-savings records: type, date and amount saved.
 */
public class AlreadySaveAdapter extends BaseAdapter {

	private List<AlreadySaveBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public AlreadySaveAdapter(List<AlreadySaveBean> datas, Context context) {
		// The list is kept by reference, not copied; its owner must call notifyDataSetChanged
		// after changing it.
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AlreadySaveBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so a record's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the row root's layout params from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.jieyue_mingxi_item, null);
			vh.taocao = (TextView) convertView.findViewById(R.id.oil_taocan);
			vh.jine = (TextView) convertView.findViewById(R.id.save_oil_money);
			vh.date = (TextView) convertView.findViewById(R.id.saveoil_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AlreadySaveBean bean = getItem(position);
		vh.taocao.setText(bean.getTaocao());
		// The amount is joined to the unit as text, so 12.5 shows as 12.5元.
		vh.jine.setText(bean.getJine() + "元");
		vh.date.setText(bean.getDate());
		return convertView;
	}

	public static class ViewHolder {
		private TextView taocao;
		private TextView jine;
		private TextView date;
	}
}
