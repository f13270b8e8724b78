/*
 * Routes taps on the customer-service list by row position. Row 0 starts CustomerService again
 * with the hotline token. Rows 1 to 6 pass a fixed page address to openBrowser. Row 7 starts
 * either CustomerService or TradeLogin, depending on TradeSession.isLoggedIn(). Each launch
 * carries its choice in Bundle extras, so the started screen gets everything through its intent.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;

// 客户服务菜单项点击
final class CustomerServiceItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Hosting activity, used both as the Context for each Intent and to start it.
     */
    final CustomerService customerService;

    CustomerServiceItemClickListener(CustomerService customerservice) {
        this.customerService = customerservice;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent;
        switch(i) {
        case 0:
            Bundle bundle = new Bundle();
            // The same activity class is started again; the cs_token extra is what sets this
            // launch apart.
            bundle.putString( "cs_token", "cs_hotline");
            intent = new Intent( customerService, CustomerService.class);
            intent.putExtras( bundle);
            customerService.startActivity( intent);
            break;
        // Positions 1 to 6 each open a fixed page (openBrowser); positions past 7 do nothing.
        case 1:
            customerService.openBrowser("http://mnews.vendor.example/wap/1/qs/8661/intro/android/index.html");
            break;
        case 2:
            customerService.openBrowser("http://203.0.113.10:8088/broker/wml/info/yybx.html");
            break;
        case 3:
            customerService.openBrowser("http://203.0.113.10:8088/broker/wml/info/page1.html");
            break;
        case 4:
            customerService.openBrowser("http://203.0.113.10:8088/broker/wml/info/fxts.html");
            break;
        case 5:
            customerService.openBrowser("http://203.0.113.10:8088/broker/wml/info/about.html");
            break;
        case 6:
            customerService.openBrowser("http://203.0.113.10:8088/broker/wml/info/gsyw.html");
            break;
        // 互动交流: after a trade login this screen logs in to the chat (cs_interaction);
        // before it, the trade login does (login type 2).
        case 7:
            Bundle extras = new Bundle();
            if (TradeSession.isLoggedIn()) {
                extras.putString("cs_token", "cs_interaction");
                intent = new Intent(customerService, CustomerService.class);
            } else {
                // The login screen gets login_state 0 and trade_login_type 2 as its entry
                // parameters.
                extras.putInt("login_state", 0);
                extras.putInt("trade_login_type", 2);
                intent = new Intent(customerService, TradeLogin.class);
            }
            // One Bundle serves both branches, and it is attached to whichever intent the branch
            // built.
            intent.putExtras(extras);
            customerService.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
