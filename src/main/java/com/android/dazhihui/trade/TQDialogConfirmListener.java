/*
 * Ends the chat session in a fixed order: the menu is marked inactive, the static message list is
 * dropped, the connection is closed and cleared, and then the menu finishes.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;

/**
 * 确定 of TQMenu's exit question: closes the chat connection and leaves the menu, as Back does.
 */
final class TQDialogConfirmListener implements DialogInterface.OnClickListener {

	final TQMenu menu;

	TQDialogConfirmListener(TQMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.isActive = false;
		TQMenu.messageList = null;
		// AppState.tcpClient must be set here, since disconnect is called on it without a check.
		AppState.tcpClient.disconnect();
		// The next 互动交流 logs in anew.
		AppState.tcpClient = null;
		menu.finish();
	}
}
