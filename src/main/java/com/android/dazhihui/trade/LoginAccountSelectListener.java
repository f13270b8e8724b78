/*
 * Reacts to a new account type chosen in the login spinner. Unless the selection came from filling
 * a saved account, it clears the account and password and reapplies the account prefix for the
 * chosen label.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

// 登录 - 帐号类型选择器
final class LoginAccountSelectListener implements AdapterView.OnItemSelectedListener {

    final TradeLogin login;

    LoginAccountSelectListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // departSelected is a one-shot flag, so only the selection right after a saved account is
        // filled is skipped.
        if (login.departSelected) {
            login.departSelected = false;
            return;
        }
        if (i >= 0) {
            login.accountEdit.setText("");
        }
        login.passwordEdit.setText("");
        // The selected view must be a TextView; its label drives applyAccountPrefix.
        String accoutSpinnerSelectStr = ((TextView)view).getText().toString();
        TradeLogin.applyAccountPrefix(login, accoutSpinnerSelectStr);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
