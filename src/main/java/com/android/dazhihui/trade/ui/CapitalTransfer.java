package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 资金调拨: moving money between fund accounts.
 */
public class CapitalTransfer extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 资金调拨: moving money between fund accounts.
	}
}
