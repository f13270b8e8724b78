/*
 * Confirm-button listener that sets the entrust screen's request type to 2 before calling
 * sendRequest, so the new type is already in place when the send runs.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

final class ThreeEntrustConfirmListener implements DialogInterface.OnClickListener {
    private final ThreeEntrust entrust;

    ThreeEntrustConfirmListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.entrust.setRequestType(2);
        this.entrust.sendRequest();
    }
}
