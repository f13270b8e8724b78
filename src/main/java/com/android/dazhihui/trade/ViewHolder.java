/*
 * Holder for one list row's image view and text view, tied to a TextListAdapter.
 */
package com.android.dazhihui.trade;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder{
    ImageView imageView;
    final TextListAdapter adapter;
    TextView textView;

    public ViewHolder(TextListAdapter adapter){
        super();
        this.adapter = adapter;
    }
}
