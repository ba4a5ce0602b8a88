package com.sy.sdk.utls;

import java.text.DecimalFormat;

/**
 * File sizes as text in a chosen unit.
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * The size in the unit sizeType (SIZETYPE_*), two decimals.
	 */
	public static String FormetFileSize(long size, int sizeType) {
		double value = size;
		for (int i = SIZETYPE_B; i < sizeType && i < SIZETYPE_GB; i++) {
			value /= 1024;
		}
		return new DecimalFormat("0.00").format(value);
	}
}
