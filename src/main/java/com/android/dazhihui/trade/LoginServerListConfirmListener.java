/*
 * On confirming the dialog, replaces the saved account list with the array it was built with and
 * stores it. When that list has rows, the account list is reloaded into the form. When it is
 * empty, account info is requested and the dropdown is reset.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

// 帐号列表确认
final class LoginServerListConfirmListener implements DialogInterface.OnClickListener {
    final TradeLogin login;
    private final String[][] accounts;

    LoginServerListConfirmListener(TradeLogin tradeLogin, String[][] as) {
        this.login = tradeLogin;
        this.accounts = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // A null list leaves storage and the form unchanged.
        if(this.accounts == null) {
            return;
        }
        login.cacheStore.close();
        login.cacheStore = new AccountStorage( login);
        login.cacheStore.close();
        AccountStorage.savedAccounts = this.accounts;
        login.cacheStore.save( 39);
        if(AccountStorage.savedAccounts.length > 0) {
            login.departEdit.setText( null);
            login.accountEdit.setText( null);
            TradeLogin.reloadAccountList(login);
        } else {
            login.requestAccountInfo();
            login.accountEdit.setText( null);
            login.dropdownPopup.reset();
        }
    }
}
