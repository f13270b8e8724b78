/*
 * Per-row holder for a vote row that caches its order number and name views, the status button,
 * the panel layout, and the panel's agree, disagree and waiver buttons.
 */
package com.android.dazhihui.trade.ui;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class VoteItemViewHolder {
    Button agreeButton;
    Button disagreeButton;
    TextView name;
    TextView orderNum;
    private final VoteScreen screen;
    Button voteButton;
    LinearLayout voteLayout;
    Button waiverButton;

    VoteItemViewHolder(VoteScreen screen) {
        this.screen = screen;
    }
}
