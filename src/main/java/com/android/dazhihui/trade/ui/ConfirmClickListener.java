/*
 * Checks run in order: any empty field gives error 0, then a code not exactly 6 characters long
 * gives error 1. Only a form passing both reaches the confirm dialog.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;

/**
 * 申购 button: checks the form (code, price and quantity filled in, a code of 6 characters), then
 * asks the user to confirm. Not the batch purchase's dialog listener of the same name
 * ({@code trade.newshare.ConfirmClickListener}).
 */
final class ConfirmClickListener implements View.OnClickListener {

	final NewStockPurch outer;

	ConfirmClickListener(NewStockPurch purch) {
		outer = purch;
	}

	@Override
	public final void onClick(View v) {
		String code = outer.stockCodeEdit.getText().toString();
		if (code.length() == 0 || outer.priceEdit.getText().length() == 0 || outer.quantityEdit.getText().length() == 0) {
			outer.showInputError(0);
		} else if (code.length() != 6) {
			outer.showInputError(1);
		} else {
			outer.showConfirmDialog();
		}
	}
}
