/*
 * Adds up the bytes of a file or directory tree recursively and prints the total with two decimals
 * in the largest unit, KB to TB, whose value is at least 1.
 */
package com.example.lazycatbusiness.util;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存管理
 */
public class DataCleanManager {

	private DataCleanManager() {
	}

	/**
	 * 目录（或文件）的总大小，格式化为文字，如 "0.00KB"、"12.50KB"、"3.20MB"。不存在时为 "0.00KB"。
	 */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a directory that cannot be read, and that directory then counts
		// as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		double megaByte = kiloByte / 1024;
		// Anything under 1 MB stays in KB, so 100 bytes gives "0.10KB".
		if (megaByte < 1) {
			return scale(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return scale(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return scale(gigaByte) + "GB";
		}
		return scale(teraBytes) + "TB";
	}

	private static String scale(double value) {
		// Going through Double.toString rounds the digits as printed, so 2.675 gives "2.68".
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP)
				.toPlainString();
	}
}
