/*
 * Keeps a static list of activities that callers add and remove; logOut and finishProgram both
 * finish every listed activity that is not already finishing, then empty the list.
 */
package com.ralvodor.youfenqi.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面，退出登录或退出程序时一起关闭。
 */
public class ActivityStackControlUtil {

	private static final List<Activity> activityList = new ArrayList<Activity>();

	public static void add(Activity activity) {
		// An activity added twice is listed twice, and each remove call takes out one occurrence.
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有页面
	public static void logOut() {
		finishAll();
	}

	// 退出程序：关闭所有页面
	public static void finishProgram() {
		finishAll();
	}

	private static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
