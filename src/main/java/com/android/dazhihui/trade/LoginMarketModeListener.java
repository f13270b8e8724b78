/*
 * Handles the margin tab button. A null server address shows an error toast and finishes the
 * screen. With accountKind 0 it clears registerMode, refreshes the branch field and selects the
 * margin tab.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.protocol.RequestItem;

// 登录 - 账户模式选择器
final class LoginMarketModeListener implements View.OnClickListener {
    final TradeLogin login;
    LoginMarketModeListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        if(RequestItem.address == null) {
            login.showToast( "网络IP异常");
            login.finish(); // 结束当前生命周期
        }
        // With any accountKind other than 0, the tap changes nothing.
        if (TradeLogin.accountKind == 0 ) {
            TradeLogin.registerMode = false;
            TradeLogin.updateDepartEdit(login);
            login.selectMarginTab();
        }
    }
}
