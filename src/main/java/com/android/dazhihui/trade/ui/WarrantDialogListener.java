/*
 * Any button of its dialog confirms the warrant order through confirmWarrant; which button was
 * pressed is not checked.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

/**
 * 窝轮对话框的按钮监听，确认委托
 */
final class WarrantDialogListener implements DialogInterface.OnClickListener {
  final Warrant warrant;

  WarrantDialogListener(Warrant warrant) {
    super();
    this.warrant = warrant;
  }

  public final void onClick(DialogInterface dialog, int which) {
    warrant.confirmWarrant();
  }

}
