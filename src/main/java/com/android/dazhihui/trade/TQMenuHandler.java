/*
 * Runs on the looper it is given and ignores the message content. handleMessage calls showMenuRows
 * unless the menu is finishing, so the views of a closing screen are not touched.
 */
package com.android.dazhihui.trade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TQMenu's handler on the main thread: shows the rows once DataFetchThread has them.
 */
final class TQMenuHandler extends Handler {

	final TQMenu menu;

	TQMenuHandler(TQMenu menu, Looper looper) {
		super(looper);
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!menu.isFinishing()) {
			menu.showMenuRows();
		}
	}
}
