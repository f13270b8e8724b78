/*
 * Splits a string on a literal separator, trims each piece and keeps empty pieces.
 */
package com.android.dazhihui.util;

import java.util.ArrayList;

/**
 * 分割String
 */
public final class StringSplitter {
	/*
	 * 分割字符串，每段去掉首尾空白
	 */
	public static ArrayList split(String target, String separator) {
		if (target == null)
			throw new NullPointerException();
		if (separator == null || separator.length() <= 0)
			throw new IllegalArgumentException();

		ArrayList result = new ArrayList();
		int off = 0;
		int next = 0;
		int targetLen = target.length();
		int separatorLen = separator.length();
		do {
			// indexOf matches the separator literally, not as a regex.
			if ((next = target.indexOf(separator, off)) < 0)
				next = targetLen;
			result.add(target.substring(off, next).trim());
			if (next == targetLen)
				return result;
			off = next + separatorLen;
			// A separator at the very end yields a trailing empty piece, e.g. "a,b," gives [a, b,
			// ""].
			if (off != targetLen)
				continue;
			result.add("");
			break;

		} while (true);

		return result;
	}
}
