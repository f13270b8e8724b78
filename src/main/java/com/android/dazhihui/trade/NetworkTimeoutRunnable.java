/*
 * When run, shows a titled request-timeout message through the two-argument showMessage of the
 * login screen.
 */
package com.android.dazhihui.trade;

// 网络请求超时处理
final class NetworkTimeoutRunnable implements Runnable {
    final TradeLogin login;

    NetworkTimeoutRunnable(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void run() {
        this.login.showMessage("提示", "网络请求超时！！");
    }
}
