/*
 * A TextView that slides each new text up into place from one view-height below, over 500 ms.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 公告栏：每次换字时新的文字从下往上滚入。
 */
public class UpMarqueeTextView extends TextView {

	private static final long DURATION = 500;

	public UpMarqueeTextView(Context context) {
		super(context);
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// 已显示出来时才滚动（构造时的 setText 不滚）
		if (getHeight() > 0) {
			TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
			in.setDuration(DURATION);
			startAnimation(in);
		}
	}
}
