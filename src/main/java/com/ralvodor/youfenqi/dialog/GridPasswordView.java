/*
 * A six-digit password entry made of two stacked layers. A transparent EditText with no cursor
 * fills the view and takes the keyboard input, and six TextViews drawn over it show a dot for each
 * digit typed. One TextWatcher redraws the dots after every change and passes the text to the
 * optional listener, calling onMaxLength after onChanged when six digits are present.
 * clearPassword goes through the same watcher, so clearing also blanks the cells and notifies the
 * listener.
 */
package com.ralvodor.youfenqi.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位数字支付密码框：每位一个格子，输入的数字显示为圆点。
 * 下层是接收输入的 EditText，上层是六个格子。
 */
public class GridPasswordView extends FrameLayout {

	private static final int PASSWORD_LENGTH = 6;

	private final EditText inputView;
	private final TextView[] cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		// 每次输入或删除后
		void onChanged(String psw);

		// 六位都输满时
		void onMaxLength(String psw);
	}

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputView = new EditText(context);
		// Number input with the password variation requests a numeric keypad. The LengthFilter on
		// the next line caps the text at six characters, so any extra digits typed or pasted are
		// dropped.
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		// Transparent text and background, together with the hidden cursor, keep the real digits
		// invisible; only the dots in the cells above show progress.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		inputView.setBackgroundColor(Color.TRANSPARENT);
		addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 格子之间的 1px 间隙露出灰色底，形成格线
		LinearLayout grid = new LinearLayout(context);
		grid.setBackgroundColor(Color.parseColor("#cccccc"));
		// Each cell has width 0 and weight 1, so the six cells share equally what is left after
		// 2px of padding and five 1px left margins; a 307px-wide grid gives 50px per cell.
		grid.setPadding(1, 1, 1, 1);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setBackgroundColor(Color.WHITE);
			cell.setTextColor(Color.parseColor("#333333"));
			cell.setTextSize(20);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				lp.leftMargin = 1;
			}
			grid.addView(cell, lp);
			cells[i] = cell;
		}
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					// All six cells are rewritten on every change, so a deletion also clears the
					// trailing dots. With text "123", cells 0 to 2 show a dot and cells 3 to 5 are
					// emptied.
					cells[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onChanged(psw);
					// This check comes after onChanged, so a listener gets both calls, in that
					// order, on any change that leaves six digits.
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
	}

	/**
	 * Null is allowed; the watcher checks for it and then skips both callbacks.
	 */
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	// 清空已输入的密码
	public void clearPassword() {
		// Setting empty text triggers the watcher, so the cells go blank and a listener receives
		// onChanged with an empty string.
		inputView.setText("");
	}
}
