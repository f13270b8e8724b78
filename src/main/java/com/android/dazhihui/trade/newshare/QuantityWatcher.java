/*
 * Copies the quantity field's text into the item at the watcher's current position after each
 * edit; the two other callbacks do nothing.
 */
package com.android.dazhihui.trade.newshare;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听申购数量的修改.
 */
final class QuantityWatcher implements TextWatcher {
    /**
     * Moved by the adapter before each setText, so the write triggered by that setText reaches the
     * right item.
     */
    int position;
    final NewShareBatchEntrust outer;

    QuantityWatcher(final NewShareBatchEntrust batchEntrust) {
        outer = batchEntrust;
    }

    public final void setPosition(final int value) {
        position = value;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        outer.items.get(position).quantity = s.toString();
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, 
            final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
