/*
 * Confirm listener that marks the vote screen submitted, sets request type 1 and starts a fresh
 * voteBuffer, so the buffer is empty when sendRequest runs.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

final class VoteScreenConfirmListener implements DialogInterface.OnClickListener {
    private final VoteScreen screen;

    VoteScreenConfirmListener(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id2) {
        this.screen.submitted = true;
        this.screen.setRequestType(1);
        this.screen.voteBuffer = new StringBuffer();
        this.screen.sendRequest();
    }
}
