/*
 * Runs menu.fetchData on this worker thread, then sends empty message 0 so the menu's handler
 * shows the rows on the main thread.
 */
package com.android.dazhihui.trade;

/**
 * Fetches the rows of a TQMenu (the agents' states) and the system messages off the main thread,
 * then has TQMenuHandler show them.
 */
final class DataFetchThread extends Thread {

	final TQMenu menu;

	DataFetchThread(TQMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.fetchData();
		menu.handler.sendEmptyMessage(0);
	}
}
