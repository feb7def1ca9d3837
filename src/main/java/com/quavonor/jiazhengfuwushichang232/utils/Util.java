/*
 * Static helpers for the status-bar height, dp-to-pixel conversion, an indeterminate progress
 * dialog and emptying the cache directories.
 */
package com.quavonor.jiazhengfuwushichang232.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;

public class Util {

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such dimension exists, and the height is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus
		// 0.5 gives 11.0, which casts to 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static ProgressDialog ShowProgressDialog(Context context, String title, String message,
			boolean cancelable) {
		return ProgressDialog.show(context, title, message, true, cancelable);
	}

	/**
	 * 清除本应用的缓存目录（内部和外部）
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		// listFiles gives null for a plain file, which ends the recursion. Children are emptied
		// before their own delete, and the two cache roots themselves are kept.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			file.delete();
		}
	}
}
