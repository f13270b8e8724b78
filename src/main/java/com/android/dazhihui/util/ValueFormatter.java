/*
 * All output goes through one private formatter, which places a decimal point into the digits of a
 * scaled integer, so no floating point is used.
 */
package com.android.dazhihui.util;

/**
 * Turns the integers of a market reply into display text and colours. Prices are integers scaled
 * by 10 to the power of their decimals; percentages and ratios are integers in hundredths
 * (123 = 1.23); volumes and amounts are packed ({@link #unpack(int)}).
 */
public final class ValueFormatter {

	private ValueFormatter() {
	}

	/** Rising: red; falling: green; unchanged: white. */
	public static int getColor(int value, int reference) {
		if (value > reference) {
			return 0xFFFF0000;
		}
		if (value < reference) {
			return 0xFF00FF00;
		}
		return 0xFFFFFFFF;
	}

	/** {@code value} with {@code decimals} decimal places: (12345, 2) gives "123.45". */
	public static String formatPrice(int value, int decimals) {
		return format(value, decimals);
	}

	/** Change against the previous close in percent, two decimals. */
	public static String formatChangeRate(int price, int prevClose) {
		return formatRange(price - prevClose, prevClose);
	}

	/** Change against the previous close, as a price. */
	public static String formatChange(int price, int prevClose, int decimals) {
		return format(price - prevClose, decimals);
	}

	/** {@code diff} as a percentage of {@code reference}, two decimals. */
	public static String formatRange(int diff, int reference) {
		if (reference == 0) {
			return "-";
		}
		// The long product avoids int overflow: diff 50 on reference 1000 gives 500000 / 1000 =
		// 500, shown as "5.00", and the division truncates toward zero.
		return format(diff * 10000L / reference, 2);
	}

	/** A percentage given in hundredths: 123 gives "1.23". */
	public static String formatPercent(int value) {
		return format(value, 2);
	}

	/** A ratio given in hundredths; none (0 or less, e.g. a loss) gives "-". */
	public static String formatRatio(int value) {
		return value <= 0 ? "-" : format(value, 2);
	}

	/**
	 * A packed number: the low 30 bits times 16 to the power of the top two bits, so that values
	 * beyond an int fit.
	 */
	public static long unpack(int packed) {
		// The top two bits pick a shift of 0, 4, 8 or 12 bits, that is, a factor of 1, 16, 256 or
		// 4096; for example, 0x40000001 unpacks to 16.
		return ((long) (packed & 0x3FFFFFFF)) << (4 * (packed >>> 30));
	}

	private static String format(long value, int decimals) {
		String sign = value < 0 ? "-" : "";
		// The sign is handled apart, so -5 with 2 decimals becomes "-0.05", not "0.-5".
		String digits = Long.toString(Math.abs(value));
		if (decimals <= 0) {
			return sign + digits;
		}
		// Pads with zeros until at least one digit stands before the point: 5 with 2 decimals
		// becomes "005", then "0.05".
		while (digits.length() <= decimals) {
			digits = "0" + digits;
		}
		int dot = digits.length() - decimals;
		return sign + digits.substring(0, dot) + "." + digits.substring(dot);
	}
}
