/*
 * Fills nearby-station rows from AroundBean items. Each row gets an icon chosen from the type
 * code, the title and daxing_huan text, a price line whose last seven characters are coloured
 * main_text_red, and the distance. Child views are cached in a ViewHolder kept in the row's tag,
 * so only new rows are inflated.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.AroundBean;

import java.util.List;

public class AroundJiaYouZhanAdapter extends BaseAdapter {

	private List<AroundBean> datas;
	private Context context;
	private LayoutInflater inflater;
	public AroundJiaYouZhanAdapter(List<AroundBean> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AroundBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh =null;
		if(convertView==null){
			vh = new ViewHolder();
			convertView=inflater.inflate(R.layout.liandong_item_fujin_jiayouzhan, null);
			vh.shiyou_type = (ImageView) convertView.findViewById(R.id.shihua_image);
			vh.zhongguo_shihua = (TextView) convertView.findViewById(R.id.title_dingwei);
			vh.daxingqu_nanwuhuan = (TextView) convertView.findViewById(R.id.daxing_huan);
			vh.money_meisheng = (TextView) convertView.findViewById(R.id.money_meisheng);
			vh.distance = (TextView) convertView.findViewById(R.id.juli);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// The resources are needed only for the red colour used in the price span.
		Resources resources = context.getResources();
		AroundBean data = getItem(position);
		// equals is called on the type, so a null type throws. Only the codes "1", "2" and "3" set
		// an icon.
		String type = data.getType();
		if(type.equals("1")){
			vh.shiyou_type.setImageResource(R.drawable.dingwei_shihua);
		}else if(type.equals("2")){
			vh.shiyou_type.setImageResource(R.drawable.dingwei_shiyou);
		}else if(type.equals("3")){
			vh.shiyou_type.setImageResource(R.drawable.dingwei_tengyuan);
		}
		vh.zhongguo_shihua.setText(datas.get(position).getTitle());
		vh.daxingqu_nanwuhuan.setText(datas.get(position).getDaxing_huan());
		String jiage = datas.get(position).getJiage_meisheng();
		// The span starts at length minus seven, so jiage must have at least seven characters or
		// setSpan throws. For a 12-character price, characters 5 through 11 are coloured.
		SpannableStringBuilder style = new SpannableStringBuilder(jiage);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(resources.getColor(R.color.main_text_red));
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking the
		// colour.
		style.setSpan(foregroundColorSpan, jiage.length()-7, jiage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.money_meisheng.setText(style);
		vh.distance.setText(datas.get(position).getDistance());
		return convertView;
	}
	public class ViewHolder{
		public ImageView shiyou_type;
		public TextView zhongguo_shihua;
		public TextView daxingqu_nanwuhuan;
		public TextView money_meisheng;
		public TextView distance;
		
	}
}
