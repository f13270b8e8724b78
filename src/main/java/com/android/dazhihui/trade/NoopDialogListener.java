/*
 * Dialog button handler with an empty body, for buttons that need no action.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
