/*
 * Hides the soft keyboard when an editor action fires, using the password field's window token.
 * Returning false leaves the action's default handling to the framework.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

// 登录 - 键盘触发动作
final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final TradeLogin login;

    LoginEditorActionListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        ((InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.login.passwordEdit.getWindowToken(), 0);
        return false;
    }
}
