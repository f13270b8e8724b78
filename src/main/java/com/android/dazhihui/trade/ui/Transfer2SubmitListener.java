package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * Nothing happens unless access$400 passes. Screen 3100 sends directly; others run access$600.
 */
final class Transfer2SubmitListener implements View.OnClickListener {
    private final Transfer2 transfer;

    Transfer2SubmitListener(Transfer2 transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(View v) {
        if (Transfer2.access$400(this.transfer)) {
            if (this.transfer.screenId == 3100) {
                this.transfer.sendRequest();
            } else {
                Transfer2.access$600(this.transfer);
            }
        }
    }
}
