/*
 * Shows the static about screen, whose only action is a back control that finishes it; the
 * activity is added to ActivityStackControlUtil on creation and removed on destruction.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

/**
 * 更多中有关于油分期界面
 */
public class MyMoreAboutYFenQiActivity extends Activity implements
		View.OnClickListener {

	private Context context = this;
	// 返回跳转到更多界面
	private RelativeLayout about_youfenqi_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_more_about_youfenqi);
		ActivityStackControlUtil.add(this);
		initViews();
		// Runs after initViews, which assigns the view this method registers on.
		initListeners();
	}

	private void initListeners() {
		about_youfenqi_go.setOnClickListener(this);
	}

	private void initViews() {
		about_youfenqi_go = (RelativeLayout) findViewById(R.id.my_more_about_youfenqi_back);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_more_about_youfenqi_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add made in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
