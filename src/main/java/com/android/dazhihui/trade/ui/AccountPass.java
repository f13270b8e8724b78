package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 修改交易密码: changing the trade password (started for result 3086; 4097 forces exit).
 */
public class AccountPass extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 6: 修改交易密码: changing the trade password (started for result 3086; 4097 forces exit).
	}
}
