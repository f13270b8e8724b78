/*
 * Keeps the trade session in static fields shared across screens: whether the user is logged in,
 * whether it is active, the shareholder accounts, and the login template. createRequest copies the
 * template into every new request, so setLoginRequest must run after a successful login before
 * requests carry the session fields. resetSession and clear undo this, clear also dropping the
 * logged-in flag and the accounts. The rest are stateless helpers: they open the login screen,
 * mask accounts, build dates, map codes and format prices through BigDecimal, with "--", "" or a
 * fallback for text that is not a number.
 */
package com.android.dazhihui.trade.protocol;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.format.FieldFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The trade session: login state, the template every later request starts from, the shareholder
 * accounts, and the helpers that build trade requests.
 */
public final class TradeSession {

	public TradeSession() {
	}

	/** Set by the login. */
	public static boolean isLoggedIn;
	/** Whether the session is live (the keep-alive goes out): set with the login's template. */
	public static boolean active;
	/** The shareholder accounts of the login: rows {1021 market, 1019 account, 1394 flag}. */
	public static String[][] shareholderAccounts = new String[0][];

	/** Fields every request of the session carries (token, account, branch, ...). */
	private static ResponseData loginRequest;
	/**
	 * Stored by setServerKeys and cleared to null by resetSession.
	 */
	private static String serverKey1215;
	private static String serverKey1216;

	public static boolean isLoggedIn() {
		return isLoggedIn;
	}

	// ---------------------------------------------------------------- login

	/** Drops the session's template and keys before a new key exchange. */
	public static void resetSession() {
		// Clearing the template also sets active to false, since setLoginRequest derives it from
		// the argument.
		setLoginRequest(null);
		setServerKeys(null, null);
	}

	/** The fields of a successful login (null: none); later requests start from them. */
	public static void setLoginRequest(ResponseData request) {
		loginRequest = request;
		// Active follows the template: any non-null request makes the session active, and null
		// ends it.
		active = request != null;
	}

	/** The keys 1215 and 1216 the login reply hands out. */
	public static void setServerKeys(String key1215, String key1216) {
		serverKey1215 = key1215;
		serverKey1216 = key1216;
	}

	/** Ends the session (logout, switch account): logged out, no template, no shareholders. */
	public static void clear() {
		// Clearing the template and keys leaves the accounts untouched, so those are replaced
		// separately with an empty array; isEntrustAllowed then reports false.
		isLoggedIn = false;
		resetSession();
		shareholderAccounts = new String[0][];
	}

	/**
	 * Opens the trade login of kind {@code loginState} (0 trade, 1 margin) and login type
	 * {@code loginType} (0 normal, 1 money centre; negative: none) from {@code screen}.
	 */
	public static void openTrade(WindowsManager screen, int loginState, int loginType) {
		Bundle extras = new Bundle();
		extras.putInt("login_state", loginState);
		// For a negative type the extra is left out, rather than sent as -1.
		if (loginType >= 0) {
			extras.putInt("trade_login_type", loginType);
		}
		screen.startScreen(TradeLogin.class, extras);
	}

	/** Asks whether to log in to trading; 登录 opens the trade login ({@link #openTrade}, kind 0). */
	public static void promptLogin(final WindowsManager screen) {
		// The dialog is kept in the screen's dialog field. 取消 has no listener, so it only
		// dismisses.
		screen.dialog = new android.app.AlertDialog.Builder(screen).setMessage("　　您尚未登录交易，是否现在登录？")
				.setPositiveButton("登录", (d, which) -> openTrade(screen, 0, -1)).setNegativeButton("取消", null).show();
	}

	/** Asks for the trade login (kind 0) before a quote-transfer entry. */
	public static void showLogin(WindowsManager screen) {
		openTrade(screen, 0, 0);
	}

	// ---------------------------------------------------------------- requests

	/** A request of function {@code functionId} carrying the session's fields. */
	public static ResponseData createRequest(String functionId) {
		// The function id is set first. putAll skips the template's own function id, so the
		// template cannot overwrite it.
		ResponseData r = new ResponseData(functionId);
		if (loginRequest != null) {
			// putAll goes through put, so a header id already present is replaced rather than
			// doubled. A later put by the caller of the same id likewise replaces the session's
			// value.
			r.putAll(loginRequest);
		}
		return r;
	}

	// ---------------------------------------------------------------- display helpers

