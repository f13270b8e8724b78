package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/** The currency chosen for 交割单. */
final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	final HistoryQuiry quiry;

	CurrencySelectListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// GAP: issue 7 (history queries): query 交割单 again in the currency chosen.
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
