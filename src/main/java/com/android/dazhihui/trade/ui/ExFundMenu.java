package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 交易所货币基金: exchange money-market funds.
 */
public class ExFundMenu extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 11: 交易所货币基金: exchange money-market funds.
	}
}
