/*
 * Runnable that, when run, passes the code string fixed at construction to the entrust screen's
 * showMessage.
 */
package com.android.dazhihui.trade.ui;

final class ThreeEntrustCallTask implements Runnable {
    private final ThreeEntrust entrust;
    private final String code;

    ThreeEntrustCallTask(ThreeEntrust entrust, String code) {
        this.entrust = entrust;
        this.code = code;
    }

    @Override
    public final void run() {
        this.entrust.showMessage(this.code);
    }
}
