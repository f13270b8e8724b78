/*
 * Each time it runs, shows the network connection error message through the login screen's
 * showMessage.
 */
package com.android.dazhihui.trade;

// 网络错误信息处理
final class NetworkErrorRunnable implements Runnable {
    final TradeLogin login;

    NetworkErrorRunnable(TradeLogin tradeLogin) {

        this.login = tradeLogin;
    }

    @Override
    public final void run() {
        this.login.showMessage("网络连接异常");
    }
}
