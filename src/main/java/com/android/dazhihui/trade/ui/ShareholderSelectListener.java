/*
 * Copies the spinner's current account into NewStockPurch.shareholderInfo on each selection. When
 * nothing is selected, onNothingSelected does nothing, so the field keeps the last account.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 股东帐号选择: the account chosen is the one the purchase goes out on.
 */
final class ShareholderSelectListener implements AdapterView.OnItemSelectedListener {

	final NewStockPurch outer;

	ShareholderSelectListener(NewStockPurch purch) {
		outer = purch;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		outer.shareholderInfo = outer.getSelectedShareholder();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
