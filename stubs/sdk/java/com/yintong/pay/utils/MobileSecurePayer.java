// Stand-in for the LianLian pay SDK (billing): answers unpaid through the caller's Handler unless a test sets it paid.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	private static boolean nextPaymentPaid = false;

	/** For tests only: the next payment answers paid (ret_code "0000"); later ones unpaid again. */
	public static void setNextPaymentPaid(boolean paid) {
		nextPaymentPaid = paid;
	}

	/** The result comes to handler as a message with the given what and a JSON string (ret_code, ret_msg, result_pay). */
	public boolean pay(String order, Handler handler, int what, Activity activity, boolean testMode) {
		JSONObject result = new JSONObject();
		try {
			if (nextPaymentPaid) {
				result.put("ret_code", "0000");
				result.put("ret_msg", "交易成功");
				result.put("result_pay", "SUCCESS");
			} else {
				result.put("ret_code", "1006");
				result.put("ret_msg", "用户中途取消支付");
				result.put("result_pay", "FAILURE");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		nextPaymentPaid = false;
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
		return true;
	}
}
