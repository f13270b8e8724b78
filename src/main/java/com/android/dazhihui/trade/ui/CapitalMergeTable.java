/*
 * Opens the shared HistoryQuiry list screen with screen id 12092 in the intent.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;

/**
 * 资金账号明细: the customer's fund accounts and their money, the {@link HistoryQuiry} of function
 * 12092 (columns of dictionary 12093), without dates.
 */
public class CapitalMergeTable extends HistoryQuiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is put into the intent before super.onCreate, so the inherited creation already
		// finds it there.
		getIntent().putExtra("screenId", 12092);
		super.onCreate(savedInstanceState);
	}
}
