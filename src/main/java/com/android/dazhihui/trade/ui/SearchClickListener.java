/*
 * Validates the history query's two date fields before reloading. Both empty gives error 0. One
 * empty, or either not eight characters long, gives error 1. With two eight-digit strings, text
 * order equals numeric order, so a start later than the end gives error 2.
 */
package com.android.dazhihui.trade.ui;

/**
 * 查询: checks the two dates (both given, eight digits each, the start not after the end) and
 * queries again over them, or tells what is wrong ({@link HistoryQuiry#showDateError(int)}).
 */
final class SearchClickListener implements android.view.View.OnClickListener {

	final HistoryQuiry quiry;

	SearchClickListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onClick(android.view.View v) {
		String start = quiry.startDateEdit.getText().toString();
		String end = quiry.endDateEdit.getText().toString();
		if (start.length() == 0 && end.length() == 0) {
			quiry.showDateError(0);
		} else if (start.length() != 8 || end.length() != 8) {
			quiry.showDateError(1);
		} else if (start.compareTo(end) > 0) {
			quiry.showDateError(2);
		} else {
			quiry.reload();
		}
	}
}
