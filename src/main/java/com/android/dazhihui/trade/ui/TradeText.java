/*
 * Displays the string from the extra str in one text view; the layout is set first because the
 * view is looked up in it.
 */
package com.android.dazhihui.trade.ui;

import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

/**
 * Shows a text, the extra {@code "str"}, such as the fields of a table row ("\n列名: 值" per
 * column, as {@link HistoryQuiry#onRowClick()} builds it); Back returns to the table.
 */
public class TradeText extends WindowsManager {

	@Override
	public void initScreen() {
		setContentView(R.layout.trade_text);
		((TextView) findViewById(R.id.show)).setText(savedState.getString("str"));
	}
}
