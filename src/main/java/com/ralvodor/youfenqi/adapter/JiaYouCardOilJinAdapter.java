/*
 * Binds a list of JiaYouKaOilJinBean to rows of jiayou_card_oiljin_item, showing each record's
 * type, amount, time and the balance after it, with amounts suffixed by yuan. setNotifyData swaps
 * in a new list and refreshes the view. Rows are recycled through a ViewHolder kept as the view's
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
import com.ralvodor.youfenqi.bean.JiaYouKaOilJinBean;

import java.util.List;

/**
 * List adapter for fuel-money records: type, time, amount and the balance after it.
 */
public class JiaYouCardOilJinAdapter extends BaseAdapter {

	private List<JiaYouKaOilJinBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public JiaYouCardOilJinAdapter(List<JiaYouKaOilJinBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference rather than copying entries, then tells the list view to rebind,
	 * so later getCount and getItem calls read the new list.
	 */
	public void setNotifyData(List<JiaYouKaOilJinBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JiaYouKaOilJinBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the list is swapped or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// A null parent means the row root's layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.jiayou_card_oiljin_item, null);
			vh.taocao = (TextView) convertView.findViewById(R.id.jiayouka_oiljin_taocan);
			vh.money = (TextView) convertView.findViewById(R.id.jiayouka_oiljin_money);
			vh.date = (TextView) convertView.findViewById(R.id.jiayouka_oiljin_data);
			vh.save_oil = (TextView) convertView.findViewById(R.id.jiayouka_oiljin);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		JiaYouKaOilJinBean bean = getItem(position);
		vh.taocao.setText(bean.getOiljin_taocao());
		vh.money.setText(bean.getDanbi_oiljin() + "元");
		vh.date.setText(bean.getOiljin_data());
		// The balance is wrapped in its own label and unit, so 80 shows as 余额80元.
		vh.save_oil.setText("余额" + bean.getOiljin_save_oil() + "元");
		return convertView;
	}

	public static class ViewHolder {
		private TextView taocao;
		private TextView money;
		private TextView date;
		private TextView save_oil;
	}
}
