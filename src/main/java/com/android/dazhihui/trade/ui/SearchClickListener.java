package com.android.dazhihui.trade.ui;

/** Queries again for the dates given. */
final class SearchClickListener implements android.view.View.OnClickListener {

	final HistoryQuiry quiry;

	SearchClickListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onClick(android.view.View v) {
		// GAP: issue 7 (history queries): check the dates (showDateError) and query again.
	}
}
