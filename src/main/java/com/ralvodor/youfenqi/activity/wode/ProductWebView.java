/*
 * Shows a web page in an embedded WebView, taking the page address from the "url" extra and the
 * title bar text from the "baoxian" extra. initViews configures the WebView and loads the page. A
 * WebViewClient keeps link navigation inside the view. When a link contains the address checked by
 * parseScheme, it opens MyOrderNewActivity and finishes this screen. Page views are reported to
 * the analytics agent in onResume and onPause.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.umeng.analytics.MobclickAgent;

public class ProductWebView extends Activity {
	private TextView ui_title_content;
	private WebView wb;
	private String url;

	private RelativeLayout ui_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_webview_act);
		ActivityStackControlUtil.add(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Stored in the title field before initViews runs, which puts it in the title bar;
			// both extras are null when absent.
			title = intent.getStringExtra("baoxian");
			url = intent.getStringExtra("url");
			Log.i("aaa", "url=" + url);
		}
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 保险界面统计人数
		MobclickAgent.onPageStart("保险界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保险界面");
		MobclickAgent.onPause(this);
	}

	private String title;

	private void initViews() {
		ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);

		ui_title_content.setText(title);
		wb = (WebView) findViewById(R.id.product_webview);

		// Wide viewport with overview mode scales the page to fit the screen width, and zoom
		// controls let the user rescale it; JavaScript and DOM storage let script-driven pages
		// run.
		WebSettings settings = wb.getSettings();
		// 设置WebView属性
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		// 能够执行Javascript脚本
		settings.setJavaScriptEnabled(true);

		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		settings.setDomStorageEnabled(true);

		wb.requestFocus();
		wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 加载需要显示的网页
		wb.loadUrl(url);
		// 设置Web视图
		wb.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps every link inside this WebView
			// instead of handing it to an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A matching link opens the order list and finishes this activity.
				if(parseScheme(url)){
					Intent intent = new Intent(ProductWebView.this,MyOrderNewActivity.class);
					startActivity(intent);
					finish();
				}
				view.loadUrl(url);
				return true;
			}
		});

		ui_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/*
	 * 判断Url
	 */
	public boolean parseScheme(String url) {
		// Substring match, so any URL that contains this address, including one with extra path or
		// query text, counts as a match.
		if (url.contains("http://yxs.im/sJOrs4")) {
			return true;
		} 
		return false;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
