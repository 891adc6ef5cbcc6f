/*
 * Binds a list of Banks to rows of adapter_banks, showing each bank's logo from a drawable
 * resource id and its name. Rows are recycled through a ViewHolder stored as the view's tag, so
 * only a new row does the findViewById lookups.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.Banks;

import java.util.List;

/**
 * List adapter for the supported banks: logo and name.
 */
public class BanksAdapter extends BaseAdapter {

	private Context context;
	private List<Banks> datas;
	private LayoutInflater inflater;

	public BanksAdapter(Context context, List<Banks> datas) {
		this.context = context;
		// The list is kept by reference; changes show only after notifyDataSetChanged.
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Banks getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, not anything tied to the bank.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_banks, null);
			vh.bankImage = (ImageView) convertView.findViewById(R.id.bankImage);
			vh.bankName = (TextView) convertView.findViewById(R.id.bankName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Banks bank = getItem(position);
		// getBankImageRes must return a valid drawable resource id, since it is passed straight to
		// setImageResource.
		vh.bankImage.setImageResource(bank.getBankImageRes());
		vh.bankName.setText(bank.getBankName());
		return convertView;
	}

	public static class ViewHolder {
		private ImageView bankImage;
		private TextView bankName;
	}
}
