/*
 * Puts screen id 11132 into the intent before super.onCreate, so the inherited HistoryQuiry setup
 * starts with it. A type extra passed in stays untouched in the intent.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;

/**
 * 委托查询: the day's orders, the {@link HistoryQuiry} of function 11132 (columns of dictionary
 * 11133). The extra {@code type} ("23" from the money centre: new-share orders) goes with the
 * query as field 2315, the kind of orders asked for.
 */
public class EntrustTable extends HistoryQuiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("screenId", 11132);
		super.onCreate(savedInstanceState);
	}
}
