/*
 * Progress callback for TorsazoWebview: it dismisses loadingDialog when progress reaches 100 and
 * ignores lower values.
 */
package com.torsazo.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度到100时关闭加载框
 */
public class WebChromeClientImpl extends WebChromeClient {

	private TorsazoWebview webview;

	public WebChromeClientImpl(TorsazoWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100) {
			webview.loadingDialog.dismiss();
		}
	}
}
