/*
 * Stores the picked year, month and day on the HistoryQuiry, with the month counted from 0 as
 * DatePicker gives it, then refreshes the shown start date.
 */
package com.android.dazhihui.trade.ui;

/** Writes the start date picked. */
final class StartDateListener implements android.app.DatePickerDialog.OnDateSetListener {

	final HistoryQuiry quiry;

	StartDateListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
		quiry.startYear = year;
		quiry.startMonth = month;
		quiry.startDay = day;
		HistoryQuiry.showStartDate(quiry);
	}
}
