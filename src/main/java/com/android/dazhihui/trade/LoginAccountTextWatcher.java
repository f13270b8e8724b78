/*
 * Watches the login account field. Each edit drops the resolved account and the password, and an
 * emptied field gets the prefix of the selected type back.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

// 登录 - 帐号文本框监听器
final class LoginAccountTextWatcher implements TextWatcher {
    final TradeLogin login;
    LoginAccountTextWatcher(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if(login.accountTypeSpinner.getSelectedItem() == null) {
            return;
        }
        String s = login.accountTypeSpinner.getSelectedItem().toString();
        // Only an empty field is refilled; text that is still present is left as typed.
        if(editable.length() == 0) {
            TradeLogin.applyAccountPrefix(login, s);
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // counter 1, set by LoginPasswordVisibilityListener, skips the branch reset for one change
        // only, because counter is zeroed right after.
        if(login.counter != 1) {
            login.depart =  TradeLogin.lastDepart;
        }
        login.counter = 0;
        login.account = null;
        if(login.passwordEdit != null) {
            login.passwordEdit.setText("");
        }
    }
}
