package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 委托买入/委托卖出: placing an order (screenId 0 buy, 1 sell).
 */
public class EntrustNew extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 委托买入/委托卖出: placing an order (screenId 0 buy, 1 sell).
	}
}
