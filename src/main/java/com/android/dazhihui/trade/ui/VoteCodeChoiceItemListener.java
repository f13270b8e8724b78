/*
 * Item click listener that opens VoteScreen for the clicked code, passing the code under
 * "votecode" and the choice screen's number under "num"; the current screen is left open.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class VoteCodeChoiceItemListener implements AdapterView.OnItemClickListener {
    private final VoteCodeChoice choice;

    VoteCodeChoiceItemListener(VoteCodeChoice choice) {
        this.choice = choice;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        bundle.putString("votecode", this.choice.voteCodes[position]);
        bundle.putString("num", this.choice.number);
        this.choice.startScreen(VoteScreen.class, bundle);
    }
}
