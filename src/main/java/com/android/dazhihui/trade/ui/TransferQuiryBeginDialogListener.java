/*
 * Click listener that asks the query screen to show dialog id 0; the other date button's listener
 * uses id 1.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

final class TransferQuiryBeginDialogListener implements View.OnClickListener {
    private final TransferQuiry quiry;

    TransferQuiryBeginDialogListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onClick(View v) {
        this.quiry.showDialog(0);
    }
}
