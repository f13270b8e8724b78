package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 历史调拨流水: earlier transfers between fund accounts.
 */
public class CapitalTransferTableH extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 历史调拨流水: earlier transfers between fund accounts.
	}
}
