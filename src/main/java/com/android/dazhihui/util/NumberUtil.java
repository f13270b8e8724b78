/*
 * Parses a trimmed integer; null, blank, decimal or out-of-range text all give 0.
 */
package com.android.dazhihui.util;

/** Numbers read from text. */
public final class NumberUtil {

	private NumberUtil() {
	}

	/** The number in {@code s}, or 0 when it holds none. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
