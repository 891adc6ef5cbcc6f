/*
 * Lists the user's bank cards, showing each card's bank name, number and a bank logo. The logo
 * comes from two parallel arrays: the index of the card's bank code in bankCode picks the drawable
 * at the same index in bankIm. The list can be swapped through onDataChange, which rebinds the
 * rows.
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

public class MyBankCardAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This empty list is replaced by the constructor's argument, so it only matters before the
	 * constructor body runs.
	 */
	private List<CardBean> beans = new ArrayList<CardBean>();// 银行卡信息
	private LayoutInflater inflater;
	private ViewHolder vh;
	// 图片
	private int[] bankIm = {R.drawable.paybank_gongshang,
			R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
			R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong,
			R.drawable.paybank_guangda, R.drawable.paybank_minsheng,
			R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
			R.drawable.paybank_pingan, R.drawable.paybank_xingye,
			R.drawable.paybank_shanghai};
	/**
	 * Index i here matches bankIm[i], so both arrays must stay equal in length and in the same
	 * order. For example, "CIB" is at index 10 and selects paybank_xingye.
	 */
	private String[] bankCode = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB",
			"CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };

	public MyBankCardAdapter(Context mContext,
			List<CardBean> beans) {
		super();
		this.mContext = mContext;
		this.beans = beans;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only the reference is swapped before the list view is notified. A null list would fail in
	 * getCount.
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
		// On a recycled row this new holder is dropped for the one in the tag.
		vh = new ViewHolder();
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.mybank_card_item, null);
			vh.item_cardName = (TextView) convertView
					.findViewById(R.id.my_bankcard_item_cardName);
			vh.item_CardNum = (TextView) convertView
					.findViewById(R.id.my_bankcard_item_CardNum);
			vh.mybank_card_im = (ImageView) convertView
					.findViewById(R.id.mybank_card_im);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CardBean bean = getItem(position);
		vh.item_cardName.setText(bean.getBankName());
		vh.item_CardNum.setText(bean.getCardnum());
		// A code with no match shows no logo, as a new row does. A null bank code throws.
		vh.mybank_card_im.setImageDrawable(null);
		// The loop does not break, but the twelve codes are distinct, so at most one logo is set.
		for (int i = 0; i < bankCode.length; i++) {
			if (bean.getBankCode().equals(bankCode[i])) {
				vh.mybank_card_im.setImageResource(bankIm[i]);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView item_cardName, item_CardNum;
		public ImageView mybank_card_im;
	}

}
