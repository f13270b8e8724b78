/*
 * Bank spinner listener for Transfer: each bank choice clears the inputs, records the bank index
 * and rebuilds the account spinner from that bank's accounts, preselecting the stored account
 * position.
 */
package com.android.dazhihui.trade.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class TransferBankSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Transfer transfer;

    TransferBankSpinnerListener(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        Transfer.clearInputs(this.transfer);
        this.transfer.bankIndex = position;
        // The account spinner is rebuilt only when accountPositions exists and has an entry at
        // this index; with three entries, position 3 skips the rebuild and the spinner stays as it
        // was.
        if (this.transfer.accountPositions != null && this.transfer.accountPositions.length > this.transfer.bankIndex) {
            this.transfer.loadAccounts(this.transfer.bankIndex);
            // The adapter reads accounts right after loadAccounts has run for this bank, so the
            // two steps must stay in this order.
            ArrayAdapter<String> bankAdapter = new ArrayAdapter(this.transfer, 17367048, this.transfer.accounts);
            bankAdapter.setDropDownViewResource(17367049);
            this.transfer.accountSpinner.setVisibility(View.VISIBLE);
            this.transfer.accountSpinner.setAdapter(bankAdapter);
            this.transfer.accountSpinner.setSelection(this.transfer.accountPositions[this.transfer.bankIndex]);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
