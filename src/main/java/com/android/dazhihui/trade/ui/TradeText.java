package com.android.dazhihui.trade.ui;

import com.android.dazhihui.WindowsManager;

/** Shows a text (extra "str"), such as the fields of a table row. */
public class TradeText extends WindowsManager {

	@Override
	public void initScreen() {
		// GAP: issues 7-10 (trade tables): show the text of extra "str".
	}
}
