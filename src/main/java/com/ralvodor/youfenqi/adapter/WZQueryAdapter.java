/*
 * Binds a list of WZQueryBean records to rows inflated from adapter_wz_query, one row per list
 * element in list order. When the ListView hands back a recycled row, getView takes its six
 * TextViews from the ViewHolder stored as that row's tag. It inflates the layout and looks the
 * views up only for a brand-new row. It then copies the bean's six fields into the views, with the
 * fen and money values followed by 分 and 元.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.WZQueryBean;

import java.util.List;

public class WZQueryAdapter extends BaseAdapter {
	private Context context;
	private List<WZQueryBean> datas;
	private ViewHolder holder;
	private LayoutInflater inflater;

	public WZQueryAdapter(Context context, List<WZQueryBean> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public WZQueryBean getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built on every call, but for a recycled row it is replaced by the one saved
		// in the tag.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_wz_query, null);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_date);
			holder.tv_area = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_area);
			holder.tv_act = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_act);
			holder.tv_code = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_code);
			holder.tv_fen = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_fen);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.adapter_wz_query_money);
			// Storing the holder as the tag is what lets the else branch recover the six views
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WZQueryBean bean = getItem(position);
		holder.tv_date.setText(bean.getDate());
		holder.tv_area.setText(bean.getArea());
		holder.tv_act.setText(bean.getAct());
		holder.tv_code.setText(bean.getCode());
		// The value is joined to the unit by string concatenation, e.g. a fen value of 3 shows as
		// 3分 and a money value of 200 as 200元.
		holder.tv_fen.setText(bean.getFen() + "分");
		holder.tv_money.setText(bean.getMoney() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_area;
		TextView tv_act;
		TextView tv_code;
		TextView tv_fen;
		TextView tv_money;
	}
}
