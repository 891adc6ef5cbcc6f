/*
 * Fills a ListView with red-packet coupon rows, one per bean in the caller's list, each with a
 * logo, a title built from the bean's value and a validity line. getView inflates a row only when
 * none is recycled and caches its views in a ViewHolder kept as the row's tag. getCount, getItem
 * and getItemId all read the same list the caller passed in, so the caller owns that list and must
 * call notifyDataSetChanged after changing it.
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
import com.ralvodor.youfenqi.bean.YFQHongBaoBean;

import java.util.List;

public class HongbaoAdapter extends BaseAdapter {

	private Context context;
	private List<YFQHongBaoBean> datas;
	private LayoutInflater inflater;
	
	public HongbaoAdapter(List<YFQHongBaoBean> datas, Context context) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YFQHongBaoBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// With a null parent the item layout's root layout params are dropped and the ListView
			// gives the row default ones.
			convertView = inflater.inflate(R.layout.hongbao_item_fragment, null);
			vh.im_logo = (ImageView) convertView.findViewById(R.id.im_logo);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_taocan = (TextView) convertView.findViewById(R.id.tv_taocan);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//设置数据
		YFQHongBaoBean bean = getItem(position);
		String name = bean.getName();
		// A recycled row may come from a fuel-card row with its validity text hidden; only a
		// fuel-card row hides it.
		vh.tv_taocan.setVisibility(View.VISIBLE);
		// The name picks logo and texts; a name matching none of the five keys leaves the logo and
		// title from the view's previous row. For example, name "koudai" with value 50 shows
		// "50元口袋财行现金抵用券".
		if ("9".equals(name)) {
			vh.im_logo.setImageResource(R.drawable.tubiao_background);
			vh.tv_name.setText(bean.getValue()+"元加油卡提现");
			vh.tv_taocan.setVisibility(View.INVISIBLE);
		} else if ("ewanjia".equals(name)) {
			vh.im_logo.setImageResource(R.drawable.ewanjia);
			vh.tv_name.setText(bean.getValue()+"元e万家现金抵用券");
			vh.tv_taocan.setText("自领取后60日内有效");
		} else if ("koudai".equals(name)) {
			vh.im_logo.setImageResource(R.drawable.koudai_caihang);
			vh.tv_name.setText(bean.getValue()+"元口袋财行现金抵用券");
			vh.tv_taocan.setText("自领取后60日内有效");
		} else if ("pingan".equals(name)) {
			vh.im_logo.setImageResource(R.drawable.china_pingan);
			vh.tv_name.setText(bean.getValue()+"元中国平安现金抵用券");
			vh.tv_taocan.setText("自领取后60日内有效");
		} else if ("renren".equals(name)) {
			vh.im_logo.setImageResource(R.drawable.renrenche);
			vh.tv_name.setText(bean.getValue()+"元人人车现金抵用券");
			vh.tv_taocan.setText("自领取后60日内有效");
		}
		return convertView;
	}
	
	/**
	 * Filled once at inflation so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView im_logo;
		public TextView tv_name;
		public TextView tv_taocan;
		public TextView bt_submit;
	}

}
