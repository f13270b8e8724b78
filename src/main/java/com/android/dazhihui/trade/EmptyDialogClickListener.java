package com.android.dazhihui.trade;

import android.content.DialogInterface;

// Dialog button listener that does nothing.
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no reference, so one instance can serve any dialog.
     */
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
