/*
 * On any dialog button press, calls openInitVerify on the login screen and then finishes it; the
 * button index is ignored.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

// 登录 - 退出确认对话框选项处理器
final class LoginExitConfirmListener implements DialogInterface.OnClickListener {
    final TradeLogin login;
    LoginExitConfirmListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        this.login.openInitVerify();
        this.login.finish();
    }
}
