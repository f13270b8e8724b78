/*
 * Dialog button handler that does nothing on click, so the button has no effect beyond the
 * dialog's own default handling.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {

   final RegisterScreen screen;

   NoopDialogListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
