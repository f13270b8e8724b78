/*
 * Opens the shared HistoryQuiry list screen with screen id 12098 in the intent.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;

/**
 * 当日调拨流水: today's moves between the fund accounts, the {@link HistoryQuiry} of function
 * 12098 (columns of dictionary 12099), without dates.
 */
public class CapitalTransferTable extends HistoryQuiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the inherited creation already finds the id in the intent.
		getIntent().putExtra("screenId", 12098);
		super.onCreate(savedInstanceState);
	}
}
