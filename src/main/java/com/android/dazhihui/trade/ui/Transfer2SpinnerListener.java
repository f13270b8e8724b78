/*
 * Spinner listener that copies the chosen position into Transfer2's selectedIndex; since
 * onNothingSelected is empty, the field keeps its last value when the selection is cleared.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

final class Transfer2SpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Transfer2 transfer;

    Transfer2SpinnerListener(Transfer2 transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        this.transfer.selectedIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
