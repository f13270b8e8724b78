/*
 * Spinner listener that stores the chosen position in the look screen's typeIndex, which the query
 * button later uses to index typeCodes; with nothing selected, typeIndex keeps its value.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

final class ThreeMarketLookSelectListener implements AdapterView.OnItemSelectedListener {
    private final ThreeMarketLook look;

    ThreeMarketLookSelectListener(ThreeMarketLook look) {
        this.look = look;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        this.look.typeIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
