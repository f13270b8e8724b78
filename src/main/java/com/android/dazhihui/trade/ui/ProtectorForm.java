package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 超时保护: the timeout protection setting.
 */
public class ProtectorForm extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issue 6: 超时保护: the timeout protection setting.
	}
}
