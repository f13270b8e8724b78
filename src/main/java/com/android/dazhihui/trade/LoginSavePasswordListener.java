/*
 * Copies the save-password checkbox state into the static TradeLogin.savePassword, a single value
 * shared by all TradeLogin instances.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

final class LoginSavePasswordListener implements CompoundButton.OnCheckedChangeListener {
    final TradeLogin login;

    LoginSavePasswordListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            TradeLogin.savePassword = true;
        } else {
            TradeLogin.savePassword = false;
        }
    }
}
