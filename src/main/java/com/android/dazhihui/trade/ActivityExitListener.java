/*
 * Dialog button listener that clears the trade login state through TradeMenu, then finishes the
 * given activity, so confirming closes it after logout.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityExitListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ActivityExitListener(Activity a) {
        activity = a;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        TradeMenu.clearLoginState();
        activity.finish();
    }
}
