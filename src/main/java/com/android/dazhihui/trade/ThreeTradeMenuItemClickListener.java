/*
 * Routes taps on the ThreeTradeMenu list. Positions 0 to 5 open ThreeEntrust with a screenId equal
 * to the position, and position 6 opens ThreeMarketTable. The entrust positions need a logged-in
 * TradeSession. Without one, the login is shown and the tap is dropped, so the user must tap again
 * after logging in.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.ThreeEntrust;
import com.android.dazhihui.trade.ui.ThreeMarketTable;

// 三板交易菜单项点击
final class ThreeTradeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ThreeTradeMenu menu;

    ThreeTradeMenuItemClickListener(ThreeTradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {

        // 前六项需要先登录
        if (i >= 0 && i < 6) {
            if (!TradeSession.isLoggedIn())  {
                TradeSession.showLogin( menu);
                return;
				}
        }

        switch (i)   {
            case 0:
                // Each case passes its own position as screenId, so a tap on position 3 starts
                // ThreeEntrust with screenId 3.
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.menu.startScreen(  ThreeEntrust.class, bundle);
                break;
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("screenId", 1);
                this.menu.startScreen( ThreeEntrust.class, bundle1);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 2);
                this.menu.startScreen( ThreeEntrust.class, bundle2);
                break;
            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 3);
                this.menu.startScreen( ThreeEntrust.class, bundle3);
                break;
            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4);
                this.menu.startScreen( ThreeEntrust.class, bundle4);
                break;
            case 5:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 5);
                this.menu.startScreen( ThreeEntrust.class, bundle5);
                break;
            case 6:
                this.menu.startScreen(ThreeMarketTable.class);
                break;
            default:
                break;
        }
    }
}
