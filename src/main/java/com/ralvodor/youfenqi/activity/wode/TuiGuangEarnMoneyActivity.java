/*
 * Menu screen whose two rows open MyFenRunActivity and HongBaoShouYiActivity and log an analytics
 * event for each, while the back row finishes the activity. The activity registers with
 * ActivityStackControlUtil in onCreate and removes itself in onDestroy. onResume and onPause
 * bracket analytics page timing under one page name.
 */
package com.ralvodor.youfenqi.activity.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 推广赚钱
 */
public class TuiGuangEarnMoneyActivity extends Activity implements View.OnClickListener {

	private RelativeLayout ui_back;
	private TextView ui_content;
	private LinearLayout fenrun_shouyi_lin, hongbao_lin;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuiguang_earnmoney_act);
		ActivityStackControlUtil.add(this);
		initViews();
		// Views must be bound first, because the listeners are attached to the fields that
		// initViews fills.
		initListener();
	}

	private void initListener() {
		ui_back.setOnClickListener(this);
		fenrun_shouyi_lin.setOnClickListener(this);
		hongbao_lin.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		ui_content = (TextView) findViewById(R.id.ui_title_content);
		fenrun_shouyi_lin = (LinearLayout) findViewById(R.id.fenrun_shouyi_lin);
		hongbao_lin = (LinearLayout) findViewById(R.id.hongbao_lin);
		ui_content.setText("推广赚钱");
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; the three registered ids are handled and any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.ui_back:
			finish();
			break;
		case R.id.fenrun_shouyi_lin:
			Intent fenrun = new Intent(context, MyFenRunActivity.class);
			startActivity(fenrun);
			MobclickAgent.onEvent(context, "我的_分享赚钱_分润收益");
			break;
		case R.id.hongbao_lin:
			Intent hongbao = new Intent(context, HongBaoShouYiActivity.class);
			startActivity(hongbao);
			MobclickAgent.onEvent(context, "我的_分享赚钱_钱包收益");
			break;		
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must use exactly the same page name as onPageEnd in onPause, or analytics cannot pair
		// the two calls.
		MobclickAgent.onPageStart("我的_分享赚钱_推广赚钱"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的_分享赚钱_推广赚钱");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the add in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
