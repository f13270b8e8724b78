/*
 * Reuses HistoryQuiry unchanged, only setting the intent's screenId extra to 11134 before
 * super.onCreate runs.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;

/**
 * 当日成交: today's trades, the {@link HistoryQuiry} of function 11134 (columns of dictionary 11135).
 */
public class BargainTable extends HistoryQuiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("screenId", 11134);
		super.onCreate(savedInstanceState);
	}
}
