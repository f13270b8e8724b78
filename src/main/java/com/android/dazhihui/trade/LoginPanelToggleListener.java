/*
 * Toggles the login dropdown popup: a tap dismisses it while it is showing, and otherwise shows it
 * by passing dropdownLayout.
 */
package com.android.dazhihui.trade;

import android.view.View;

// 登录 - 下拉面板按钮
final class LoginPanelToggleListener implements View.OnClickListener {
    final TradeLogin login;

    LoginPanelToggleListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View view) {
        if(login.dropdownPopup.isShowing()) {
            login.dropdownPopup.dismiss();
        } else {
            login.dropdownPopup.show(login.dropdownLayout);
        }
    }
}
