/*
 * Draws 0 to 9999, and replaces draws below 1000 with the fixed value 1234.
 */
package com.android.dazhihui.util;

/**
 * nextCode()方法返回一个范围在1000到9999的4位随机数
 */
public final class RandomCodes {

	public static int nextCode() {
		int code = (int) (Math.random() * 10000);
		if (code < 1000)
			code = 1234;
		return code;
	}
}
