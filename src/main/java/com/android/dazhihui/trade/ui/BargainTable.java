package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 当日成交: today's trades.
 */
public class BargainTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 当日成交: today's trades.
	}
}
