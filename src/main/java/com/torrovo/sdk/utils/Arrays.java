/*
 * Linear search for an equal element, where a null entry matches a null element and a null or
 * empty array gives false.
 */
package com.torrovo.sdk.utils;

public class Arrays {
	/**
	 * 数组是否存在元素
	 * @param array
	 * @param element
	 * @return
	 */
	public static boolean contain(Object[] array, Object element) {
		if (array == null) {
			return false;
		}
		
		if (array.length == 0) {
			return false;
		}
		
		for (Object obj : array) {
			if (obj == null ? element == null : obj.equals(element)) {
				return true;
			}
		}
		
		return false;
	}
}
