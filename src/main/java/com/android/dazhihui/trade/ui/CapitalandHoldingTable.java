package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 资金股份: money and holdings.
 */
public class CapitalandHoldingTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 资金股份: money and holdings.
	}
}
