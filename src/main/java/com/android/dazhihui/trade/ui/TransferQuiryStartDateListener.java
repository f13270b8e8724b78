package com.android.dazhihui.trade.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked start date and then calls showStartDate. month is 0-based, as DatePicker gives
 * it.
 */
final class TransferQuiryStartDateListener implements DatePickerDialog.OnDateSetListener {
    private final TransferQuiry quiry;

    TransferQuiryStartDateListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        this.quiry.startYear = year;
        this.quiry.startMonth = month;
        this.quiry.startDay = day;
        TransferQuiry.showStartDate(this.quiry);
    }
}
