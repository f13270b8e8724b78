/*
 * Stores the chosen account index on the transfer screen before the view is refreshed and the
 * buttons are updated.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 资金转帐账户下拉框的选择监听
 */
final class CapitalTransferUnitListener implements AdapterView.OnItemSelectedListener {
  final CapitalTransfer transfer;

  CapitalTransferUnitListener(CapitalTransfer transfer) {
    super();
    this.transfer = transfer;
  }

  public final void onItemSelected(AdapterView<?> adapterView, View v,
      int position, long arg3) {
    transfer.selectedAccountIndex = position;
    transfer.refreshView();
    transfer.updateButtons();
  }

  public final void onNothingSelected(AdapterView<?> arg0) {
  }

}
