/*
 * Applies a chosen transfer type. The spinner position indexes two parallel lists, labels and
 * codes, and the code is compared with the session's codes for "0", "1" and "2" to pick the input
 * mode and clear the inputs. After any in-range selection, the buttons are updated and transfer
 * info is loaded, even when the code matches none of the three.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 资金转帐类型下拉框的选择监听
 */
final class CapitalTransferSpinnerListener implements AdapterView.OnItemSelectedListener {
  final CapitalTransfer transfer;

  CapitalTransferSpinnerListener(CapitalTransfer transfer) {
    super();
    this.transfer = transfer;
  }

  public final void onItemSelected(AdapterView<?> adapterView, View v,
      int position, long arg3) {
    // Positions past the end of the code list are ignored entirely: no mode change, button update
    // or load happens.
    if (position < transfer.transferTypeCodes.size()) {
      transfer.selectedTransferType = transfer.transferTypeLabels
          .get(position);
      String transferTypeCode = transfer.transferTypeCodes.get(position);
      if (transferTypeCode.equals(TradeSession.getTypeCode("0"))) {
        transfer.setTransferModeZero();
        transfer.resetInputs();
      } else if (transferTypeCode.equals(TradeSession.getTypeCode("1"))) {
        transfer.setTransferModeOne();
        transfer.resetInputs();
      } else if (transferTypeCode.equals(TradeSession.getTypeCode("2"))) {
        transfer.setTransferModeTwo();
        transfer.resetInputs();
      }

      transfer.updateButtons();
      transfer.loadTransferInfo();
    }
  }

  public final void onNothingSelected(AdapterView<?> arg0) {
  }

}
