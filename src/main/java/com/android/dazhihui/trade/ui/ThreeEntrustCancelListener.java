/*
 * Dialog click listener for the entrust screen whose onClick body is empty, so a click changes no
 * entrust state.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

final class ThreeEntrustCancelListener implements DialogInterface.OnClickListener {
    private final ThreeEntrust entrust;

    ThreeEntrustCancelListener(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
