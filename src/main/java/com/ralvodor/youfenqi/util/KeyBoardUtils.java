/*
 * Focuses a GridPasswordView and asks the input method manager to show the soft keyboard for the
 * focused view inside it.
 */
package com.ralvodor.youfenqi.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralvodor.youfenqi.dialog.GridPasswordView;

/**
 * 软键盘
 */
public class KeyBoardUtils {

	// 给密码框打开软键盘
	public static void openKeyGridPasswordViewBord(GridPasswordView gridPasswordView, Context context) {
		gridPasswordView.requestFocus();
		View focus = gridPasswordView.findFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// findFocus returns the focused descendant or null; the password view itself is used when
		// nothing inside it holds focus.
		imm.showSoftInput(focus != null ? focus : gridPasswordView, InputMethodManager.SHOW_IMPLICIT);
	}
}
