/*
 * Turns a code into a name by using it as an index into a fixed table, and falls back to the raw
 * value whenever that fails.
 */
package com.android.dazhihui.trade.format;

/**
 * Display text of trade fields sent as codes: 1021 market (account type), 1026 buy or sell, 1028
 * currency. A code it does not know is shown as it is.
 */
public final class FieldFormatter {

	private FieldFormatter() {
	}

	/** Buy or sell: "0" 买入, "1" 卖出. */
	public static String format1026(String value) {
		return pick(value, new String[] { "买入", "卖出" });
	}

	/** Currency: "0" 人民币, "1" 美元, "2" 港币. */
	public static String format1028(String value) {
		return pick(value, new String[] { "人民币", "美元", "港币" });
	}

	/** Field 1214: the trade server sends it as text, shown as it comes. */
	public static String format1214(String value) {
		return value;
	}

	/** Field 1193: the trade server sends it as text, shown as it comes. */
	public static String format1193(String value) {
		return value;
	}

	/** Market of a shareholder account, as the login lists them. */
	public static String format1021(String value) {
		// Codes 6 to 8 have no name and show as the code itself.
		return pick(value, new String[] { "资金帐户", "客户号", "深圳A股", "上海A股", "深圳B股", "上海B股", null, null, null,
				"A股特别转让", "B股特别转让" });
	}

	/**
	 * Parses the trimmed value as an index into names: in format1021, "3" gives 上海A股 and " 2 "
	 * gives 深圳A股. A value out of range, a null slot such as "6", or text that is not a number
	 * comes back unchanged, and a null value throws inside the try and comes back as null.
	 */
	private static String pick(String value, String[] names) {
		try {
			int i = Integer.parseInt(value.trim());
			if (i >= 0 && i < names.length && names[i] != null) {
				return names[i];
			}
		} catch (RuntimeException e) {
			// not a code
		}
		return value;
	}
}
