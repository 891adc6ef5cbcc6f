/*
 * A background thread that posts sdk.merchantParamMap as a form to the payment endpoint, whose
 * host SdkUtils.serverUrl may redirect. If errorCode is not "0", it sets sdk.initEnvFlag and
 * reports the reply's msg as a failure. If errorCode is "0", it copies the server prefix, source
 * flag and supported business into sdk, replaces CookieStore.cookies and opens the web page for
 * path. Every outcome, including a non-200 status or any exception, finishes on sdkHandler through
 * dismissThen.
 */
package com.torsazo.sdk;

import android.content.Context;

import com.torsazo.utils.Cookie;
import com.torsazo.utils.CookieStore;
import com.torsazo.utils.SdkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把商户参数提交给sdk平台(payment.do)，成功则打开支付页面
 */
public class PaymentThread extends Thread {

	// 与SumaPaySDK的download.do同一平台
	private static final String PAYMENT_URL = "https://mapi.payment.example/sdkServer/payment.do";

	private SumaPaySDK sdk;

	public PaymentThread(SumaPaySDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			// Pairs are joined in map iteration order; for example, a=1 and a null b give a=1&b=.
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : sdk.merchantParamMap
					.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(
					SdkUtils.serverUrl(PAYMENT_URL)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			String reply = SdkUtils.readResponse(connection);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendResult("支付请求失败");
				return;
			}

			// Stored before parsing, so the refusal path reads it back from sdk. A reply that
			// isn't JSON throws on the next line and ends in the catch.
			sdk.responseStr = reply;
			JSONObject json = new JSONObject(reply);
			// optString gives an empty string when errorCode is missing, so such a reply also
			// counts as refused.
			if (!"0".equals(json.optString("errorCode"))) {
				// 平台未受理：本次初始化内再次支付直接返回此应答
				sdk.initEnvFlag = true;
				dismissThen(new Runnable() {
					@Override
					public void run() {
						SdkUtils.parseResponse(sdk.responseStr,
								SumaPaySDK.callBackListener);
					}
				});
				return;
			}
			// getString throws when a key is absent, so an accepted reply missing any of these
			// fields is reported as a request failure.
			sdk.startservice_parse_serverAddressPrefix = json
					.getString("serverAddressPrefix");
			sdk.startservice_parse_sourceFlag = json.getString("sourceFlag");
			sdk.supportBusiness = json.getString("supportBusiness");
			sdk.sp = sdk.mContext.getSharedPreferences("sumapay_sdk",
					Context.MODE_PRIVATE);
			SumaPaySDK.cookieUrl = sdk.startservice_parse_serverAddressPrefix;
			List<Cookie> cookies = new ArrayList<Cookie>();
			JSONArray array = json.getJSONArray("cookies");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Cookie cookie = new Cookie();
				cookie.domain = item.getString("domain");
				cookie.name = item.getString("name");
				cookie.value = item.getString("value");
				cookies.add(cookie);
			}
			// The new list replaces any earlier one instead of adding to it.
			CookieStore.cookies = cookies;
			final String path = json.getString("path");
			dismissThen(new Runnable() {
				@Override
				public void run() {
					sdk.loadingWebViewWithURL(sdk.getWebViewUrl(path));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			sendResult("支付请求失败");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void sendResult(final String msg) {
		dismissThen(new Runnable() {
			@Override
			public void run() {
				SdkUtils.sendResult(msg, SumaPaySDK.callBackListener);
			}
		});
	}

	// 回到主线程，先关闭进度框
	private void dismissThen(final Runnable next) {
		// Posted so the dialog and the merchant callback are handled on the handler's thread, not
		// this worker. The dialog is closed first, so next runs with it gone.
		sdk.sdkHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sdk.proDialog != null && sdk.proDialog.isShowing()) {
					sdk.proDialog.dismiss();
				}
				next.run();
			}
		});
	}
}
