/*
 * Builds an application/x-www-form-urlencoded body from a map and sends it by POST over
 * HttpURLConnection, returning the response body decoded as UTF-8.
 */
package com.torrovo.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded HTTP POSTs to the platform's server.
 */
public class HttpUtils {

	public static String UrlEncoder(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this unencoded fallback is not expected
			// to run.
			return value;
		}
	}

	public static String getPostDataString(Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Pairs keep the map's iteration order, and an empty map gives an empty body.
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(UrlEncoder(entry.getKey())).append('=').append(UrlEncoder(entry.getValue()));
		}
		return result.toString();
	}

	/**
	 * POSTs the params form-encoded and returns the response body; "" when the status is not 2xx.
	 */
	public static String httpPost(String url, Map<String, String> params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(getPostDataString(params).getBytes("UTF-8"));
			os.close();
			// Integer division groups statuses by class: 204 / 100 is 2, so the body is read,
			// while 404 / 100 is 4, so an empty string is returned.
			if (connection.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on the early empty-string return and when a write or read throws, so the
			// connection is released in every case.
			connection.disconnect();
		}
	}
}
