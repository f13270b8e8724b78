/*
 * When the dialog it is attached to is cancelled rather than answered, the login activity
 * finishes.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

// 登录 - 对话框取消处理器
final class LoginExitCancelListener implements DialogInterface.OnCancelListener {
    final TradeLogin login;

    LoginExitCancelListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        this.login.finish();
    }
}
