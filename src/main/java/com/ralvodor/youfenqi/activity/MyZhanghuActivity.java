/*
 * Account menu screen whose four rows each open a separate screen, for orders, unpaid orders, oil
 * cards and bank cards; the back bar closes it. It registers with ActivityStackControlUtil in
 * onCreate and is removed again in onDestroy.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

public class MyZhanghuActivity extends Activity implements View.OnClickListener{
	private RelativeLayout ui_back;//返回
	private RelativeLayout rel_dingdan;
	private RelativeLayout rel_youka;
	private RelativeLayout rel_yinhangka;
	private RelativeLayout rel_dingdan_nopay;

	/**
	 * Views are looked up before listeners are attached, because initListeners dereferences every
	 * row field and would fail on a null one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhanghu);
		ActivityStackControlUtil.add(this);
		
		initViews();//初始化控件
		initListeners();//初始化监听事件
	}

	private void initListeners() {
		rel_dingdan.setOnClickListener(this);
		rel_youka.setOnClickListener(this);
		rel_yinhangka.setOnClickListener(this);
		ui_back.setOnClickListener(this);
		rel_dingdan_nopay.setOnClickListener(this);
	}

	private void initViews() {//初始化控件
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		ui_title_content.setText("我的账户");
		
		rel_dingdan_nopay = (RelativeLayout) findViewById(R.id.my_zhanghu_rel_dingdan_nopay);
		rel_dingdan = (RelativeLayout) findViewById(R.id.my_zhanghu_rel_dingdan);
		rel_youka = (RelativeLayout) findViewById(R.id.my_zhanghu_rel_youka);
		rel_yinhangka = (RelativeLayout) findViewById(R.id.my_zhanghu_rel_yinhangka);
	}

	/**
	 * Each row starts its target screen on top of this one without finishing it, so pressing back
	 * there returns here; only the back bar finishes this activity. Any other view id falls to the
	 * default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_zhanghu_rel_dingdan://我的订单
			Intent intent1 = new Intent(MyZhanghuActivity.this,MyOrderActivity.class);
			startActivity(intent1);
			break;
		case R.id.my_zhanghu_rel_youka://我的油卡
			Intent intent2 = new Intent(MyZhanghuActivity.this,MyOilCardActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_zhanghu_rel_yinhangka://我的银行卡
			Intent intent3 = new Intent(MyZhanghuActivity.this,MyBankCardActivity.class);
			startActivity(intent3);
			break;
		case R.id.my_zhanghu_rel_dingdan_nopay://待支付订单
			Intent intent4 = new Intent(MyZhanghuActivity.this,MyOrderNoPayActivity.class);
			startActivity(intent4);
			break;
		case R.id.ui_back://返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Undoes the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
}
