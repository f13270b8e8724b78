/*
 * Runs the same clear-and-reload steps as the dialog's cancel listener, but for a button click;
 * arg1 is not checked, so every button of the dialog does this.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;

/**
 * 撤单对话框的按钮监听，清空列表后重新加载
 */
final class CancelTableConfirmListener implements
    android.content.DialogInterface.OnClickListener {

  final CancelTable table;

  CancelTableConfirmListener(CancelTable table) {
    super();
    this.table = table;
  }

  public final void onClick(DialogInterface arg0, int arg1) {
    // Clearing happens between beginUpdate and endUpdate, and postInvalidate then asks for a
    // redraw.
    table.cancelTableView.beginUpdate();
    table.clearCancelList();
    table.resetCancelState();

    table.cancelTableView.endUpdate();
    table.cancelTableView.postInvalidate();

    table.cancelStatus = AppState.defaultCancelStatus;
    table.loadCancelData();
  }
  
}
