/*
 * Binds a list of CardBean to rows of oil_card_sele_item. Each row holds three parts (a no-card
 * label, a card block and an add-card label), and the card type picks which part is visible. For
 * bound cards it fills in the number, and the brand name and logo chosen from the number's first
 * digit. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.CardBean;

import java.util.List;

/**
 * List adapter for choosing a fuel card. The row kind follows the card type: "0" is the "no card"
 * row, "1" a bound card, "00" the "add a card" row. Row taps are handled by the activity.
 */
public class OilCardSelectAdapter extends BaseAdapter {

	private List<CardBean> datas;
	private Context context;
	private LayoutInflater inflater;

	public OilCardSelectAdapter(List<CardBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CardBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not identify a card.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.oil_card_sele_item, null);
			vh.no_card = (TextView) convertView.findViewById(R.id.oil_card_sele_no_card);
			vh.card = (LinearLayout) convertView.findViewById(R.id.oil_card_sele_card);
			vh.card_im = (ImageView) convertView.findViewById(R.id.new_my_oilcard_im);
			vh.card_name = (TextView) convertView.findViewById(R.id.new_my_oilcard_item_cardName);
			vh.card_num = (TextView) convertView.findViewById(R.id.new_my_oilcard_item_CardNum);
			vh.add_card = (TextView) convertView.findViewById(R.id.oil_card_sele_add);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CardBean bean = getItem(position);
		String cardtype = bean.getCardtype();
		// Types 0, 1 and 00 each show exactly one part; any other type hides all three and leaves
		// an empty row. equals on the literal also handles a null type, which hides everything.
		vh.no_card.setVisibility("0".equals(cardtype) ? View.VISIBLE : View.GONE);
		vh.card.setVisibility("1".equals(cardtype) ? View.VISIBLE : View.GONE);
		vh.add_card.setVisibility("00".equals(cardtype) ? View.VISIBLE : View.GONE);
		// Only bound cards set text and images; other kinds leave whatever a recycled row held,
		// which is harmless because the card block is hidden for them.
		if ("1".equals(cardtype)) {
			vh.card_num.setText(bean.getCardnum());
			// 卡号以 9 开头的是中国石油，其余是中国石化
			if (bean.getCardnum().startsWith("9")) {
				vh.card_name.setText("中国石油");
				// Both branches set the name and the logo together, so a recycled row never keeps
				// one brand's logo under the other's name.
				vh.card_im.setImageResource(R.drawable.zhong_shiyou);
			} else {
				vh.card_name.setText("中国石化");
				vh.card_im.setImageResource(R.drawable.zhong_shihua);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		private TextView no_card;
		private LinearLayout card;
		private ImageView card_im;
		private TextView card_name;
		private TextView card_num;
		private TextView add_card;
	}
}
