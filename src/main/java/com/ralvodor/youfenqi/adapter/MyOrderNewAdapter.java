/*
 * Binds a list of MyOrderNewBean to rows of my_order_new_item, showing the order's type, amount,
 * pay message, number, time, and either its card number or the user's phone. Each bind also sets a
 * click listener that opens OrderXiangQingActivity with that order's id. Rows are recycled through
 * a ViewHolder kept as the view's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.wode.OrderXiangQingActivity;
import com.ralvodor.youfenqi.bean.MyOrderNewBean;

import java.util.List;

/**
 * List adapter for my orders: type, amount, pay message, number, time and card. A row tap opens
 * the order's detail screen.
 */
public class MyOrderNewAdapter extends BaseAdapter {

	private List<MyOrderNewBean> datas;
	/**
	 * Shown as the account in place of a card number for orders whose card number is empty.
	 */
	private String phone;
	private Context context;
	private LayoutInflater inflater;

	public MyOrderNewAdapter(List<MyOrderNewBean> datas, String phone, Context context) {
		this.datas = datas;
		this.phone = phone;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyOrderNewBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; the click handler uses the bean's own order id, not this.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_order_new_item, null);
			vh.show_type = (TextView) convertView.findViewById(R.id.order_leixing);
			vh.money = (TextView) convertView.findViewById(R.id.order_money);
			vh.paymsg = (TextView) convertView.findViewById(R.id.order_paymsg);
			vh.orderNum = (TextView) convertView.findViewById(R.id.jiaoyi_ordernum);
			vh.jiaoyi_time = (TextView) convertView.findViewById(R.id.jiaoyi_time);
			vh.cardNum = (TextView) convertView.findViewById(R.id.order_card);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the bean for this position.
		final MyOrderNewBean bean = getItem(position);
		vh.show_type.setText(bean.getShow_type());
		vh.money.setText(bean.getMoney() + "元");
		vh.paymsg.setText(bean.getPaymsg());
		vh.orderNum.setText("订单号：" + bean.getOrderNum());
		vh.jiaoyi_time.setText(bean.getJiaoyi_time());
		// 没有卡号的订单（如余额订单）显示用户的手机号
		if (TextUtils.isEmpty(bean.getCardNum())) {
			// TextUtils.isEmpty treats both null and the empty string as no card, so both cases
			// show the phone.
			vh.cardNum.setText("账户：" + phone);
		} else {
			vh.cardNum.setText("卡号：" + bean.getCardNum());
		}
		// 点击订单进入订单详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row opens the order it now
				// shows, not the one it showed before. The extra key orderid must match what the
				// detail screen reads.
				Intent intent = new Intent(context, OrderXiangQingActivity.class);
				intent.putExtra("orderid", bean.getOrderone_orderid());
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK, which is not set here, so the context passed in should
				// be an Activity.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		private TextView show_type;
		private TextView money;
		private TextView paymsg;
		private TextView orderNum;
		private TextView jiaoyi_time;
		private TextView cardNum;
	}
}
