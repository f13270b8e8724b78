package com.android.dazhihui.trade.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked end date and then calls showEndDate. month is 0-based, as DatePicker gives it.
 */
final class TransferQuiryEndDateListener implements DatePickerDialog.OnDateSetListener {
    private final TransferQuiry quiry;

    TransferQuiryEndDateListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        this.quiry.endYear = year;
        this.quiry.endMonth = month;
        this.quiry.endDay = day;
        TransferQuiry.showEndDate(this.quiry);
    }
}
