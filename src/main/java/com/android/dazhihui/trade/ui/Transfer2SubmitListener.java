/*
 * Submit button listener for Transfer2 that gates the request on input validation and, by the
 * screen id, chooses between an immediate send and a confirmation step.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * Nothing happens unless checkInputs passes. Screen 3100 sends directly; others run askConfirm.
 */
final class Transfer2SubmitListener implements View.OnClickListener {
    private final Transfer2 transfer;

    Transfer2SubmitListener(Transfer2 transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(View v) {
        if (Transfer2.checkInputs(this.transfer)) {
            if (this.transfer.screenId == 3100) {
                this.transfer.sendRequest();
            } else {
                Transfer2.askConfirm(this.transfer);
            }
        }
    }
}
