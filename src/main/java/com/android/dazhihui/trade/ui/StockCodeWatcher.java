/*
 * Watches every edit of NewStockPurch's code field.
 */
package com.android.dazhihui.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The code typed: a whole code (6 characters) is looked up afresh (its market's shareholder code
 * and its price come with the reply); a partial one clears what the last code showed.
 */
final class StockCodeWatcher implements TextWatcher {

	final NewStockPurch outer;

	StockCodeWatcher(NewStockPurch purch) {
		outer = purch;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Every edit drops the old shareholder code and the manual-price flag, so a new code never
		// keeps the last code's values.
		outer.clearShareholderCode();
		outer.clearPriceManuallySet();
		// Only exactly six characters trigger a look-up; any other length, shorter or longer,
		// clears the name, price and limit views.
		if (s.length() == 6) {
			outer.stockCode = s.toString();
			outer.queryStockInfo();
		} else {
			outer.stockNameView.setText("");
			outer.currentPriceEdit.setText("");
			outer.swellLimitView.setText("");
			outer.dropLimitView.setText("");
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
