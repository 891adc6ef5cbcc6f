/*
 * Runs a countdown on a button. start disables it and shows the starting count followed by text.
 * The tick runnable, posted every step seconds on a Handler, subtracts step and either shows the
 * new count or, once the count reaches zero or below, enables the button and calls the listener.
 */
package com.ralvodor.youfenqi.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：按钮上显示剩余秒数，倒计时中不可点，结束后恢复并回调 OnFinishListener。
 */
public class AuthorCodeButtonHelper {

	private final Button button;
	private final String text;
	private final int seconds;
	private final int step;
	private int remaining;
	private OnFinishListener listener;
	private final Handler handler = new Handler();

	public interface OnFinishListener {
		void finish();
	}

	public AuthorCodeButtonHelper(Button button, String text, int seconds, int step) {
		this.button = button;
		this.text = text;
		this.seconds = seconds;
		this.step = step;
	}

	public AuthorCodeButtonHelper(Context context, Button button, String text, int seconds, int step) {
		this(button, text, seconds, step);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	// 开始倒计时
	public void start() {
		// Removing any queued tick first lets start be called again mid-countdown without two
		// ticks running.
		handler.removeCallbacks(tick);
		remaining = seconds;
		button.setEnabled(false);
		button.setText(remaining + text);
		handler.postDelayed(tick, step * 1000L);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Example: seconds 10 and step 3 show 10, 7, 4 and 1, then -2 ends the countdown; the
			// last number shown stays on the button.
			remaining -= step;
			if (remaining > 0) {
				button.setText(remaining + text);
				handler.postDelayed(this, step * 1000L);
			} else {
				button.setEnabled(true);
				if (listener != null) {
					listener.finish();
				}
			}
		}
	};
}
