package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 委托撤单: the orders that can be cancelled.
 */
public class CancelTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 委托撤单: the orders that can be cancelled.
	}
}
