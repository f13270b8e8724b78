/*
 * Stores the start date picked in the date dialog and refreshes its display through
 * updateStartDate.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** 起始日期事件监听 */
final class QuiryStartDateListener implements DatePickerDialog.OnDateSetListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryStartDateListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// 每次改变后修改textview的text
		watchedThis.startYear = year;
		// DatePicker months are zero-based, with 0 for January, and they are stored unchanged.
		watchedThis.startMonth = month;
		watchedThis.startDay = day;
		watchedThis.updateStartDate();
	}
}
