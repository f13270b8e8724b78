package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 权证行权: exercising warrants.
 */
public class Warrant extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 权证行权: exercising warrants.
	}
}
