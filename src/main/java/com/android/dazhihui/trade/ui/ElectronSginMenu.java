package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 电子签约: electronic signing. Opened by {@link #start(WindowsManager)} (the trade menu's
 * {@code launch} points here).
 */
public class ElectronSginMenu extends WindowsManager {

	public static void start(WindowsManager from) {
		from.startScreen(ElectronSginMenu.class);
	}

	@Override
	public void initScreen() {
		// GAP: issue 11 (money centre): the electronic signing screen.
	}
}
