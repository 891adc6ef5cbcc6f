/*
 * Binds a list of EventExplainBean to rows of adapter_event_explain_item, loading each picture
 * from its URL with the shared Universal Image Loader and setting the title and description. The
 * constructor makes sure the shared loader is set up before any row asks it for an image. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.bean.EventExplainBean;

import java.util.List;

/**
 * List adapter for promotions: picture, title and description. Row taps are handled by the
 * activity.
 */
public class EventExplainAdapter extends BaseAdapter {

	private Context context;
	private List<EventExplainBean> datas;
	private LayoutInflater inflater;
	private ImageLoader loader;

	public EventExplainAdapter(Context context, List<EventExplainBean> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		// 图片从 imgUrl 加载，加载器尚未初始化时先用默认配置初始化
		loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The check leaves a configuration that was already set up elsewhere in the process in
			// place; only a loader that is not yet set up gets the default one.
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public EventExplainBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_event_explain_item, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.adapter_event_explain_im_icon);
			vh.title = (TextView) convertView.findViewById(R.id.adapter_event_explain_tv_title);
			vh.content = (TextView) convertView.findViewById(R.id.adapter_event_explain_tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		EventExplainBean bean = getItem(position);
		// Called on every bind, so a recycled row's image view is pointed at the new row's URL
		// instead of keeping the old picture; the image loads asynchronously.
		loader.displayImage(bean.getImgUrl(), vh.icon);
		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getDescription());
		return convertView;
	}

	public static class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;
	}
}
