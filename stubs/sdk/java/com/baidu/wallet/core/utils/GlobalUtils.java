// Stand-in for the Baidu wallet SDK's helpers: a short toast.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.widget.Toast;

public class GlobalUtils {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
