package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 银证转账: bank transfers (screenId 0 bank to securities, 1 back, 2 bank balance).
 */
public class Transfer2 extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 银证转账: bank transfers (screenId 0 bank to securities, 1 back, 2 bank balance).
	}
}
