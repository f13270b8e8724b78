/*
 * Switches whether the account number is masked. The checked state goes to the static
 * TradeLogin.protectAccount, the dropdown is refreshed, and the account field's input type is
 * changed.
 */
package com.android.dazhihui.trade;

import android.widget.CompoundButton;

// 登录 - 帐号显示方式选项
final class LoginPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final TradeLogin login;

    LoginPasswordVisibilityListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Marks the coming account-field change as a display change, so LoginAccountTextWatcher
        // keeps the branch.
        login.counter = 1;
        if (flag) {
            TradeLogin.protectAccount = true;
            login.dropdownPopup.refresh();
            // The password is saved and restored around the input type change, so a watcher pass
            // that clears it loses nothing; 0x81 masks the text, 1 is plain text.
            String s = login.passwordEdit.getText().toString();
            login.accountEdit.setInputType(0x81);
            login.passwordEdit.setText(s);
            return;
        } else {
            TradeLogin.protectAccount = false;
            login.dropdownPopup.refresh();
            String s1 = login.passwordEdit.getText().toString();
            login.accountEdit.setInputType(1);
            login.passwordEdit.setText(s1);
            return;
        }
    }
}
