// Stand-in for the LianLian pay SDK's helpers: parse its JSON answer, show a message dialog.
package com.yintong.pay.utils;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	/** An empty object when the text is not JSON. */
	public static JSONObject string2JSON(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Context context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(icon)
				.setPositiveButton("确定", null)
				.show();
	}
}
