/*
 * Forwards the button's click to the NewStocks screen it was built with, which starts the
 * purchase.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * 进入申购: opens the purchase of the issue chosen in the list.
 */
final class PurchaseButtonListener implements View.OnClickListener {

	final NewStocks outer;

	PurchaseButtonListener(NewStocks newStocks) {
		outer = newStocks;
	}

	@Override
	public final void onClick(View v) {
		outer.startPurchase();
	}
}
