package com.android.dazhihui.trade.protocol;

/**
 * The trade session: login state and the helpers that build trade requests. One class for the
 * names used under trade.session, trade.data, trade.core, TradeHelper and TradeManager.
 */
public final class TradeSession {

	private TradeSession() {
	}

	/** Set by the login. */
	public static boolean isLoggedIn;
	/** Whether the trade screens are in use (the keep-alive goes out). */
	public static boolean active;

	public static boolean isLoggedIn() {
		return isLoggedIn;
	}

	/** Ends the session (logout, clearing the app's data); {@code reset()} callers point here. */
	public static void clear() {
		isLoggedIn = false;
		active = false;
	}
}
