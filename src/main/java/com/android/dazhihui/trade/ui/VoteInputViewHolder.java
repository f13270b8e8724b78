/*
 * Per-row holder for a vote input row that caches its order number, name and rule text views and
 * its input field.
 */
package com.android.dazhihui.trade.ui;

import android.widget.EditText;
import android.widget.TextView;

final class VoteInputViewHolder {
    TextView name;
    TextView orderNum;
    private final VoteScreen screen;
    TextView rule;
    EditText voteInput;

    VoteInputViewHolder(VoteScreen screen) {
        this.screen = screen;
    }
}
