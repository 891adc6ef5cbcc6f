/*
 * Shows a screen for moving earnings into the balance, using a term id, a transferable amount and
 * a day count from the launching intent. On each edit of the amount box, onTextChanged uses
 * getEarning to estimate two figures and shows them rounded to two decimals. The first is the
 * earnings from now to the end of the current 30-day block, and the second is the earnings from
 * now to day 360. The rate starts at 8% and rises 0.5% per 30-day block. The confirm button
 * requires a non-zero amount no larger than the transferable earnings, then opens
 * PayPassWordActivity in mode 1. A second watcher added in onResume tints the button once text
 * exists.
 */
package com.ralvodor.youfenqi.activity.bankCardRefuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * 余额转出
 */
public class ZhuanchuOrYueActivity extends Activity implements View.OnClickListener, TextWatcher {
	public static ZhuanchuOrYueActivity	instans;
	/**
	 * Transferable earnings from the intent; shown on screen and used as the upper bound when
	 * confirming.
	 */
	private String kezhuanchushouyi = "";
	private String termId = "";
	/**
	 * Day count from the intent, read with Integer.parseInt on every text change.
	 */
	private String t = "0";
	private String time_caozuo = "0";
	private RelativeLayout ui_back;
	private Button queren;
	private EditText kezhuanchu_edittext;
	private String token;// 令牌
	private TextView kezhuanchu_tv_shouyi;
	private TextView kezhuanchu_tv_yue_shaozhuan;
	private TextView kezhuanchu_tv_nian_shaozhuan;
	private int tianshu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zhuanchu_or_yue);
		ZhuanchuOrYueActivity.instans = this;
		ActivityStackControlUtil.add(this);
		this.token = (String) SharedPreferencesUtils.getParam(this, "token", "");
		// 接收传来的值
		Intent intent = this.getIntent();
		if (intent != null) {
			termId = intent.getStringExtra("termId");
			kezhuanchushouyi = intent.getStringExtra("kezhuanchushouyi");
			t = intent.getStringExtra("t");
		}
		this.initViews();
		this.initListeners();
	}

	/**
	 * 添加监听方法
	 */
	private void initListeners() {
		queren.setOnClickListener(this);
		ui_back.setOnClickListener(this);
		kezhuanchu_edittext.addTextChangedListener(this);
	}

	/**
	 * 初始化控件方法
	 */
	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		ui_title_content.setText("转出到余额");
		queren = (Button) findViewById(R.id.zhuanchu_or_yue_bt_queren);
		kezhuanchu_edittext = (EditText) findViewById(R.id.kezhuanchu_edittext);
		kezhuanchu_tv_shouyi = (TextView) findViewById(R.id.kezhuanchu_tv_shouyi);
		kezhuanchu_tv_yue_shaozhuan = (TextView) findViewById(R.id.kezhuanchu_tv_yue_shaozhuan);
		kezhuanchu_tv_nian_shaozhuan = (TextView) findViewById(R.id.kezhuanchu_tv_nian_shaozhuan);
		kezhuanchu_tv_shouyi.setText(kezhuanchushouyi);
		kezhuanchu_tv_yue_shaozhuan.setText("0.00元");
		kezhuanchu_tv_nian_shaozhuan.setText("0.00元");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ui_back:// 返回
			finish();
			break;
		case R.id.zhuanchu_or_yue_bt_queren:// 确定
			String etStr = kezhuanchu_edittext.getText().toString();
			if (TextUtils.isEmpty(etStr)) {
				Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show();
			}
			else if (Float.parseFloat(etStr) == 0) {
				Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show();
			}
			else {
				float etFlo = Float.parseFloat(etStr);
				float kezhuanchuFlo = Float.parseFloat(kezhuanchushouyi);
				if (etFlo <= kezhuanchuFlo) {
					intent = new Intent(ZhuanchuOrYueActivity.this, PayPassWordActivity.class);
					intent.putExtra("payIntentState", 1);
					intent.putExtra("termId", termId);
					// Sent as the float's string form, so typing "100" passes "100.0". Unlike the
					// fuel-card screen, this activity is not finished here.
					intent.putExtra("base", etFlo + "");
					intent.putExtra("title", "输入交易密码");
					startActivity(intent);
				}
				else {
					Toast.makeText(ZhuanchuOrYueActivity.this, "输入金额不能大于可转出收益", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * 输入框内容改变执行的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the box skips the update, so the last estimates stay visible.
		if (s.toString().length() != 0) {
			int dayNum = Integer.parseInt(t);
			Log.i("abc", "dayNum=" + dayNum);
			int monthNum = 0;
			// monthNum is the number of 30-day blocks, rounded up, with a minimum of 1: t=45 gives
			// 2, t=60 gives 2, and t=20 gives 1.
			if (dayNum > 30) {
				for (int i = 1; i <= dayNum; i++) {
					if (i % 30 == 0) {
						monthNum = monthNum + 1;
					}
				}

				if (dayNum % 30 != 0) {
					monthNum = monthNum + 1;
				}
			}
			else {
				monthNum = 1;
			}

			// 按整月天数计算的收益减去当前天数的收益
			int days = monthNum * 30;
			// The amount is read as a float, as the confirm button reads it.
			float shouyi_termTime = getEarning(days, Float.parseFloat(s.toString()));
			float shouyi_30 = getEarning(dayNum, Float.parseFloat(s.toString()));
			shouyi_30 = shouyi_termTime - shouyi_30;
			Log.i("abc", "days=" + days);

			// 360天年化收益
			float shouyi_360 = getEarning(360, Float.parseFloat(s.toString()));
			float shouyi_dayNum = getEarning(dayNum, Float.parseFloat(s.toString()));
			shouyi_360 = shouyi_360 - shouyi_dayNum;

			// 格式化float值
			BigDecimal bigShouyi30Day = new BigDecimal(shouyi_30);
			bigShouyi30Day = bigShouyi30Day.setScale(2, BigDecimal.ROUND_HALF_UP);
			shouyi_30 = Float.parseFloat(bigShouyi30Day.toString());
			BigDecimal bigShouyi360Day = new BigDecimal(shouyi_360);
			bigShouyi360Day = bigShouyi360Day.setScale(2, BigDecimal.ROUND_HALF_UP);
			shouyi_360 = Float.parseFloat(bigShouyi360Day.toString());

			kezhuanchu_tv_yue_shaozhuan.setText(shouyi_30 + "元");
			kezhuanchu_tv_nian_shaozhuan.setText(shouyi_360 + "元");
		}

	}

	// 金额，日期收益利率
	public float getEarning(int dayNum, float moneyNum) {
		// monthNum is computed as in onTextChanged: ceil(dayNum/30), minimum 1, so zero or
		// negative days still give one block.
		int monthNum = 0;
		float rateNum = 0.08f;
		if (dayNum > 30) {
			for (int i = 1; i <= dayNum; i++) {
				if (i % 30 == 0) {
					monthNum = monthNum + 1;
				}
			}

			if (dayNum % 30 != 0) {
				monthNum = monthNum + 1;
			}
		}
		else {
			monthNum = 1;
		}

		// 做利率叠加
		float returnnum = 0;
		int daynum = dayNum;
		// Block i earns at 0.08 + 0.005·i a year on a 360-day basis. Full blocks add 30 days and
		// the last partial block adds dayNum % 30 days. For 1000 over 45 days: block 0 adds
		// 1000·0.08·30/360 ≈ 6.67 and block 1 adds 1000·0.085·15/360 ≈ 3.54, about 10.21 in total.
		for (int i = 0; i <= monthNum - 1; i++) {
			daynum = daynum - 30;
			if (daynum > 0) {
				returnnum = (float) (returnnum + (moneyNum * ((rateNum + i * 0.005) * 30.0) / 360.0));
			}
			else if (daynum == 0) {
				// Reached only when dayNum is an exact multiple of 30, so dayNum - i*30 is 30
				// here.
				returnnum = (float) (returnnum + (moneyNum * (rateNum + i * 0.005) * (dayNum - i * 30) / 360.0));
			}
			else if (daynum < 0) {
				// For dayNum=10 this adds 1000·0.08·10/360 ≈ 2.22 on 1000, and dayNum=0 adds 0.
				returnnum = (float) (returnnum + (moneyNum * (rateNum + i * 0.005) * (dayNum % 30) / 360.0));
			}
		}
		return returnnum;
	}

	/**
	 * 隐藏键盘的方法
	 * 拦截屏幕触摸事件(判断touch区域是不是在EditText以外)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Same rule as the fuel-card screen: a touch outside the focused EditText hides the
		// keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判定是否需要隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			}
			else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.initZhuanChu();
		MobclickAgent.onPageStart("转出到余额界面"); //统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * 输入框有内容时改变确认按钮的背景色
	 */
	private void initZhuanChu() {
		// beforeTextChanged sees the text before the edit, so typing into an empty box tints the
		// button only from the second character on; nothing in this file sets the colour back.
		kezhuanchu_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String str = kezhuanchu_edittext.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					queren.setBackgroundColor(getResources().getColor(R.color.yue_fense));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转出到余额界面"); //统计页面	
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
