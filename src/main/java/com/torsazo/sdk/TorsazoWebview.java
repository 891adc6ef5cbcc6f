/*
 * Activity that opens a payment page in a WebView after copying the cookies held in CookieStore
 * into the WebView's CookieManager. onCreate configures the WebView and reads the "url" and
 * "cookieSyncOverTime" extras. If the store is null or the cookies do not appear in time, it sends
 * a JSON failure with result "1" to SumaPaySDK.callBackListener and finishes; otherwise it loads
 * the url. Cross-origin access from file URLs is allowed only when the url resolves inside the
 * SDK's unzip directory. The back key dismisses the loading dialog and closes the activity instead
 * of navigating page history.
 */
package com.torsazo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torsazo.utils.Constants;
import com.torsazo.utils.Cookie;
import com.torsazo.utils.CookieStore;
import com.torsazo.utils.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView ,提供网络访问
 */
@SuppressLint("NewApi")
public class TorsazoWebview extends Activity implements Constants {

	/**
	 * Created in onCreate before syncCookies, which passes it to setAcceptThirdPartyCookies.
	 */
	WebView webView;
	ProgressDialog loadingDialog;
	String cookieSyncUrl;
	private String webUrl;
	/**
	 * With the default 5000 ms timeout this allows about 100 polls.
	 */
	private long pollIntervalMs = 50L;
	/**
	 * Replaced by the cookieSyncOverTime extra when present.
	 */
	private long timeoutMs = 5000L;

	private boolean isLocalPackageUrl(String url) {
		if (url == null || !url.startsWith("file:")) {
			return false;
		}
		try {
			String path = Uri.parse(url).getPath();
			if (path == null) {
				return false;
			}
			String base = new File(SdkUtils.getUnzipPath())
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The appended separator keeps a sibling folder such as "<unzip>X" from matching, and
			// the unzip directory itself also returns false.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as not local.
			return false;
		}
	}

	/**
	 * Returns true once the manager has cookies and has one for url; returns false after
	 * timeoutMs. It blocks the calling thread, which is the UI thread when called from onCreate.
	 */
	private boolean syncCookies(Context context, String url) {
		boolean sync = true;
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		// Applies from API 21 onward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		// Clears earlier cookies so that only the CookieStore entries are present.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		for (Cookie cookie : CookieStore.cookies) {
			String domain = cookie.domain;
			// Cookies without a domain are skipped.
			if (domain != null) {
				if (domain.startsWith(".")) {
					domain = domain.substring(1, domain.length());
				}
				// For a cookie with name "S", value "v" and domain ".d.e", this calls
				// setCookie("d.e", "S=v;domain=d.e").
				String value = cookie.name + "=" + cookie.value + ";" + "domain"
						+ "=" + domain;
				cookieManager.setCookie(domain, value);
			}
		}

		CookieSyncManager.getInstance().sync();

		// 等待cookie写入，超时则返回false
		long startTime = System.currentTimeMillis();
		// The loop also ends once any cookie is visible for url, even if it is not one just
		// written.
		while (!CookieManager.getInstance().hasCookies()
				|| (CookieManager.getInstance().getCookie(url) == null)) {
			if (System.currentTimeMillis() - startTime > timeoutMs) {
				sync = false;
				break;
			}
			SystemClock.sleep(pollIntervalMs);
		}

		return sync;
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new WebView(this);
		setContentView(webView);

		WebSettings webSettings = webView.getSettings();
		// 获得焦点
		webView.requestFocus();
		// 加载数据
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		// 设置滚动条，false表示不显示
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebChromeClient(new WebChromeClientImpl(this));

		// 允许加载JS
		webSettings.setJavaScriptEnabled(true);

		// 可以访问其他的文件系统
		webSettings.setAllowFileAccess(true);
		// 启用地理定位,
		webSettings.setGeolocationEnabled(true);
		// 禁用触觉反馈
		webView.setHapticFeedbackEnabled(false);
		// JS可以打开新窗口
		webSettings.setSupportMultipleWindows(true);
		// JS可以自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用或禁用使用DOM存储API
		webSettings.setDomStorageEnabled(true);
		// 启用或禁用数据库存储API
		webSettings.setDatabaseEnabled(true);
		// 不使用缓存，只从网络加载内容
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 本地解压的h5页面允许访问文件系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Read from the intent here because webUrl is not assigned until later; a null url
			// gives false, disabling both options.
			boolean localPage = isLocalPackageUrl(getIntent()
					.getStringExtra("url"));
			webSettings.setAllowFileAccessFromFileURLs(localPage);
			webSettings.setAllowUniversalAccessFromFileURLs(localPage);
		}
		// 删除缓存
		webView.clearCache(true);
		// 删除浏览历史
		webView.clearHistory();
		// 修改webview的user-agent
		String user_agent = webSettings.getUserAgentString();
		webSettings.setUserAgentString(user_agent + " sdkVersion/android_sdk_v1.2.1");

		// 设置Webview的按键监听
		webView.setOnKeyListener(new WebViewKeyListener(this));
		webView.setWebViewClient(new WebViewClientImpl(this));

		// Not cancelable, so only the back-key handler below dismisses it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("努力加载中,请稍候...");
		loadingDialog.setTitle("提示");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(false);

		// 获取URL
		webUrl = getIntent().getStringExtra("url");
		String timeoutString = getIntent().getStringExtra("cookieSyncOverTime");

		if (!TextUtils.isEmpty(timeoutString)) {
			// A non-numeric extra throws NumberFormatException out of onCreate.
			timeoutMs = Long.valueOf(timeoutString);
		}

		List<Cookie> cookies = CookieStore.cookies;
		// A null store reports failure and closes the page without loading anything.
		if (cookies == null || cookies.equals("")) {
			// 发送报文
			JSONObject object = new JSONObject();
			try {
				object.put("result", "1");
				object.put("msg", "获取到的cookie为空");
				if (SumaPaySDK.callBackListener != null) {
					SumaPaySDK.callBackListener.receiveDataFromPayment(object
							.toString());
				}
				this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Checks cookie presence against the page url itself.
			boolean sync = syncCookies(this, this.webUrl);
			if (!sync) {// 同步cookie超时
				JSONObject object = new JSONObject();
				try {
					object.put("result", "1");
					object.put("msg", "同步cookie超时");
					if (SumaPaySDK.callBackListener != null) {
						SumaPaySDK.callBackListener
								.receiveDataFromPayment(object.toString());
					}
					this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {// cookie同步成功
				// Reached only once the cookies are visible to the WebView.
				webView.loadUrl(this.webUrl);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除webview窗口,移除DecorView中的内容
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		// Detaches the WebView and all other content from the window.
		viewGroup.removeAllViews();
		this.finish();
	}

	// webview按退出键退出当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the page; the WebView history is cleared on create, so there is
		// nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
