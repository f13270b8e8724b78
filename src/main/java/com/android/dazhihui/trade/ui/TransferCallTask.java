/*
 * Runnable that hands the code string fixed at construction to the Transfer screen's showMessage
 * when it runs.
 */
package com.android.dazhihui.trade.ui;

final class TransferCallTask implements Runnable {
    private final Transfer transfer;
    private final String code;

    TransferCallTask(Transfer transfer, String code) {
        this.transfer = transfer;
        this.code = code;
    }

    @Override
    public final void run() {
        this.transfer.showMessage(this.code);
    }
}
