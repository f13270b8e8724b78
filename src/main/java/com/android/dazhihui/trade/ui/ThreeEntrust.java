package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 报价转让 orders (screenId 0..5).
 */
public class ThreeEntrust extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 9: 报价转让 orders (screenId 0..5).
	}
}
