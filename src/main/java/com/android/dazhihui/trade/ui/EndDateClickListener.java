/*
 * Every click calls showDialog(1) on the HistoryQuiry; dialog id 1 is the end date picker.
 */
package com.android.dazhihui.trade.ui;

/** Opens the end date picker. */
final class EndDateClickListener implements android.view.View.OnClickListener {

	final HistoryQuiry quiry;

	EndDateClickListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onClick(android.view.View v) {
		quiry.showDialog(1);
	}
}
