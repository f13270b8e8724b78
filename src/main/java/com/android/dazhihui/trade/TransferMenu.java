package com.android.dazhihui.trade;

import com.android.dazhihui.WindowsManager;

/**
 * 银证转账: the bank-transfer menu.
 */
public class TransferMenu extends WindowsManager {
	/** The login's 1563 (bank transfers offered), 1562 and 1570. */
	public static boolean enabled1563;
	public static int type1562;
	public static String value1570;

	/** Whether the trade menu offers bank transfers. */
	public static boolean isTransferEnabled() {
		return enabled1563;
	}

	@Override
	public void initScreen() {
		// GAP: issue 7: 银证转账: the bank-transfer menu.
	}
}
