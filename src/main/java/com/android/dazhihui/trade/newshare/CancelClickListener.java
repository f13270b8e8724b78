/*
 * Handles the cancel button of the submit confirmation by doing nothing; the screen reference it
 * keeps is never read.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

/**
 * 申购提交确认框的监听.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final NewShareBatchEntrust outer;

    CancelClickListener(final NewShareBatchEntrust batchEntrust) {
        outer = batchEntrust;
    }

    /** 按下取消. */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
