/*
 * Turns raw data into display text: a stream into a UTF-8 string, random digit strings, a string
 * with one red span, and masked phone numbers, names and ID numbers. The masking methods return ""
 * for null or empty input.
 */
package com.sy.sdk.utls;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Text helpers: stream to text, random digits, highlighted text, masked phone/name/ID number.
 */
public class CharUtil {

	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 1 KB chunks until end of stream, then closes it whether or not reading failed.
		byte[] buffer = new byte[1024];
		try {
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only after every byte is gathered keeps a UTF-8 character that spans two
			// reads intact; a read error gives "".
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returned as text because leading zeros count, e.g. "0427"; a length of zero or less gives
	 * "".
	 */
	public static String getRandomNum(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * The text with the first occurrence of highlight in red.
	 */
	public static CharSequence getSpannableTextColor(String text, String highlight) {
		SpannableString span = new SpannableString(text);
		// An empty highlight or one not found gives -1, so the text comes back uncolored.
		int start = TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(Color.RED), start, start + highlight.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * 13812345678 → 138****5678.
	 */
	public static String getVisibilyPhone(String phone) {
		// Under seven characters the kept head and tail would overlap, so the phone comes back
		// unmasked.
		if (TextUtils.isEmpty(phone) || phone.length() < 7) {
			return phone == null ? "" : phone;
		}
		// Always exactly four stars, whatever the middle length: "12345678" gives "123****5678".
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * All but the last character masked.
	 */
	public static String getVisibilyName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// "abc" gives "**c"; a single character comes back unmasked.
		return stars(name.length() - 1) + name.substring(name.length() - 1);
	}

	/**
	 * First and last four characters shown, the rest masked.
	 */
	public static String getVisibilyIDNo(String idNo) {
		// Eight or fewer characters would leave nothing to mask, so they come back as they are.
		if (TextUtils.isEmpty(idNo) || idNo.length() <= 8) {
			return idNo == null ? "" : idNo;
		}
		// An 18-character number keeps 4 and 4 with 10 stars between.
		return idNo.substring(0, 4) + stars(idNo.length() - 8) + idNo.substring(idNo.length() - 4);
	}

	private static String stars(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append('*');
		}
		return sb.toString();
	}
}
