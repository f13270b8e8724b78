/*
 * Marks the vote screen submitted and sets request type 1, then refreshes the list so its rows
 * rebind after submitted is set, and resets voteBuffer just before sendRequest.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

final class VoteScreenConfirmNotifyListener implements DialogInterface.OnClickListener {
    private final VoteScreen screen;

    VoteScreenConfirmNotifyListener(VoteScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.screen.submitted = true;
        this.screen.setRequestType(1);
        this.screen.adapter.notifyDataSetChanged();
        this.screen.voteBuffer = new StringBuffer();
        this.screen.sendRequest();
    }
}
