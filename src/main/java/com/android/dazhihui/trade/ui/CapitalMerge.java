package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 资金归集: moving money from the sub-accounts to the main account.
 */
public class CapitalMerge extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 7: 资金归集: moving money from the sub-accounts to the main account.
	}
}
