/*
 * Text watcher that flags the entrust screen as edited: every text change, typed or set by code,
 * sets inputChanged to true, and nothing here sets it back to false.
 */
package com.android.dazhihui.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ThreeEntrustTextWatcher implements TextWatcher {
    private final ThreeEntrust entrust;

    ThreeEntrustTextWatcher(ThreeEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.entrust.inputChanged = true;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
