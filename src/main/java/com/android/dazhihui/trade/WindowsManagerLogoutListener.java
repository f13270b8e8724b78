/*
 * Logout handler usable from any WindowsManager screen. It clears UI state and the trade session,
 * closes screens 3050 and 3002, opens TradeLogin and finishes the calling screen, which are the
 * same steps SetupMenuLogoutListener takes for SetupMenu.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.UiStateHelper;

final class WindowsManagerLogoutListener implements
		DialogInterface.OnClickListener {
	private final WindowsManager manager;

	WindowsManagerLogoutListener(WindowsManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int arg1) {
		UiStateHelper.clearState();
		TradeSession.active = false;
		TradeSession.clear();
		manager.closeScreen(3050);
		manager.closeScreen(3002);
		Intent localIntent = new Intent();
		localIntent.setClass(manager, TradeLogin.class);
		// TradeLogin is started before finish, so the caller's context is still live when the
		// intent is sent.
		manager.startActivity(localIntent);
		manager.finish();
	}
}
