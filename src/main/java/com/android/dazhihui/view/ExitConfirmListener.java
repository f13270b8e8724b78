/*
 * Dialog button handler that calls AppUtil.exitApp and then finishes the owning RegisterScreen,
 * whichever button index was pressed.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.AppUtil;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

   final RegisterScreen screen;

   ExitConfirmListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(DialogInterface dialog, int which) {
      AppUtil.exitApp();
      this.screen.finish();
   }
}
