/*
 * Dialog button handler with an empty body; a press has no effect beyond what the dialog itself
 * does.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class TradeMenuDialogCancelListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuDialogCancelListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
