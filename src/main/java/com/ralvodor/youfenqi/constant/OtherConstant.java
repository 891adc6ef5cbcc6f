/*
 * These are shared mutable statics. downloadDir is computed once, when the class loads, from the
 * external storage path, so later storage changes are not picked up.
 */
package com.ralvodor.youfenqi.constant;

import android.os.Environment;

/**
 * 全局的常量和共享值
 */
public class OtherConstant {

	// 版本更新：说明、下载地址、对话框标题
	public static String updateMessage;
	/**
	 * Null until something assigns it.
	 */
	public static String updateUrl;
	public static String updateTitle = "发现新版本";

	// 新版本安装包的下载目录
	public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/youfenqi/";

	// 撒钱活动状态
	public static int SAQIAN_STATE = 0;
}
