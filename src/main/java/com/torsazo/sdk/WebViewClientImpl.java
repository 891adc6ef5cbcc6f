/*
 * Page callbacks for TorsazoWebview; they work alongside WebChromeClientImpl, which also dismisses
 * loadingDialog at full progress.
 */
package com.torsazo.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面开始加载时显示加载框，加载完关闭
 */
public class WebViewClientImpl extends WebViewClient {

	private TorsazoWebview webview;

	public WebViewClientImpl(TorsazoWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Nothing is shown while the activity is finishing or the dialog is already up, so a
		// second page start doesn't show it again.
		if (!webview.isFinishing() && !webview.loadingDialog.isShowing()) {
			webview.loadingDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webview.loadingDialog.dismiss();
	}
}
