/*
 * Empties the app's cache, external cache, files and databases directories, keeping the
 * directories themselves, and reports whether any top-level entry was deleted.
 */
package com.ralvodor.youfenqi.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：删掉本应用的缓存、文件和数据库，返回是否删掉了东西。
 */
public class DataCleanManager {

	public static boolean cleanAppData(Context context) {
		boolean cleaned = false;
		// |= does not short-circuit, so all four directories are cleaned even after one reports
		// success.
		cleaned |= deleteContents(context.getCacheDir());
		cleaned |= deleteContents(context.getExternalCacheDir());
		cleaned |= deleteContents(context.getFilesDir());
		cleaned |= deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
		return cleaned;
	}

	// 删除目录下的所有内容（保留目录本身）
	private static boolean deleteContents(File dir) {
		boolean deleted = false;
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return false;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Contents go first because File.delete removes a directory only when it is empty;
				// the nested result is not counted.
				deleteContents(file);
			}
			deleted |= file.delete();
		}
		return deleted;
	}
}
