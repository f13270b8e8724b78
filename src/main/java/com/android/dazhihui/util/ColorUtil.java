/*
 * Compares two decimal strings by value and maps the result to a display colour.
 */
package com.android.dazhihui.util;

import android.graphics.Color;

import java.math.BigDecimal;

/**
 * Colours of prices given as text.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * The colour of {@code price} against {@code reference}: above red, below green (as
	 * {@link ValueFormatter#getColor}); the same, or either no number, grey, which reads on the
	 * light forms as on the dark tables.
	 */
	public static int getPriceColor(String price, String reference) {
		try {
			// BigDecimal compares by value, so "1.0" and "1.00" are equal; a null or non-numeric
			// text throws and gives grey.
			int c = new BigDecimal(price.trim()).compareTo(new BigDecimal(reference.trim()));
			return c == 0 ? Color.GRAY : ValueFormatter.getColor(c, 0);
		} catch (RuntimeException e) {
			return Color.GRAY;
		}
	}
}
