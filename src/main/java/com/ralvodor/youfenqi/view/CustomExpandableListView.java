/*
 * An ExpandableListView subclass that only passes both constructors through to the parent, so it
 * behaves as the parent does.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 常见问题列表（问题为组，答案为子项）。
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context) {
		super(context);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
