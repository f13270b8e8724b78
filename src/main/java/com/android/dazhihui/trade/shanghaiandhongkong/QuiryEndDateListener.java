/*
 * Stores the end date picked in the date dialog and refreshes its display through updateEndDate.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** 终止日期事件监听 */
final class QuiryEndDateListener implements DatePickerDialog.OnDateSetListener {
	
	final ShAndHkQuiry watchedThis;

    QuiryEndDateListener(ShAndHkQuiry holdTemp) {
		watchedThis = holdTemp;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// 每次改变后修改textview的text
		watchedThis.endYear = year;
		// DatePicker months are zero-based, with 0 for January.
		watchedThis.endMonth = month;
		watchedThis.endDay = day;
		watchedThis.updateEndDate();
	}
}
