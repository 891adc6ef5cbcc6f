/*
 * Serves an expandable FAQ list from two parallel arrays: groups[i] is question i, and children[i]
 * holds its answer lines. Group rows use the list_item layout and child rows use list_item_two,
 * each with a one-field ViewHolder kept as the view's tag for recycling. Ids are positions and are
 * declared not stable, and answer rows cannot be selected.
 */
package com.ralvodor.youfenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;

/**
 * Expandable list adapter for the FAQ: each group row is a question, its child rows the answer.
 */
public class MyAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String[] groups;
	/**
	 * children must have an entry for every group, since getChildrenCount reads
	 * children[groupPosition]. A group with an empty inner array expands to no rows.
	 */
	private String[][] children;
	private LayoutInflater inflater;

	public MyAdapter(Context context, String[] groups, String[][] children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, with children = {{"a"}, {"b", "c"}}, group 1 has 2 answer rows.
		return children[groupPosition].length;
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, for example the first answer of every group has id 0.
		// hasStableIds returning false means the list does not rely on them being unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.faq_question);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rebound on every call, so a recycled question row always shows the group it now stands
		// for.
		vh.text.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_two, null);
			vh.text = (TextView) convertView.findViewById(R.id.faq_answer);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text.setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means tapping an answer row does not select it.
		return false;
	}

	public static class ViewHolder {
		private TextView text;
	}
}
