/*
 * Dialog button listener for TradeMenu whose click runs no code, so pressing the button only
 * dismisses the dialog.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class TradeMenuNoOpListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuNoOpListener(TradeMenu m) {
        menu = m;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
