/*
 * Acts like LoginRegionListener: with a server address it sets registerMode and starts
 * RegionTable. Otherwise it toasts an error and finishes the login screen.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.ui.RegionTable;

// 登录 - 区域选择
final class LoginRegionListener2 implements View.OnClickListener {
    final TradeLogin login;
    LoginRegionListener2 ( TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View v) {
        if(RequestItem.address != null) {
            TradeLogin.registerMode = true;
            this.login.startScreen( RegionTable.class);
        } else {
            login.showToast( "网络IP异常");
            login.finish(); // 结束当前生命周期
        }
    }
}
