/*
 * Lists red-packet ledger entries. Each row shows a label chosen from the entry's type flag, then
 * the account balance, the date and the amount. The list can be replaced as a whole through
 * myNotifyDataSetChanged, which makes the list view count and bind rows again.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.HongBaoShouYiBean;

import java.util.List;

public class HongBaoShouYiAdapter extends BaseAdapter {

	private List<HongBaoShouYiBean> datas;
	private Context context;
	private LayoutInflater inflater;
    public HongBaoShouYiAdapter(List<HongBaoShouYiBean> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	//更新收益列表
	public void myNotifyDataSetChanged(List<HongBaoShouYiBean> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HongBaoShouYiBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row. A recycled row gets its holder back
		// from the tag.
		ViewHolder vh = null;
		if(convertView==null){
			vh = new ViewHolder();
			convertView =inflater.inflate(R.layout.hongbao_adapter_item, null);
			vh.hongbao_liushui =(TextView) convertView.findViewById(R.id.yu_e_taocan);
			vh.hongbao_account =(TextView) convertView.findViewById(R.id.hongbao_yu_e);
			vh.hongbao_date =(TextView) convertView.findViewById(R.id.hongbao_yu_e_data);
			vh.hongbao_money = (TextView) convertView.findViewById(R.id.hongbao_yu_e_money);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		HongBaoShouYiBean bean = getItem(position);
		// equals is called on the flag, so a null flag throws. Only "3" gets the 红包提现 label; any
		// other value, "1" for example, gets 红包收益.
		if(bean.getHongbao_yu_e_liushui().equals("3")){
			vh.hongbao_liushui.setText("红包提现");
		}else{
			vh.hongbao_liushui.setText("红包收益");
		}
		vh.hongbao_account.setText(datas.get(position).getHongbao_account_yu_e());
		vh.hongbao_date.setText(datas.get(position).getHongbao_yu_e_data());
		vh.hongbao_money.setText(datas.get(position).getHongbao_yu_e_jine());
		return convertView;
	}
	public class ViewHolder{
		public TextView hongbao_liushui;
		public TextView hongbao_account;
		public TextView hongbao_date;
		public TextView hongbao_money;
	}
}
