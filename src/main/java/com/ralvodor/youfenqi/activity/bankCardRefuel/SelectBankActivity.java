/*
 * Lets the user pick one of a fixed list of twelve banks. Each bank is built from three parallel
 * arrays and shown through BanksAdapter. Tapping a row returns that bank's image, name and code to
 * the calling activity with RESULT_OK and closes the screen. The back button closes it without
 * setting a result.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.BanksAdapter;
import com.ralvodor.youfenqi.bean.Banks;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行界面,选择银行后返回上一界面,封装银行信息到intent中
 * 
 */
public class SelectBankActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout back;
	private ListView listView;
	/**
	 * Row positions in the list index straight into this list, which onItemClick relies on.
	 */
	private List<Banks> datas = new ArrayList<Banks>();
	private BanksAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		ActivityStackControlUtil.add(this);
		//初始化数据
		initData();
		//初始化View
		initViews();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The three arrays are read by the same index, and the loop runs over bankIm's length, so
		// all three must keep the same length and order. This runs before initViews so the adapter
		// is created over a filled list.
		int[] bankIm = { R.drawable.paybank_gongshang, R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
				R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong, R.drawable.paybank_guangda,
				R.drawable.paybank_minsheng, R.drawable.paybank_pufa, R.drawable.paybank_guangfa,
				R.drawable.paybank_pingan, R.drawable.paybank_xingye, R.drawable.paybank_shanghai };
		String[] bankName = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "中国交通银行", "中国光大银行", "中国民生银行", "中国浦发银行",
				"中国广发银行", "中国平安银行", "中国兴业银行", "中国上海银行" };
		String[] bankCode = { "ICBC", "ABC", "BC", "CBC", "BOCM", "CEB", "CMSB", "SPDB", "GDB", "PAB", "CIB", "BOS" };
		for (int i = 0; i < bankIm.length; i++) {
			Banks bank = new Banks();
			bank.setBankImageRes(bankIm[i]);
			bank.setBankName(bankName[i]);
			bank.setBankCode(bankCode[i]);
			datas.add(bank);
		}
 
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.ui_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.ui_title_content)).setText("选择银行");
		listView = (ListView) findViewById(R.id.select_bank_listView1);
		adapter = new BanksAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult gives the caller RESULT_CANCELED.
		case R.id.ui_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result carries the tapped bank under the keys BankImage, bankName and bankCode.
		// setResult delivers it to whichever activity started this screen for a result.
		Intent intent = new Intent(SelectBankActivity.this, BoundBankCardActivity.class);
		intent.putExtra("BankImage", datas.get(position).getBankImageRes());
		intent.putExtra("bankName", datas.get(position).getBankName());
		intent.putExtra("bankCode", datas.get(position).getBankCode());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择银行卡界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择银行卡界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
