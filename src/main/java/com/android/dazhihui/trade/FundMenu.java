package com.android.dazhihui.trade;

import com.android.dazhihui.WindowsManager;

/**
 * 开放基金: the open-ended fund menu.
 */
public class FundMenu extends WindowsManager {
	/** The login's 1336, 1322 and 1393. */
	public static String value1336;
	public static String value1322;
	public static String value1393;

	@Override
	public void initScreen() {
		// GAP: issue 11: 开放基金: the open-ended fund menu.
	}
}
