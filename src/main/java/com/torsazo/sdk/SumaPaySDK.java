/*
 * Eagerly built singleton that starts a payment flow. initService resets its readiness flags and
 * checks connectivity. With a network it runs a DownloadThread on a new thread, and the result
 * comes back through a DownloadConfigListener. Without one it posts msgNetworkError to sdkHandler
 * and reports failure to the init listener. parseStr turns the downloaded JSON into
 * cookieSyncOverTime and businessMap, then posts msgParseDone. startService stores the activity,
 * context and listener, then uses downloadConfigFlag, merchantBusinessFlag and initEnvFlag to
 * choose between replaying responseStr, starting a PaymentThread, or reporting failure.
 */
package com.torsazo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsazo.callback.onCallBackListener;
import com.torsazo.callback.onInitCallBackListener;
import com.torsazo.utils.Constants;
import com.torsazo.utils.DownloadThread;
import com.torsazo.utils.LogUtils;
import com.torsazo.utils.SdkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SumaPaySDK implements Constants {

	/**
	 * Set by startService; loadingWebViewWithURL starts the web page from it, so startService must
	 * run first.
	 */
	protected static Activity activity;
	private static final SumaPaySDK sdk = new SumaPaySDK();
	public static final String TAG = "SumaPaySDK";
	/**
	 * Static so TorsazoWebview can report cookie failures through SumaPaySDK.callBackListener.
	 */
	protected static onCallBackListener callBackListener;
	/**
	 * Forwarded to TorsazoWebview as the cookieUrl extra.
	 */
	protected static String cookieUrl;
	private String[] business;
	private String merchantCode;
	Map<String, String> merchantParamMap;
	ProgressDialog proDialog;
	String responseStr;// 服务器返回的字符串
	String startservice_parse_errorpage_url;// 从服务器返回的地址解析出错误页面的url
	String startservice_parse_serverAddressPrefix;// 服务器地址前缀
	String startservice_parse_sourceFlag;// 从sdk平台上获取到支付渠道是SDK还是H5
	Context mContext;

	// 常量
	final int msgNetworkError = 0xff01;// 网络错误
	/**
	 * Message codes posted to sdkHandler.
	 */
	final int msgDownloadError = 0xff02;
	final int msgInitError = 0xff03;
	final int msgParseDone = 0xff04;// 解析结束
	/**
	 * startService proceeds only when this is true; initService clears it, and the no-network path
	 * leaves it false.
	 */
	boolean downloadConfigFlag = false;
	boolean initEnvFlag = false;
	/**
	 * Set by parseStr when no business array is given; startService then replays responseStr
	 * directly.
	 */
	private boolean merchantBusinessFlag = false;

	String businessKey = null;
	String businessValue = null;
	/**
	 * Names both the unzipped folder and the "upzipFlag_" preference key used in getWebViewUrl.
	 */
	String supportBusiness = null;
	/**
	 * Read from the config JSON as a string; TorsazoWebview parses it with Long.valueOf as its
	 * cookie-sync timeout in milliseconds.
	 */
	private String cookieSyncOverTime;
	Map<String, String> businessMap;
	SharedPreferences sp;
	protected static onInitCallBackListener initCallBackListener;
	String urlFromServer;

	/**
	 * Called at the start of every initService, so a success from an earlier initialization cannot
	 * let startService proceed after a failed re-init.
	 */
	private void clearFlag() {
		downloadConfigFlag = false;
		initEnvFlag = false;
		merchantBusinessFlag = false;
	}

	public static SumaPaySDK defaultService() {
		return sdk;
	}

	private SumaPaySDK() {
	}

	/*
	 * a. 来自sdk平台用json串解析出来的地址 + url b. 拼接路径规则：[http://ip4:port/]
	 * c. 来自h5,路径规则 [file:///+路径及参数]
	 */
	final String getWebViewUrl(String url) {
		// Returns null until startService has stored the merchant parameters.
		if (merchantParamMap == null || merchantParamMap.equals("")) {
			return null;
		}
		// Only a sourceFlag ending in "1" forces the server path; for example, prefix P and url
		// "pay.html" give "Ppay.html".
		if (startservice_parse_sourceFlag.endsWith("1")) {// 从服务器获取到的
			return startservice_parse_serverAddressPrefix + url;
		} else {
			// 本地能取到才可以使用否则走网络
			if (sp.getBoolean("upzipFlag_" + supportBusiness, false)) {
				return "file:///" + SdkUtils.getUnzipPath() + File.separator
						+ supportBusiness + url;
			} else {
				return startservice_parse_serverAddressPrefix + url;
			}
		}
	}

	/**
	 * 判断网络是否可用 返回布尔型
	 */
	private boolean isNetworkAvailable(Context c) {
		// Returns true at the first network found CONNECTED, and false if there are none.
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	private Boolean isTheSSLCertificateCanBeUsed() {
		return null;
	}

	/*
	 * WEBVIEW显示页面上的内容
	 */
	final void loadingWebViewWithURL(String url) {
		// The flag is appended with "&", so "errorPage.html?a=1" becomes
		// "errorPage.html?a=1&sourceFlag=1".
		if (url.contains("errorPage.html")) {// 如果是错误页面也增加标记
			url = url + "&sourceFlag=1";
		}
		Intent intent = new Intent(mContext, TorsazoWebview.class);
		intent.putExtra("url", url);
		intent.putExtra("cookieSyncOverTime", cookieSyncOverTime);
		intent.putExtra("cookieUrl", cookieUrl);
		activity.startActivity(intent);
	}

	final void parseStr(String responseText, String[] businessArray) {
		if (!TextUtils.isEmpty(responseText)) {
			String sdkVersion = "";
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseText);
				if (jsonObject.has("sdkVersion")) {
					sdkVersion = jsonObject.getString("sdkVersion");
				}
				if (jsonObject.has("cookieSyncOverTime")) {
					cookieSyncOverTime = jsonObject
							.getString("cookieSyncOverTime");
				}

				businessMap = new HashMap<String, String>();
				if (businessArray != null) {
					for (int i = 0; i < businessArray.length; i++) {
						// The code is matched against the raw text, not the JSON keys; if it
						// appears only inside another value, getString throws, the catch ends the
						// loop and msgParseDone is not sent.
						if (responseText.contains(businessArray[i])) {
							businessMap.put(businessArray[i],
									jsonObject.getString(businessArray[i]));
						}
					}
					// Posted only when a business array was given and every lookup succeeded.
					sdkHandler.sendEmptyMessage(msgParseDone);
				} else {
					merchantBusinessFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** 获取SDK的版本号 **/
	public String getSDKVersion() {
		return "android_sdk_v1.2.1";
	}

	public void initService(Context context, String merchantCode,
			String[] businessCodes, String responseData) {
		// Cleared first so every failure path below leaves startService reporting "初始化失败".
		clearFlag();
		this.mContext = context;

		if (isNetworkAvailable(context)) {// 网络可用
			DownloadConfigListener configCallBackListener = new DownloadConfigListener(
					this, businessCodes);
			// The download runs off the calling thread; its outcome returns only through
			// configCallBackListener.
			DownloadThread dt = new DownloadThread("https://mapi.payment.example/sdkServer/download.do", merchantCode,
					businessCodes, responseData, configCallBackListener);
			new Thread(dt).start();
		} else {// 网络不可用
			downloadConfigFlag = false;
			sdkHandler.sendEmptyMessage(msgNetworkError);
			if (initCallBackListener != null) {
				// Result code "1" marks failure, the same code TorsazoWebview sends for cookie
				// errors.
				SdkUtils.sendInitResult("网络错误,初始化失败", "1",
						initCallBackListener);
			}
		}
	}

	public void initService(Context context, String merchantCode,
			String[] businessCodes, String responseData,
			onInitCallBackListener initCallBackListener) {
		// Static, so this replaces any earlier init listener; the four-argument overload keeps
		// whichever was set last.
		SumaPaySDK.initCallBackListener = initCallBackListener;
		initService(context, merchantCode, businessCodes, responseData);
	}

	/** 开始对接SDK数据 */
	public void startService(Map<String, String> value, Context c,
			Activity ac, onCallBackListener listener) {
		// Any null argument makes this return silently, with no callback.
		if (value == null || c == null || ac == null || listener == null) {
			return;
		}
		activity = ac;
		mContext = c;
		callBackListener = listener;

		merchantParamMap = value;
		LogUtils.v(TAG, "商户app输入的信息：" + value.toString());
		if (downloadConfigFlag) {// 初始化成功
			if (merchantBusinessFlag) {// 解析过
				if (!TextUtils.isEmpty(responseStr)) {
					SdkUtils.parseResponse(responseStr, callBackListener);
				}
			} else {
				// Without a prior parse, responseStr is replayed only once initEnvFlag is set;
				// otherwise a PaymentThread fetches data behind a modal progress dialog.
				if (initEnvFlag) {
					if (responseStr != null && !responseStr.equals("")) {
						SdkUtils.parseResponse(responseStr, callBackListener);
					}
				} else {
					if (isNetworkAvailable(c)) {// 网络可用
						// ProgressDialog对象
						proDialog = ProgressDialog.show(c, "提示",
								"努力加载中,请稍候...", true);
						new PaymentThread(this).start();
					} else {
						Toast.makeText(c, "网络连接错误,请检查网络!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else {// 初始化失败
			SdkUtils.sendResult("初始化失败", listener);
		}
	}

	/**
	 * Target of the messages posted by initService and parseStr; like every field it is
	 * initialized when the singleton is constructed.
	 */
	Handler sdkHandler = new SdkHandler(this);

}
