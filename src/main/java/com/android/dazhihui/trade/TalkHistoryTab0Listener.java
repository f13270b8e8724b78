/*
 * Turns the TQTalkHistory screen to page 0 on a click; TalkHistoryTab1Listener does the same for
 * page 1.
 */
package com.android.dazhihui.trade;

import android.view.View;

final class TalkHistoryTab0Listener implements View.OnClickListener {
    final TQTalkHistory history;

    TalkHistoryTab0Listener(TQTalkHistory history) {
        this.history = history;
    }

    @Override
    public final void onClick(View view) {
        this.history.turnPage(0);
    }
}
