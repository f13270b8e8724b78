/*
 * Text watcher tied to one vote input row: after each edit it copies the full text into inputText
 * of the VoteScreen item at its position, which the adapter resets on every bind.
 */
package com.android.dazhihui.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class VoteInputWatcher implements TextWatcher {
    private final VoteScreen screen;
    int position;

    VoteInputWatcher(VoteScreen screen) {
        this.screen = screen;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.screen.items.get(this.position).inputText = s.toString();
    }
}
