package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 申购新股: subscribing to a new share.
 */
public class NewShareEntrust extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 8: 申购新股: subscribing to a new share.
	}
}
