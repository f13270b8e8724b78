/*
 * Dialog button listener for Transfer2 that sends the request first and clears the inputs only
 * after sendRequest has returned, so the send still sees the entered values.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

final class Transfer2DialogListener implements DialogInterface.OnClickListener {
    private final Transfer2 transfer;

    Transfer2DialogListener(Transfer2 transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.transfer.sendRequest();
        this.transfer.resetInputs();
    }
}
