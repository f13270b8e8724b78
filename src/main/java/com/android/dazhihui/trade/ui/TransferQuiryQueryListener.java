/*
 * Query button listener for TransferQuiry: it hides the keyboard, reads the dates, and empties and
 * redraws the table, then in mode "1" checks the dates before querying.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

final class TransferQuiryQueryListener implements View.OnClickListener {
    private final TransferQuiry quiry;

    TransferQuiryQueryListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onClick(View v) {
        // When canQuery is false, the click does nothing.
        if (this.quiry.canQuery) {
            TransferQuiry.hideKeyboard(this.quiry);
            TransferQuiry.readDates(this.quiry);
            // The table is cleared before the date checks, so it stays empty when one of them
            // fails.
            this.quiry.table.clearRows();
            this.quiry.table.resetTable();
            this.quiry.table.postInvalidate();
            if (TransferQuiry.queryMode.equals("1")) {
                if (this.quiry.startDateEdit.getText().toString().length() == 0 || this.quiry.endDateEdit.getText().toString().length() == 0) {
                    this.quiry.showError(0);
                    return;
                } else if (this.quiry.startDateEdit.getText().toString().length() != 8 || this.quiry.endDateEdit.getText().toString().length() != 8) {
                    this.quiry.showError(1);
                    return;
                } else if (this.quiry.startDateEdit.getText().toString().compareTo(this.quiry.endDateEdit.getText().toString()) <= 0) {
                    this.quiry.prepareQuery();
                    TransferQuiry.blockQuery(this.quiry);
                    return;
                } else {
                    this.quiry.showError(2);
                    return;
                }
            }
            // In any mode other than "1", the query runs with no date checks.
            this.quiry.prepareQuery();
            TransferQuiry.blockQuery(this.quiry);
        }
    }
}
