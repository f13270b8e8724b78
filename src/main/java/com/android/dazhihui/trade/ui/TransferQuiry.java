package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/**
 * 转账查询: the bank-transfer history.
 */
public class TransferQuiry extends WindowsManager {
	/** The login's 1403: "1" asks the query by date range. */
	public static String value1403;

	@Override
	public void initScreen() {
		// GAP: issue 7: 转账查询: the bank-transfer history.
	}
}
