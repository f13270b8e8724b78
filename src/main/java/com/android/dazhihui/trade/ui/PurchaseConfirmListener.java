/*
 * Runs on the dialog's confirm button: showInputError(2) puts up the notice first, then
 * submitPurchase sends the order on the NewStockPurch screen.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

/**
 * 确定 of "你确认申购此股？": tells that the order goes out, and sends it.
 */
final class PurchaseConfirmListener implements DialogInterface.OnClickListener {

	final NewStockPurch outer;

	PurchaseConfirmListener(NewStockPurch purch) {
		outer = purch;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		outer.showInputError(2);
		outer.submitPurchase();
	}
}
