/*
 * Shows the payment service agreement page in a WebView titled 服务协议, finishing the activity when
 * the back row is tapped, and reports page start and end to MobclickAgent in onResume and onPause.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.umeng.analytics.MobclickAgent;

public class PayServiceAgreement extends Activity {

	private RelativeLayout ui_back;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_agreement_act);
		initView();
	}
	// 添加统计
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent统计代码是写在标准生命周期里面
		MobclickAgent.onPageStart("服务协议");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent统计代码是写在标准生命周期里面
		MobclickAgent.onPageEnd("服务协议");
		MobclickAgent.onPause(this);
	}
	private void initView(){
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView mTextView = (TextView) findViewById(R.id.ui_title_content);
		mTextView.setText("服务协议");
		ui_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.service_agreement);
		// The agreement is loaded again each time onCreate runs, and this class sets no
		// WebViewClient on the WebView.
		webView.loadUrl("http://app.cardservice.example/weixin/mainpage/help_18.html");
	}
}
