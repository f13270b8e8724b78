/*
 * Runs submitPriorities for the screen when the confirmation's confirm button is pressed, ignoring
 * which button value arrives.
 */
package com.android.dazhihui.trade.newshare;

import android.content.DialogInterface;

/**
 * 设置优先级确认框的监听.
 */
final class PriorityConfirmListener implements DialogInterface.OnClickListener {
    final NewSharePrioritySetting outer;

    PriorityConfirmListener(final NewSharePrioritySetting prioritySetting) {
        outer = prioritySetting;
    }

    /**
     * 提交请求.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        NewSharePrioritySetting.submitPriorities(outer);
    }

}
