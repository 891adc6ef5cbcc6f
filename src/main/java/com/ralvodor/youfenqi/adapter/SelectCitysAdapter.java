/*
 * Shows a list of plain strings, one per row, and reuses recycled rows through a ViewHolder stored
 * in the row's tag. Because only the reference given to the constructor is ever read, replacing
 * the caller's list object would not reach this adapter.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;

import java.util.List;

/**
 * List adapter for province or city names, one name per row. The caller refills the list in
 * place and calls notifyDataSetChanged.
 */
public class SelectCitysAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;
	private LayoutInflater inflater;

	public SelectCitysAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = inflater.inflate(R.layout.select_citys_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.select_citys_item_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(getItem(position));
		return convertView;
	}

	public static class ViewHolder {
		private TextView name;
	}
}
