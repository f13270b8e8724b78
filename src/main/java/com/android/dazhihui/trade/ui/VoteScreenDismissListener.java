/*
 * Dialog button listener for the vote screen; the reset runs before reload, so the reload starts
 * from the reset bar.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

/**
 * Runs resetVoteBar, then reloads the screen.
 */
final class VoteScreenDismissListener implements DialogInterface.OnClickListener {
    private final VoteScreen screen;

    VoteScreenDismissListener(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id2) {
        VoteScreen.resetVoteBar(this.screen);
        this.screen.reload();
    }
}
