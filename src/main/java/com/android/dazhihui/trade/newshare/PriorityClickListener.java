/*
 * Opens the priority confirmation only when checkPriorities accepts the list; otherwise that check
 * has already shown its message.
 */
package com.android.dazhihui.trade.newshare;

import android.view.View;

/**
 * 缴费优先级设置。
 */
final class PriorityClickListener implements View.OnClickListener {
    final NewSharePrioritySetting outer;

    PriorityClickListener(final NewSharePrioritySetting prioritySetting) {
        outer = prioritySetting;
    }

    /**
     * 点击监听，确保设置项完整，不重复。
     */
    @Override
    public final void onClick(final View v) {
        // 设置完整，弹出确认框
        if (NewSharePrioritySetting.checkPriorities(outer)) {
            NewSharePrioritySetting.showConfirmDialog(outer);
        }
    }
}
