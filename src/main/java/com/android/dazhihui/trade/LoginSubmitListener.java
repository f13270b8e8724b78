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
        // The verify code is checked only if a branch is chosen; accountKind 1 takes the margin
        // login path.
        if (TradeLogin.checkDepartSelected(login) && TradeLogin.checkVerifyCode(login)) {
            if (TradeLogin.accountKind == 1) {
                TradeLogin.sendMarginLogin(login);
            } else {
                TradeLogin.sendTradeLogin(login);
            }
        }
    }
}
