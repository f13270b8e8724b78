package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 委托查询: the day's orders (type "23": new-share orders).
 */
public class EntrustTable extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 委托查询: the day's orders (type "23": new-share orders).
	}
}
