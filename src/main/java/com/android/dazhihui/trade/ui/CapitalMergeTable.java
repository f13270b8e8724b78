package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 资金账号明细: the fund accounts.
 */
public class CapitalMergeTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 资金账号明细: the fund accounts.
	}
}
