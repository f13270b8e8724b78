package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * readCurrency runs on every selection. The query runs only once initialized is set, so selections
 * before that do not query.
 */
final class TransferQuirySelectListener implements AdapterView.OnItemSelectedListener {
    private final TransferQuiry quiry;

    TransferQuirySelectListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
        TransferQuiry.readCurrency(this.quiry);
        if (this.quiry.initialized) {
            TransferQuiry.clearTable(this.quiry);
            this.quiry.prepareQuery();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
