package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

/**
 * Runs access$1600, then reloads the screen.
 */
final class VoteScreenDismissListener implements DialogInterface.OnClickListener {
    private final VoteScreen screen;

    VoteScreenDismissListener(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id2) {
        VoteScreen.access$1600(this.screen);
        this.screen.reload();
    }
}
