/*
 * Logout confirmation handler for SetupMenu. It resets UI state and the trade session, closes the
 * trading screens by id, then opens TradeLogin and finishes the settings screen.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.UiStateHelper;

final class SetupMenuLogoutListener implements
		DialogInterface.OnClickListener {
	final SetupMenu menu;

	SetupMenuLogoutListener(SetupMenu activity) {
		super();
		menu = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int arg1) {
		// Session state is cleared before any screen closes, so TradeLogin starts with no active
		// session.
		UiStateHelper.clearState();
		TradeSession.active = false;
		TradeSession.clear();
		// 3050 is the screenId TradeMenu sets in initScreen.
		menu.closeScreen(3050);
		menu.closeScreen(3002);
		Intent localIntent = new Intent();
		localIntent.setClass(menu, TradeLogin.class);
		menu.startActivity(localIntent);
		menu.finish();
	}
}
