/*
 * Keeps the items selected when the confirmation was built and, on the button it is attached to,
 * passes them with the screen to submitBatch; the which argument is ignored.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

import java.util.List;

/**
 * 申购确认框的监听.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final NewShareBatchEntrust outer;
    /** 批量申购条目. */
    private final List items;

    ConfirmClickListener(final NewShareBatchEntrust batchEntrust, final List batchItems) {
        outer = batchEntrust;
        items = batchItems;
    }

    /**
     * 按下确定.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        NewShareBatchEntrust.submitBatch(outer, items);
    }

}
