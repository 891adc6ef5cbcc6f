/*
 * Applies the zoom enter and exit animations to the activity's next pending transition.
 */
package com.ralvodor.youfenqi.tools;

import android.app.Activity;

import com.ralvodor.youfenqi.R;

/**
 * 页面切换动画
 */
public class AnimationUtil {

	// 在 startActivity 之后调用：缩放进入/退出
	public static void activityZoomAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
