/*
 * Per-row click handler. Each instance holds one adapter and one row's text, and a click sends
 * that text to the adapter's selectListener.
 */
package com.android.dazhihui.trade;

import android.view.View;

final class ItemClickListener implements View.OnClickListener{
    final TextListAdapter adapter;
    private final String text;
    private final int position;

    ItemClickListener(TextListAdapter adapter, int position, String obj){
        super();
        this.adapter = adapter;
        this.position = position;
        text = obj;
    }

    @Override
    public final void onClick(View view){
        // selectListener must be set on the adapter before any click arrives.
        adapter.selectListener.onTextSelected(text);
    }
}
