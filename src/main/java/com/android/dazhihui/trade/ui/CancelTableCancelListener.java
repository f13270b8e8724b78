/*
 * Reacts to the dialog being dismissed without a button: the list is cleared inside a begin/end
 * update pair, redrawn, then reloaded.
 */
package com.android.dazhihui.trade.ui;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;

/**
 * 撤单对话框的取消监听，清空列表后重新加载
 */
final class CancelTableCancelListener implements DialogInterface.OnCancelListener {
  final CancelTable table;

  CancelTableCancelListener(CancelTable table) {
    super();
    this.table = table;
  }

  public final void onCancel(DialogInterface arg0) {
    table.cancelTableView.beginUpdate();
    table.clearCancelList();
    table.resetCancelState();

    table.cancelTableView.endUpdate();
    table.cancelTableView.postInvalidate();
    // The status goes back to the default before the reload is requested.
    table.cancelStatus = AppState.defaultCancelStatus;
    table.loadCancelData();
  }

}
