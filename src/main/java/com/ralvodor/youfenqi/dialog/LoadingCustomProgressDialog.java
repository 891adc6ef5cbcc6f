/*
 * Shows a full-screen styled "loading" dialog built from a layout, which touches outside the
 * dialog do not close.
 */
package com.ralvodor.youfenqi.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralvodor.youfenqi.R;

/**
 * 网络请求时显示的“加载中”对话框
 */
public class LoadingCustomProgressDialog extends Dialog {

	public LoadingCustomProgressDialog(Context context) {
		super(context, R.style.FullScreenDialog);
		setContentView(R.layout.loading_progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
