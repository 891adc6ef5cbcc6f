/*
 * Forwards verbose log messages straight to android.util.Log.v.
 */
package com.torsazo.utils;

import android.util.Log;

public class LogUtils {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
