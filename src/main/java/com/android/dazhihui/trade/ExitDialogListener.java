/*
 * Dialog button handler that clears the trade login state and then closes the activity it was
 * built with, whichever button was pressed.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.content.DialogInterface;


final class ExitDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TradeMenu.clearLoginState();
        this.activity.finish();
    }
}
