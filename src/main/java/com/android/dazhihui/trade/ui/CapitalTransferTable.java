package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 当日调拨流水: today's transfers between fund accounts.
 */
public class CapitalTransferTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 当日调拨流水: today's transfers between fund accounts.
	}
}
