/*
 * Query button listener that opens ThreeMarketTable with the chosen type code and the typed code,
 * then finishes the current look screen.
 */
package com.android.dazhihui.trade.ui;

import android.os.Bundle;
import android.view.View;

final class ThreeMarketLookQueryListener implements View.OnClickListener {
    private final ThreeMarketLook look;

    ThreeMarketLookQueryListener(ThreeMarketLook look) {
        this.look = look;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        // typeIndex is written by the spinner listener and must be a valid index into typeCodes
        // here.
        bundle.putString("type", this.look.typeCodes[this.look.typeIndex]);
        bundle.putString("scode", this.look.codeEdit.getText().toString());
        this.look.startScreen(ThreeMarketTable.class, bundle);
        this.look.finish();
    }
}
