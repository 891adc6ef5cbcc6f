/*
 * Shows message-center entries, each row holding a message text and its time. For the row at
 * position 0, the time view also gets new layout params: wrap-content size, a top margin and
 * horizontal centring. The data list can be swapped through onMyDataChange, and the holder for the
 * row being bound is kept in the vh field.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.MessageCenterBean;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageCenterBean> datas;
	private ViewHolder vh;
	private LayoutInflater inflater;

	public MessageCenterAdapter(Context mContext,
			List<MessageCenterBean> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The list reference is replaced and the list view is notified, so it counts and binds visible
	 * rows again. A null list would fail in getCount.
	 */
	public void onMyDataChange(List<MessageCenterBean> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call. On a recycled row it is replaced at once by the one
		// in the tag, so vh only ever holds the row bound last.
		vh = new ViewHolder();
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.message_center_item, null);
			vh.message = (TextView) convertView
					.findViewById(R.id.message_tv_content);
			vh.time = (TextView) convertView.findViewById(R.id.message_tv_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(position == 0 ){
			LinearLayout.LayoutParams layParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the gap above the first row's time is 50 pixels on every
			// screen density.
			layParams.setMargins(0, 50, 0, 0);
			layParams.gravity = Gravity.CENTER_HORIZONTAL;
			vh.time.setLayoutParams(layParams);
			// This centres the text inside the time view, while the gravity on the layout params
			// centres the view within its parent.
			vh.time.setGravity(Gravity.CENTER);
			vh.message.setText(datas.get(position).getMessage());
			vh.time.setText(datas.get(position).getTime());
		}else{
			vh.message.setText(datas.get(position).getMessage());
			vh.time.setText(datas.get(position).getTime());
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView message, time;
	}

}
