package com.android.dazhihui.util;

import java.math.BigDecimal;

/**
 * Colours of prices given as text.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * The colour of {@code price} against {@code reference}, as {@link ValueFormatter#getColor}
	 * gives it (above: red, below: green, same: white); white when either is no number.
	 */
	public static int getPriceColor(String price, String reference) {
		try {
			return ValueFormatter.getColor(new BigDecimal(price.trim()).compareTo(new BigDecimal(reference.trim())), 0);
		} catch (RuntimeException e) {
			return ValueFormatter.getColor(0, 0);
		}
	}
}
