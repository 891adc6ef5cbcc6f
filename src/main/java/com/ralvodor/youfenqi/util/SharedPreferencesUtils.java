/*
 * Reads and writes values in one private preferences file, choosing the Boolean or String accessor
 * by the runtime type of the value or default.
 */
package com.ralvodor.youfenqi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在同一个偏好文件里的键值（String 或 Boolean，类型随默认值/存入的值）。
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "youfenqi";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Anything that is not a Boolean is cast to String, so other types throw
			// ClassCastException; a null value removes the key.
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// A null default also takes this path and returns null for a missing key.
		return sp.getString(key, (String) defaultValue);
	}
}
