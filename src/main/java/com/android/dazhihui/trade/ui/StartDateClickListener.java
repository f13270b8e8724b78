/*
 * Opens HistoryQuiry's dialog with id 0 when its view is clicked.
 */
package com.android.dazhihui.trade.ui;

/** Opens the start date picker. */
final class StartDateClickListener implements android.view.View.OnClickListener {

	final HistoryQuiry quiry;

	StartDateClickListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onClick(android.view.View v) {
		quiry.showDialog(0);
	}
}
