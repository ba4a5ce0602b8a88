package com.torrovo.sdk.utils;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
