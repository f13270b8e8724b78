package com.android.dazhihui.trade.newshare;

import com.android.dazhihui.WindowsManager;

/**
 * 快捷申购: subscribing to several new shares at once.
 */
public class NewShareBatchEntrust extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 8: 快捷申购: subscribing to several new shares at once.
	}
}
