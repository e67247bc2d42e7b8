/*
 * Deletes the contents of the app's internal and external cache directories, then of each extra
 * folder given. The directories themselves remain.
 */
package com.alviro.huitu.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存. 只删除缓存目录和给出的文件夹, 不动保存的账号和设置.
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable;
		// deleteFilesByDirectory returns early on null.
		deleteFilesByDirectory(context.getExternalCacheDir());
		for (String path : filepath) {
			// Null or empty paths are skipped instead of being turned into a File.
			if (path != null && path.length() > 0) {
				deleteFilesByDirectory(new File(path));
			}
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		// Children are emptied first because File.delete fails on a directory that still has
		// contents.
		for (File item : directory.listFiles()) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
