/*
 * Type spinner listener for the Transfer screen; when nothing is selected, typeIndex keeps its old
 * value.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Calls clearInputs on the transfer, then records the new type position.
 */
final class TransferSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Transfer transfer;

    TransferSpinnerListener(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        // clearInputs runs while the previous typeIndex is still set.
        Transfer.clearInputs(this.transfer);
        this.transfer.typeIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
