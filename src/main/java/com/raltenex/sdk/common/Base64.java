package com.raltenex.sdk.common;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding), handed to android.util.Base64.
 */
public class Base64 {

	//编码，不换行
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Line breaks and spaces in the text are skipped. Text that is not Base64 throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
