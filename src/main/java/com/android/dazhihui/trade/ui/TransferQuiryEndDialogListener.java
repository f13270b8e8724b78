/*
 * Click listener that asks the query screen to show dialog id 1; the other date button's listener
 * uses id 0.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

final class TransferQuiryEndDialogListener implements View.OnClickListener {
    private final TransferQuiry quiry;

    TransferQuiryEndDialogListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onClick(View v) {
        this.quiry.showDialog(1);
    }
}
