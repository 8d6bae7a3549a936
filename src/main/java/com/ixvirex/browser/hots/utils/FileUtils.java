package com.ixvirex.browser.hots.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Size and removal of the download cache folders.
 */
public class FileUtils {

	/**
	 * For example 1536 gives "1.50 KB".
	 */
	public static String getFormatSize(long size) {
		return Utils.humanReadableByteCount(size, false);
	}

	/**
	 * Deletes everything under the path; the path itself goes too when deleteThisPath is true.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * Bytes of all files under the folder; 0 when it does not exist.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File child : files) {
			size += getFolderSize(child);
		}
		return size;
	}
}
