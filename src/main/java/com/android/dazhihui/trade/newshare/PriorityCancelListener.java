/*
 * Handles the cancel button of the priority confirmation by doing nothing; the screen reference it
 * keeps is never read.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

/**
 * 设置优先级的取消监听.
 */
final class PriorityCancelListener implements DialogInterface.OnClickListener {
    final NewSharePrioritySetting outer;

    PriorityCancelListener(final NewSharePrioritySetting prioritySetting) {
        outer = prioritySetting;
    }

    /** 按下取消. */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
