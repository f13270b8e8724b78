/*
 * Receives a text value from an input prompt and, when any saved accounts exist, hands it to
 * TradeLogin's delete-account confirmation.
 */
package com.android.dazhihui.trade;

final class AccountListCallback implements OnTextInputListener {
    final TradeLogin login;

    AccountListCallback(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onTextInput(String text) {

        if (AccountStorage.savedAccounts != null && AccountStorage.savedAccounts.length > 0) {
            TradeLogin.confirmDeleteAccount(login, text);
        }
    }
}
