/*
 * Per-row holder for a vote code row that caches its text view.
 */
package com.android.dazhihui.trade.ui;

import android.widget.TextView;

final class VoteCodeViewHolder {
    private final VoteCodeAdapter adapter;
    TextView label;

    VoteCodeViewHolder(VoteCodeAdapter adapter) {
        this.adapter = adapter;
    }
}
