/*
 * Caches the views of one batch list row so a recycled row can be refilled without looking its
 * views up again.
 */
package com.android.dazhihui.trade.newshare;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 视图.
 */
final class ViewHolder {
    CheckBox checkBox;
    TextView nameView;
    TextView codeView;
    TextView priceView;
    /**
     * 可申购数量.
     */
    TextView avaNumView;
    /**
     * 申购数量.
     */
    EditText quantityEdit;

    /**
     * Set when the holder is built but never read by any code here.
     */
    final NewShareBatchEntrust outer;

    ViewHolder(final NewShareBatchEntrust batchEntrust) {
        outer = batchEntrust;
    }
}
