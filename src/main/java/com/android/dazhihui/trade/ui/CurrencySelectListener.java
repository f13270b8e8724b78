/*
 * Every selection calls reload on the HistoryQuiry, including the one a Spinner reports when it
 * first lays out. onNothingSelected does nothing.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/** The currency chosen for 交割单: the query runs again in it (once the first reply has come). */
final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	final HistoryQuiry quiry;

	CurrencySelectListener(HistoryQuiry quiry) {
		this.quiry = quiry;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		quiry.reload();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
