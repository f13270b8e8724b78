/*
 * Opens RegionTable through startScreen after setting registerMode to true. When
 * RequestItem.address is null, it shows an error toast and finishes the login screen instead.
 */
package com.android.dazhihui.trade;

import android.view.View;

import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.ui.RegionTable;

// 登录 - 区域选择
final class LoginRegionListener implements View.OnClickListener {
    final TradeLogin login;

    LoginRegionListener(TradeLogin tradeLogin) {
        this.login = tradeLogin;
    }

    @Override
    public final void onClick(View view) {
        if(RequestItem.address != null) {
            TradeLogin.registerMode = true;
            this.login.startScreen( RegionTable.class);
        } else {
            login.showToast( "网络IP异常");
            login.finish();
        }

    }
}
