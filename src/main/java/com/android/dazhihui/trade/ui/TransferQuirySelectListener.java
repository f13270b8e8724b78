package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * access$400 runs on every selection. The query runs only once initialized is set, so selections
 * before that do not query.
 */
final class TransferQuirySelectListener implements AdapterView.OnItemSelectedListener {
    private final TransferQuiry quiry;

    TransferQuirySelectListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
        TransferQuiry.access$400(this.quiry);
        if (this.quiry.initialized) {
            TransferQuiry.access$800(this.quiry);
            this.quiry.prepareQuery();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
