/*
 * Copies a row checkbox's state into the item at its position, then refreshes the summary and
 * redraws the list.
 */
package com.android.dazhihui.trade.newshare;

import android.widget.CompoundButton;

/**
 * 监听选中的变化.
 */
final class CheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Moved by the adapter each time a recycled row is bound to a new item.
     */
    int position;
    final NewShareBatchEntrust outer; 

    CheckListener(final NewShareBatchEntrust batchEntrust) {
        outer = batchEntrust;
    }

    public final void setPosition(final int value) {
        position = value;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        outer.items.get(position).checked = isChecked;
        outer.updateSummary();
        // 通知刷新
        outer.adapter.notifyDataSetChanged();
    }
}
