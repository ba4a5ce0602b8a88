package com.torrovo.sdk.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request params: the k=v pairs sorted by key and joined with '&', then HMAC-SHA1 with the
 * app key (Base64), or MD5 of the string followed by the key (hex).
 */
public class SignUtils {

	public static String getSign(Map<String, String> params, String algo, String key) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(entry.getKey()).append('=').append(entry.getValue());
		}
		String appKey = key == null ? "" : key;
		try {
			if ("MD5".equalsIgnoreCase(algo)) {
				byte[] digest = MessageDigest.getInstance("MD5").digest((content + appKey).getBytes("UTF-8"));
				StringBuilder hex = new StringBuilder();
				for (byte b : digest) {
					hex.append(String.format("%02x", b & 0xff));
				}
				return hex.toString();
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encode(mac.doFinal(content.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
