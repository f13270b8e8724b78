/*
 * Submit listener for Transfer that checks the required fields, then that a bank list exists, and
 * only then sends directly on screen 3100 or shows a confirmation on any other screen.
 */
package com.android.dazhihui.trade.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class TransferSubmitListener implements View.OnClickListener {
    private final Transfer transfer;

    TransferSubmitListener(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onClick(View arg0) {
        // The amount is required unless screenId is 3100; password mode "1" or "3" needs
        // passwordEdit, "2" or "3" needs bankPasswordEdit, and a null mode needs neither. For
        // example, mode "3" with an empty bank password shows the warning.
        if ((this.transfer.screenId != 3100 && this.transfer.amountEdit.getText().length() == 0)
                || ((this.transfer.passwordMode != null && (this.transfer.passwordMode.equals("1") || this.transfer.passwordMode.equals("3")) && this.transfer.passwordEdit.getText().length() == 0)
                || (this.transfer.passwordMode != null && (this.transfer.passwordMode.equals("2") || this.transfer.passwordMode.equals("3")) && this.transfer.bankPasswordEdit.getText().length() == 0))) {
            this.transfer.showInputWarning();
        } else if (!Transfer.hasBanks(this.transfer)) {
            // A short toast, centered, saying that the bank list could not be obtained.
            Toast failureMessage = Toast.makeText(this.transfer, "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
            failureMessage.setGravity(Gravity.CENTER, 0, 0);
            failureMessage.show();
        } else if (this.transfer.screenId == 3100) {
            this.transfer.sendRequest();
        } else {
            this.transfer.showConfirm();
        }
    }
}
