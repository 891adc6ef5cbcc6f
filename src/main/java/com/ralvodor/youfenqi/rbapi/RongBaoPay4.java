/*
 * Final step of the card payment flow. It shows the paid amount and order number, and it finishes
 * the RongBaoPay1, RongBaoPay2 and RongBaoPay3 instances. It then closes itself after a short
 * countdown, or sooner when either back control is tapped. A java.util.Timer fires a task every
 * second on its own thread; the task moves to the UI thread to decrement recLen, update the
 * countdown text and, at zero, cancel the timer and finish.
 */
package com.ralvodor.youfenqi.rbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class RongBaoPay4 extends Activity implements View.OnClickListener {
	private RelativeLayout ui_back;
	private TextView tv_jine, tv_orderNum, tv_shanghu, tv_back, tv_time;
	private String orderNo, money;
	private EditText et_bankCard;
	private TextView im_submit;
	private TextView tv_bankCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rongbao_pay4);
		ActivityStackControlUtil.add(this);
		Intent intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra("money");
			orderNo = intent.getStringExtra("orderNo");
		}

		// Each call goes through that class's static instans field, so finishing this screen later
		// does not return to those steps.
		RongBaoPay1.instans.finish();
		RongBaoPay2.instans.finish();
		RongBaoPay3.instans.finish();

		initViews();
		initListeners();

		// With recLen starting at 4, the ticks at one, two and three seconds show 3, 2 and 1, and
		// the fourth tick, about four seconds in, finishes the screen.
		timer.schedule(task, 1000, 1000);// 1s后启动任务，每隔1s执行一次。
	}

	/**
	 * Field initialisers run during construction, before onCreate, so timer and task already exist
	 * when onCreate schedules the task.
	 */
	Timer timer = new Timer();
	private int recLen = 4;// 倒计时时间

	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			// TimerTask.run executes on the Timer's background thread, so the text update and
			// finish are posted to the UI thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					recLen--;
					tv_time.setText("本次交易" + recLen + "秒自动跳转，如不能自动返回");
					// Cancelling stops further ticks, and the zero text is written before the
					// screen finishes.
					if (recLen <= 0) {
						timer.cancel();// 取消当前Timer所执行的任务
						tv_time.setText("本次交易0秒自动跳转，如不能自动返回");
						finish();
					}
				}
			});
		}
	};

	private void initListeners() {
		ui_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	private void initViews() {
		ui_back = (RelativeLayout) findViewById(R.id.ui_back);
		TextView ui_title_content = (TextView) findViewById(R.id.ui_title_content);
		tv_jine = (TextView) findViewById(R.id.rongbao_pay4_tv_jine);
		tv_orderNum = (TextView) findViewById(R.id.rongbao_pay4_tv_orderNum);
		tv_shanghu = (TextView) findViewById(R.id.rongbao_pay4_tv_shanghu);
		tv_back = (TextView) findViewById(R.id.rongbao_pay4_tv_back);
		tv_time = (TextView) findViewById(R.id.rongbao_pay4_tv_time);
		ui_title_content.setText("融宝收银台");
		tv_shanghu.setText("示例商户");

		tv_jine.setText(money);
		tv_orderNum.setText(orderNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls finish the screen, just as the countdown does when it reaches zero.
		case R.id.ui_back:
			finish();
			break;
		case R.id.rongbao_pay4_tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add call in onCreate.
		ActivityStackControlUtil.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("融宝支付界面4");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("融宝支付界面4");
	}
}
