/*
 * Spinner listener that refreshes the Transfer2 form on each choice; the position argument is not
 * used here, so Transfer2 is left to work out what was chosen, and clearing the selection does
 * nothing.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any selection clears inputs, updates the selection, then runs showPasswords, in that order.
 */
final class Transfer2ReloadListener implements AdapterView.OnItemSelectedListener {
    private final Transfer2 transfer;

    Transfer2ReloadListener(Transfer2 transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        this.transfer.resetInputs();
        this.transfer.updateSelection();
        Transfer2.showPasswords(this.transfer);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
