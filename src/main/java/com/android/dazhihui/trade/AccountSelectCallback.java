/*
 * Fills the login form from the saved account whose number was chosen: the branch name and code,
 * the account type and its spinner position, then the account text. savedAccounts rows are read by
 * index: 1 branch code, 2 account number, 3 type code, 4 branch name, 5 type name. The lookup
 * reads shared static state in AccountStorage and TradeLogin. departSelected tells the spinner
 * listener to skip its reset on the selection made here.
 */
package com.android.dazhihui.trade;

final class AccountSelectCallback implements OnTextResultListener {

    final TradeLogin login;

    AccountSelectCallback(TradeLogin tradeLogin) {
        login = tradeLogin;
    }

    @Override
    public final void onTextResult(String accountNo) {
        String departName = "";
        String departCode = "";
        int i = 0;
        // 取最后一条匹配记录的营业部信息
        do {
            if (i >= AccountStorage.savedAccounts.length) {
                break;
            }
            if (accountNo.equals(AccountStorage.savedAccounts[i][2])) {
                departCode = AccountStorage.savedAccounts[i][1];
                departName = AccountStorage.savedAccounts[i][4];
            }
            ++i;
        } while (true);
        // With no matching row, departName is still empty, so this clears the branch field.
        login.departEdit.setText(departName);

        String typeName = "";
        int j = 0;
        do {
            if (j >= AccountStorage.savedAccounts.length) {
                break;
            }
            if (accountNo.equals(AccountStorage.savedAccounts[j][2])) {
                login.accountType = AccountStorage.savedAccounts[j][3];
                typeName = AccountStorage.savedAccounts[j][5];
                // With no type codes, the form is left half filled: the branch name is shown, the
                // account is not.
                if (TradeLogin.accountTypeCodes == null) {
                    login.showMessage("未获取帐号类型");
                    return;
                }
                int k1 = TradeLogin.accountTypeCodes.length;
                int l1 = 0;
                while (l1 < k1) {
                    if (login.accountType.equals(TradeLogin.accountTypeCodes[l1])) {
                        // The spinner listener sees departSelected on this selection and returns
                        // without clearing the account and password.
                        login.accountTypeSpinner.setSelection(l1);
                        login.departSelected = true;
                        break;
                    }
                    l1++;
                }
            }
            j++;
        } while (true);
        if (login.accountType == null || "".equals(login.accountType)) {
            // When no type code came from the rows, departCodeOf is applied to the last matching
            // type name.
            login.accountType = login.departCodeOf(typeName);
        }
        if (TradeLogin.protectAccount) {
            login.accountEdit.setText(accountNo);
            // 0x81 is the text class with the password variation, so the number is masked while
            // protectAccount is set.
            login.accountEdit.setInputType(0x81);
        } else {
            login.accountEdit.setText(accountNo);
        }
        // Set after the account text, whose watcher resets the branch and the account.
        login.depart = departCode;
        login.account = accountNo;
        login.passwordEdit.requestFocus();
    }
}
