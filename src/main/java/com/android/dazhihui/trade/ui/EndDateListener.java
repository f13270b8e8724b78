/*
 * Copies the picker's year, month and day into the HistoryQuiry's end fields, then calls
 * showEndDate to display them. The month is the picker's 0-based value.
 */
package com.android.dazhihui.trade.ui;

/** Writes the end date picked. */
final class EndDateListener implements android.app.DatePickerDialog.OnDateSetListener {

	final HistoryQuiry quiry;

	EndDateListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
		quiry.endYear = year;
		quiry.endMonth = month;
		quiry.endDay = day;
		HistoryQuiry.showEndDate(quiry);
	}
}
