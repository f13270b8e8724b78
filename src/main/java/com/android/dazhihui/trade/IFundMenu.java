package com.android.dazhihui.trade;

import com.android.dazhihui.WindowsManager;

/**
 * 场内基金: exchange-traded funds.
 */
public class IFundMenu extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 11: 场内基金: exchange-traded funds.
	}
}
