package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 约定购回: the agreed-repurchase menu of the money centre.
 */
public class AgreedRepurchaseMenu extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 11: 约定购回: the agreed-repurchase menu of the money centre.
	}
}
