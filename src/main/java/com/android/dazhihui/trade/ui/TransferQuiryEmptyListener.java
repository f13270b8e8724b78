/*
 * Spinner listener whose selection and no-selection bodies are both empty, so choosing any item
 * changes no TransferQuiry state.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

final class TransferQuiryEmptyListener implements AdapterView.OnItemSelectedListener {
    private final TransferQuiry quiry;

    TransferQuiryEmptyListener(TransferQuiry quiry) {
        this.quiry = quiry;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
