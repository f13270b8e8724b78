package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 退市整理板/风险警示板开通: signing an agreement (extra Protocol 0 or 1).
 */
public class SignProtocol extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 6: 退市整理板/风险警示板开通: signing an agreement (extra Protocol 0 or 1).
	}
}
