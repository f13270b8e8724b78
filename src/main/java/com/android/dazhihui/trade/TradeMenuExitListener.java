/*
 * Dialog button listener that clears the shared trade login state through TradeMenu, then finishes
 * the TradeMenu activity.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class TradeMenuExitListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuExitListener(TradeMenu m) {
        menu = m;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        TradeMenu.clearLoginState();
        menu.finish();
    }
}
