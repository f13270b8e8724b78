/*
 * Holds a single logout helper that nulls the login's account, password and token fields on
 * TradeLogin. It keeps no state of its own and cannot be instantiated.
 */
package com.android.dazhihui.trade.ui;

import com.android.dazhihui.trade.TradeLogin;

/** What the trade screens keep of the last login. */
public final class UiStateHelper {

	private UiStateHelper() {
	}

	/** Forgets the account, its password and the token of the last login (logout). */
	public static void clearState() {
		TradeLogin.accountNumber = null;
		TradeLogin.accountPassword = null;
		TradeLogin.sessionToken = null;
	}
}
