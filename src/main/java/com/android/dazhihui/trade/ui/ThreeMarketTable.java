package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 意向行情查询: quote-transfer market data.
 */
public class ThreeMarketTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 9: 意向行情查询: quote-transfer market data.
	}
}
