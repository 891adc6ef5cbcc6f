/*
 * Binds AlreadyBuyQiShuBean rows to an inflated item layout that shows each term's name, time,
 * base and interest, with two buttons per row. The transfer button's background is set by whether
 * the base parses above zero. Its click parses the base again and, only when it is positive,
 * checks times30 and then times; when both are "1" it opens ZhuanchuOrYueActivity, and otherwise
 * it shows the matching description as a toast. The detail button always opens
 * BankCardOilMoneyBenQiMingXiActivity for the row's termId. Child views are looked up once per
 * view and reused through a ViewHodler stored in the view's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BankCardOilMoneyBenQiMingXiActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ZhuanchuOrYueActivity;
import com.ralvodor.youfenqi.bean.AlreadyBuyQiShuBean;

import java.util.List;

public class AlreadyBuyQiShuAdapter extends BaseAdapter {
	private List<AlreadyBuyQiShuBean> datas;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor keeps a reference to the caller's list and does not copy it. No method here
	 * replaces the list, so any change must be made to that same list and then followed by
	 * notifyDataSetChanged.
	 */
	public AlreadyBuyQiShuAdapter(List<AlreadyBuyQiShuBean> datas, Context context) {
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
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id follows the position and not the item when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh = null;
		// Only a new row is inflated and searched with findViewById; a recycled convertView
		// already carries its ViewHodler in its tag.
		if(convertView==null){
			vh = new ViewHodler();
			convertView = inflater.inflate(R.layout.already_buy_qishu_item, null);
			vh.qishu = (TextView) convertView.findViewById(R.id.qi);
			vh.caozuo_time = (TextView) convertView.findViewById(R.id.caozuo_date);
			vh.benjin = (TextView) convertView.findViewById(R.id.benjin);
			vh.save_lixi = (TextView) convertView.findViewById(R.id.zidong_zhuanru_lixi);
			vh.zhuanchu_btn = (Button) convertView.findViewById(R.id.zhuanchu_btn);
			vh.xiangqing_btn = (Button) convertView.findViewById(R.id.xiangqing_btn);
			convertView.setTag(vh);
		}else{
			vh = (ViewHodler) convertView.getTag();
		}
		// Both listeners below capture this final bean. They are set again on every bind, so a
		// recycled row always acts on the item it currently shows.
		final AlreadyBuyQiShuBean bean = datas.get(position);
		vh.qishu.setText(datas.get(position).getTermName());
		vh.caozuo_time.setText(datas.get(position).getTermTime());
		vh.benjin.setText(datas.get(position).getBase());
		vh.save_lixi.setText(datas.get(position).getInterests());
		// parseFloat throws on a null or non-numeric base. For example, "0.00" gives 0 and shows
		// the already-transferred background, while "12.5" shows the transfer background.
		if(Float.parseFloat(datas.get(position).getBase())>0){
			vh.zhuanchu_btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bankcard_oilmoney_zhuanchu));
		}else{
			vh.zhuanchu_btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bankcard_oilmoney_yizhuanchu));
		}
		vh.zhuanchu_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String times = bean.getTimes();
				String timesDes = bean.getTimesDes();
				String times30 = bean.getTimes30();
				String timesDes30 = bean.getTimesDes30();
				//基本金余额
				float base = Float.parseFloat(bean.getBase());
				// A zero or negative base ignores the click: there is no toast and no navigation.
				if (base > 0) {
					
			    	// times30 is checked before times. If times30 is "0", timesDes30 is shown even
			    	// when times is "1". If times30 is "1" and times is "0", timesDes is shown.
			    	if ("1".equals(times30)) {
			    		if ("1".equals(times)) {
			    			Intent intent = new Intent(context,ZhuanchuOrYueActivity.class);
			    			// Concatenating the float gives its Java string form, so a base of
			    			// "12.50" arrives as "12.5".
			    			intent.putExtra("kezhuanchushouyi", base+"");
			    			intent.putExtra("termId", bean.getTermId());
			    			intent.putExtra("t", bean.getT());
			    			context.startActivity(intent);
			    		} else {
			    			Toast.makeText(context, timesDes, Toast.LENGTH_SHORT).show();
			    		}
			    	} else {
			    		Toast.makeText(context, timesDes30, Toast.LENGTH_SHORT).show();
			    	}
				} 
			}
		});
		vh.xiangqing_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BankCardOilMoneyBenQiMingXiActivity.class);
				intent.putExtra("termId", bean.getTermId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public class ViewHodler{
		public TextView qishu;
		public TextView caozuo_time;
		public TextView benjin;
		public TextView save_lixi;
		public Button zhuanchu_btn;
		public Button xiangqing_btn;
	}
	
	
}
