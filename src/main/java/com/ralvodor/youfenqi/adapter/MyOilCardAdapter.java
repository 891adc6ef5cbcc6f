/*
 * Lists oil cards, showing each card's number and a company name and logo derived from the
 * number's first character. A leading "9" selects 中国石油 with the zhong_shiyou image; any other
 * first character selects 中国石化 with zhong_shihua. The list can be swapped through onDataChange,
 * and child views are reused through a ViewHolder stored in the tag.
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
import com.ralvodor.youfenqi.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class MyOilCardAdapter extends BaseAdapter {
	private Context mcontext;
	private List<CardBean> beans = new ArrayList<CardBean>();// 油卡信息
	private ViewHolder vh;

	public MyOilCardAdapter(Context context, List<CardBean> beans) {
		super();
		this.mcontext = context;
		this.beans = beans;
	}

	/**
	 * Only the reference is replaced before notifyDataSetChanged, which makes the list view count
	 * and bind rows again.
	 */
	public void onDataChange(List<CardBean> beans) {
		this.beans = beans;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.beans.size();
	}

	@Override
	public CardBean getItem(int position) {
		return this.beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vh = new ViewHolder();
		if (convertView == null) {
			// No inflater is kept in a field; one is fetched from the context each time a new row
			// is inflated.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.my_oilcard_item,
					null);
			vh.my_oilcard_item_cardName = (TextView) convertView
					.findViewById(R.id.my_oilcard_item_cardName);
			vh.my_oilcard_item_CardNum = (TextView) convertView
					.findViewById(R.id.my_oilcard_item_CardNum);
			vh.my_oilcard_im = (ImageView) convertView.findViewById(R.id.my_oilcard_im);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CardBean bean = getItem(position);
		vh.my_oilcard_item_CardNum.setText(bean.getCardnum());
		// The card number must have at least one character. For example, "9100123" is shown as
		// 中国石油 and "1000123" as 中国石化.
		String substring = bean.getCardnum().substring(0, 1);
		if("9".equals(substring)){
			vh.my_oilcard_item_cardName.setText("中国石油");
			vh.my_oilcard_im.setImageResource(R.drawable.zhong_shiyou);
		}else{
			vh.my_oilcard_item_cardName.setText("中国石化");
			vh.my_oilcard_im.setImageResource(R.drawable.zhong_shihua);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView my_oilcard_item_cardName, my_oilcard_item_CardNum;
		/**
		 * The outer adapter can still reach this private field, because ViewHolder is nested
		 * inside it.
		 */
		private ImageView my_oilcard_im;
	}

}
