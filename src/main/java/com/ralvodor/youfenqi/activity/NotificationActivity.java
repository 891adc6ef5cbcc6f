/*
 * Displays a web page whose address comes from the launching intent's url_noti extra, with an
 * empty title and a back button that closes the screen.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;

public class NotificationActivity extends Activity {
	
	private WebView wb;
	private String title;
	private TextView ui_title_content;
	private String url;
	private RelativeLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_act);
		Intent intent = getIntent();
		if(intent!=null){
			url = intent.getStringExtra("url_noti");
		}
		initViews();
	}
	
	private void initViews(){
		ui_title_content = (TextView)findViewById(R.id.ui_title_content);
		ui_title_content.setText("");
		wb = (WebView)findViewById(R.id.notifica_wb);
		back = (RelativeLayout)findViewById(R.id.ui_back);
		// url has already been read in onCreate, which calls initViews only after reading the
		// extra.
		wb.loadUrl(url);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
