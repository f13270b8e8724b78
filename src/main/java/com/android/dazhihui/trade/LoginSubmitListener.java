package com.android.dazhihui.trade;

import android.view.View;

// 登录 - 登录按钮
final class LoginSubmitListener implements View.OnClickListener {

    final TradeLogin login;

    LoginSubmitListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View view) {
        // The password is checked only if the account check passes; accountKind 1 takes the margin
        // login path.
        if (login.validateAccount() && login.validatePassword()) {
            if (TradeLogin.accountKind == 1) {
                login.submitMarginLogin();
            } else {
                login.submitNormalLogin();
            }
        }
    }
}
