/*
 * Handles the trade tab button as the counterpart of LoginMarketModeListener. A null server
 * address shows an error toast and finishes the screen. With accountKind 1 it clears registerMode,
 * refreshes the branch field and selects the trade tab.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.protocol.RequestItem;

// 登录 - 账户模式选择器
final class LoginTradeModeListener implements View.OnClickListener {

    final TradeLogin login;
    LoginTradeModeListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        if(RequestItem.address == null) {
            login.showToast( "网络IP异常");
            login.finish(); // 结束当前生命周期
        }
        if (TradeLogin.accountKind == 1) {
            TradeLogin.registerMode = false;
            TradeLogin.updateDepartEdit(login);
            login.selectTradeTab();
        }
    }
}