	/** An account number with all but its first two and last two characters hidden. */
	public static String maskAccount(String account) {
		// Null and accounts of at most 4 characters come back unchanged.
		if (account == null || account.length() <= 4) {
			return account;
		}
		StringBuilder sb = new StringBuilder(account.substring(0, 2));
		// Starting at 4 yields length minus 4 stars, one for each hidden middle character:
		// "1234567890" gives "12" + "******" + "90".
		for (int i = 4; i < account.length(); i++) {
			sb.append('*');
		}
		return sb.append(account.substring(account.length() - 2)).toString();
	}

	/** Colour of a table column's text: the lead (first) column yellow, the others white. */
	public static int getColumnColor(int column) {
		// ARGB values, fully opaque: yellow for column 0, white for every other.
		return column == 0 ? 0xFFFFFF00 : 0xFFFFFFFF;
	}

	/** A date {@code days} from today, "yyyyMMdd". */
	public static String dateOffset(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar.add carries into the month and year, so -30 from early in a month lands in the
		// month before.
		c.add(java.util.Calendar.DAY_OF_MONTH, days);
		// Calendar.MONTH counts from 0, hence the + 1.
		return String.format(java.util.Locale.US, "%04d%02d%02d", c.get(java.util.Calendar.YEAR),
				c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
	}

	/** The default start of a history query: 30 days ago, "yyyyMMdd". */
	public static String startDate() {
		return dateOffset(-30);
	}

	/** The default end of a history query: today, "yyyyMMdd". */
	public static String endDate() {
		return dateOffset(0);
	}

	/** The code (field 1028) of a currency name: 人民币 0, 美元 1, 港币 2; -1 for another name. */
	public static int departCode(String currencyName) {
		// List.indexOf gives the position in this order, and -1 for any other name, null included.
		return java.util.Arrays.asList("人民币", "美元", "港币").indexOf(currencyName);
	}

	/** The name of a market type code (1021), as {@link FieldFormatter#format1021(String)} shows it. */
	public static String getMarketName(String marketType) {
		return FieldFormatter.format1021(marketType);
	}

	/** The codes of the 资金调拨 types "0" 资金调入, "1" 资金调出, "2" 可调资金查询, as field 1026 carries them. */
	private static final String[] TRANSFER_TYPE_CODES = { "1", "2", "3" };

	/** The code (field 1026 of 资金调拨) of the transfer type {@code type} ("0", "1" or "2"); null for another. */
	public static String getTypeCode(String type) {
		// indexOf matches substrings too ("01" gives 0, "" gives 0), so the length check below
		// keeps only the single characters "0", "1" and "2". For example "1" gives index 1 and
		// code "2". A null type throws at indexOf.
		int i = "012".indexOf(type);
		return type.length() == 1 && i >= 0 ? TRANSFER_TYPE_CODES[i] : null;
	}

	/** A price as shown: at least two decimals ("8.5" gives "8.50"); "--" when it is no number. */
	public static String formatPrice(String price) {
		BigDecimal p = number(price);
		// The target scale is at least 2 and never below the stripped scale, so setScale never has
		// to round. "8.5" gives "8.50", "8.125" stays "8.125", "8.000" gives "8.00" and "800"
		// gives "800.00".
		return p == null ? "--" : p.setScale(Math.max(2, p.stripTrailingZeros().scale())).toPlainString();
	}

	/** A price as put into the price field: as {@link #formatPrice(String)}, "" when there is none. */
	public static String formatInputPrice(String price) {
		BigDecimal p = number(price);
		// Zero is treated as no price, so the field stays empty rather than showing "0.00".
		return p == null || p.signum() == 0 ? "" : formatPrice(price);
	}

	/** {@code value} with {@code digits} decimals ("8.5", 3 gives "8.500"); as it is when it is no number. */
	public static String formatDecimal(String value, int digits) {
		BigDecimal v = number(value);
		// Rounds half up: "8.125" with 2 digits gives "8.13".
		return v == null ? value : v.setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}

	/** The price, or {@code other} when it has none (no number, or zero). */
	public static String priceOrDefault(String price, String other) {
		BigDecimal p = number(price);
		// A usable price is returned as given, not reformatted.
		return p == null || p.signum() == 0 ? other : price;
	}

	/** {@code s} as a number, or null. */
	private static BigDecimal number(String s) {
		try {
			// Null input throws NullPointerException inside the try and, like bad text, comes back
			// as null.
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Whether orders may be placed: the login has at least one shareholder account to order on. */
	public static boolean isEntrustAllowed() {
		// The accounts array is empty after clear and until the login fills it.
		return shareholderAccounts.length > 0;
	}

	/** Tells the user that there is no shareholder account to order on. */
	public static void handleEntrustNotAllowed(WindowsManager screen) {
		screen.showMessage("　　您没有可用的股东帐号，不能委托买卖。");
	}
}
