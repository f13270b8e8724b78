package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 修改资金密码: changing the fund password (started for result 3153).
 */
public class AccountPass2 extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 6: 修改资金密码: changing the fund password (started for result 3153).
	}
}
