/*
 * Dialog button listener for TradeMenu that, when pressed, calls requestStockInfo with the
 * argument "0".
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class TradeMenuDisconnectListener implements DialogInterface.OnClickListener {
    final TradeMenu menu;

    TradeMenuDisconnectListener(TradeMenu m) {
        menu = m;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        menu.requestStockInfo("0");
    }
}
