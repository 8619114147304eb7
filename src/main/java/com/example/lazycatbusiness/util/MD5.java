/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and writes the 16-byte result as hex
 * text.
 */
package com.example.lazycatbusiness.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	private MD5() {
	}

	/**
	 * 字符串的 MD5 值：UTF-8 字节的摘要，32 位小写十六进制。null 按 "" 计算。
	 */
	public static String Md5(String s) {
		if (s == null) {
			s = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask removes sign extension: byte 0xAB is -85, shifting gives -6, and
				// masking yields 10, 'a'; the low nibble is 11, 'b'.
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
