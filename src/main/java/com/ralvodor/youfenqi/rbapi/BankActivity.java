/*
 * Lists the banks a card payment supports, each row built from a drawable, a display name and a
 * code. initData fills the list from three parallel arrays, and initViews then hands the list to
 * BanksAdapter. The activity adds itself to ActivityStackControlUtil on create and removes itself
 * on destroy. Page and session analytics are started in onResume and ended in onPause.
 */
package com.ralvodor.youfenqi.rbapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class BankActivity extends Activity implements OnClickListener{
	private RelativeLayout back;
	private ListView listView;
	private BanksAdapter adapter;
	private List<Banks> datas = new ArrayList<Banks>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		ActivityStackControlUtil.add(BankActivity.this);
		// initData runs first so the list is already full when the adapter is created in
		// initViews.
		initData();
		initViews();
	}
	
	private void initData() {
		// The three arrays are parallel: index i of each describes one bank. For example, index 0
		// pairs the first drawable with "中国工商银行" and "ICBC". Each array has 20 entries. The loop
		// runs to bankIm.length, so the other two arrays must be at least as long, or the loop
		// throws ArrayIndexOutOfBoundsException.
		int[] bankIm = { R.drawable.paybank_gongshang,R.drawable.paybank_nongye, R.drawable.paybank_zhongguo,
				 R.drawable.paybank_jianshe, R.drawable.paybank_jiaotong,
				R.drawable.paybank_guangda,R.drawable.paybank_minsheng, R.drawable.paybank_pufa, R.drawable.paybank_guangfa, R.drawable.paybank_pingan, R.drawable.paybank_xingye, 
				R.drawable.paybank_shanghai, R.drawable.paybank_beijing, R.drawable.paybank_bohai, R.drawable.paybank_hangzhou,R.drawable.paybank_huaxia, R.drawable.paybank_shanghai_nongcun,
				R.drawable.paybank_youzheng,R.drawable.paybank_zhaoshang, R.drawable.paybank_zhongxin,};
		 String[] bankName = {"中国工商银行", "中国农业银行","中国银行","中国建设银行",  "中国交通银行", "中国光大银行","中国民生银行", 
				"中国浦发银行", "中国广发银行", "中国平安银行","中国兴业银行","中国上海银行","北京银行","渤海银行","杭州银行","华夏银行","上海农村商业银行","邮政银行","招商银行","中信银行"};
		 String[] bankCode = { "ICBC", "ABC","BC", "CBC", "BOCM","CEB",  "CMSB",  "SPDB", "GDB", "PAB", "CIB", "BOS","BOS","BOS","BOS","BOS","BOS","BOS","BOS","BOS" };
		for (int i = 0; i < bankIm.length; i++) {
			Banks bank = new Banks();
			bank.setBankImageRes(bankIm[i]);
			bank.setBankName(bankName[i]);
			bank.setBankCode(bankCode[i]);
			datas.add(bank);
		}
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.ui_back);
		back.setOnClickListener(this);
		TextView bar_title = (TextView) findViewById(R.id.ui_title_content);
		bar_title.setText("支持银行");
		listView = (ListView) findViewById(R.id.select_bank_listView1);
		adapter = new BanksAdapter(this, datas);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.ui_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing and session timing are started here and ended in onPause, so each visit is
		// recorded once per resume.
		MobclickAgent.onPageStart("选择银行卡界面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择银行卡界面"); 
        MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here keeps the shared stack from holding it after it is destroyed.
		ActivityStackControlUtil.remove(BankActivity.this);
	}
}
