/*
 * Mixes stateless helpers (formatting, parsing, the rights check) with ones that change the
 * app-wide state in AppState, the current screen's storage and the connections. The latter need
 * AppState.mainActivity and its current screen to exist. exitApp runs stopServices first, then
 * closes the screens.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.AccountStorage;
import com.android.dazhihui.view.BrowserScreen;

/**
 * Static helpers shared by the screens: logging, the rights check, and the jobs grouped below.
 */
public final class AppUtil {

	private AppUtil() {
	}

	public static void log(String message) {
		// String.valueOf turns a null message into the text "null", so logging a null does not
		// throw.
		Log.d("dzh", String.valueOf(message));
	}

	public static void logWithTag(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void debug(String message) {
		Log.v("dzh", String.valueOf(message));
	}

	/** A volume or amount for display: 12345 gives "1.23万", 123456789 gives "1.23亿". */
	public static String formatVolume(long value) {
		// Values under 10000, negatives included, show as the plain integer.
		if (value < 10000) {
			return String.valueOf(value);
		}
		if (value < 100000000) {
			// Dividing by 100 keeps two decimals of 万: 12345 / 100 = 123, which formatPrice makes
			// "1.23"; the rest is cut off, not rounded.
			return ValueFormatter.formatPrice((int) (value / 100), 2) + "万";
		}
		// Likewise 123456789 / 1000000 = 123, shown as "1.23亿".
		return ValueFormatter.formatPrice((int) (value / 1000000), 2) + "亿";
	}

	/**
	 * A table cell's value as passed on: trimmed, "" for none.
	 */
	public static String normalize(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Whether the user holds right {@code kind} (a bit of {@link AppState#limits}: 1 = world market,
	 * 4 = 阶段统计); when not, the screen says so.
	 */
	public static boolean checkPermission(int kind, WindowsManager screen) {
		// A kind holding several bits passes when any one of them is held.
		if ((AppState.limits & kind) != 0) {
			return true;
		}
		screen.showMessage("您没有使用该功能的权限，请开通后再使用。");
		return false;
	}

	/** Splits a host entry "address:port" into {address, port}. */
	public static String[] parseHostEntry(String entry) {
		// The entry is split at the last colon, so an address that itself contains colons stays
		// whole; the entry must contain at least one colon.
		int colon = entry.lastIndexOf(':');
		return new String[] { entry.substring(0, colon), entry.substring(colon + 1) };
	}

	/**
	 * Opens {@code url} in a {@link BrowserScreen} (extra {@code nexturl}), from {@code screen} when
	 * given, else from {@code activity}; a relative url is taken from {@code baseUrl}.
	 */
	public static void openLink(Activity activity, WindowsManager screen, String url, String baseUrl) {
		// A url counts as relative when it has no "://", and the base is prefixed as it is, with
		// no separator added. With no base the url goes out unchanged.
		if (baseUrl != null && url.indexOf("://") < 0) {
			url = baseUrl + url;
		}
		Bundle extras = new Bundle();
		extras.putString("nexturl", url);
		if (screen != null) {
			screen.startScreen(BrowserScreen.class, extras);
		} else {
			activity.startActivity(new Intent(activity, BrowserScreen.class).putExtras(extras));
		}
	}

	/** The number the service SMS of kind {@code kind} goes to (10: registration). */
	public static String getServicePhone(int kind) {
		// The kind is appended in decimal after the fixed prefix, with no padding, so the number's
		// length depends on the kind.
		return "1069" + "0000" + kind;
	}

	/** Deletes the app's saved data (the cache database). */
	public static void clearLocalData() {
		AppState.mainActivity.currentScreen.deleteDatabase("AJZQDAZHIHUI");
	}

	/** Forgets the user's registration and choices held in {@link AppState}. */
	public static void resetState() {
		AppState.phoneNumber = "";
		AppState.userId = "";
		AppState.userName = "";
		AppState.userPassword = "";
		AppState.userRanId = "";
		AppState.limits = 0;
		AppState.firstWarn = 0;
		AppState.stockPondWarn = 0;
		AppState.protectAccountFlag = 0;
		AppState.netType = 0;
	}

	/** Stops the periodic tick and drops the server connections. */
	public static void stopServices() {
		AppState.mainActivity.running = false;
		WindowsManager.disconnectAll();
	}

	/** Stops the services and closes every screen. */
	public static void exitApp() {
		stopServices();
		WindowsManager.closeAll();
	}

	/** The key of trade account {@code account} in watch-list requests (field 1016): its MD5, in hex. */
	public static String getAccountKey(String account) {
		// A null account is hashed as the empty string instead of failing.
		return Md5Util.md5(account == null ? "" : account);
	}

	/** Keeps the watch list {@code codes} in the cache (key SELF_STOCKS). */
	public static void saveSelfStockCodes(String[] codes) {
		AppState.mainActivity.currentScreen.prefs.putStrings("SELF_STOCKS", codes);
	}

	/** Makes the watch list kept ({@code AccountStorage.selfStockCodes}) the one the screens show. */
	public static void commitSelfStocks() {
		// Cleared first so the shown list becomes exactly the stored one, in its order, rather
		// than a merge of the two.
		AppState.selfStockCodes.clear();
		AppState.selfStockCodes.addAll(java.util.Arrays.asList(AccountStorage.selfStockCodes));
	}
}
