/*
 * Any button of the warrant dialog resets the form; the dialog and the button index are ignored.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

/**
 * 窝轮对话框的按钮监听，重置表单
 */
final class WarrantConfirmListener implements DialogInterface.OnClickListener {
  final Warrant warrant;

  WarrantConfirmListener(Warrant warrant) {
    super();
    this.warrant = warrant;
  }

  public final void onClick(DialogInterface dialog, int which) {
    warrant.resetForm();
  }

}
