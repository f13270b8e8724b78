/*
 * Routes a tap on the main menu grid to a screen. The branch is chosen by the text shown in the
 * tapped cell, not by its position, so labels must match exactly. Most entries start a screen
 * class with a Bundle carrying a screenId. The trade entries first check TradeSession's login
 * state, then open a menu, resume through TradeSession.openTrade, or send the user to TradeLogin
 * with login_state and trade_login_type. AppState.sessionLog is flushed after every branch that
 * does not return early.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.CustomerService;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.MoneyCenterMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtil;
import com.prinelor.R;

final class MainMenuGridClickListener implements AdapterView.OnItemClickListener {

   final MainMenuScreen screen;

   MainMenuGridClickListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Because the label is read from the cell's TextView, a grid label that matches none of the
      // strings below makes the tap do nothing except the flush.
      String label = ((TextView)view.findViewById(R.id.gridview_ele_tx)).getText().toString();
      if(label.equals("我的自选")) {
         this.screen.startScreen(StockMineListScreen.class);
      } else {
         Bundle bundle;
         // Both labels open the same ranking screen with screenId 20000.
         if(label.equals("涨跌排行") || label.equals("行情走势")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 20000);
            this.screen.startScreen(CashRankingScreen.class, bundle);
         } else if(label.equals("委托交易") || label.equals("在线交易")) {
            // When logged in, a TradeLogin.pendingScreen of 0 opens TradeMenu directly and any
            // other value goes through openTrade with 0, 0. When logged out, TradeLogin gets
            // login_state 0 and trade_login_type 0.
            if(TradeSession.isLoggedIn()) {
               if(TradeLogin.pendingScreen == 0) {
                  this.screen.startScreen(TradeMenu.class);
               } else {
                  TradeSession.openTrade(this.screen, 0, 0);
               }
            } else {
               bundle = new Bundle();
               bundle.putInt("login_state", 0);
               bundle.putInt("trade_login_type", 0);
               this.screen.startScreen(TradeLogin.class, bundle);
            }
         } else if(label.equals("大盘指数")) {
            // This entry and the next both reuse StockListScreen; the screenId, 1200 here and 1110
            // there, is the only difference between them.
            bundle = new Bundle();
            bundle.putInt("screenId", 1200);
            this.screen.startScreen(StockListScreen.class, bundle);
         } else if(label.equals("最新浏览")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            this.screen.startScreen(StockListScreen.class, bundle);
         } else if(label.equals("融资融券")) {
            // Same pattern with 1: a pendingScreen of 1 opens MarginMenu, otherwise
            // openTrade(screen, 1, -1) runs. The login bundle here sets only login_state 1 and no
            // trade_login_type.
            if(TradeSession.isLoggedIn()) {
               if(TradeLogin.pendingScreen == 1) {
                  this.screen.startScreen(MarginMenu.class);
               } else {
                  TradeSession.openTrade(this.screen, 1, -1);
               }
            } else {
               bundle = new Bundle();
               bundle.putInt("login_state", 1);
               this.screen.startScreen(TradeLogin.class, bundle);
            }
         } else if(label.equals("理财中心")) {
            // Logged-in users go straight to MoneyCenterMenu with no pendingScreen check;
            // logged-out users get TradeLogin with trade_login_type 1.
            if(TradeSession.isLoggedIn()) {
               this.screen.startScreen(MoneyCenterMenu.class);
            } else {
               bundle = new Bundle();
               bundle.putInt("login_state", 0);
               bundle.putInt("trade_login_type", 1);
               this.screen.startScreen(TradeLogin.class, bundle);
            }
         } else if(label.equals("客户服务")) {
            this.screen.startScreen(CustomerService.class);
         } else if(label.equals("国元资讯")) {
            // These news entries pass a fixed address to AppUtil.openLink rather than starting a
            // screen class.
            AppUtil.openLink(this.screen, null, "http://203.0.113.14:8088/broker/wml/news.html", null);
         } else if(label.equals("板块监测")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 4500);
            this.screen.startScreen(StockRegionListScreen.class, bundle);
         } else if(label.equals("阶段统计")) {
            // When checkPermission(4, ...) fails, the method returns here, so sessionLog is not
            // flushed for this tap.
            if(!AppUtil.checkPermission(4, this.screen)) {
               return;
            }

            bundle = new Bundle();
            bundle.putInt("screenId", 4601);
            this.screen.startScreen(PartstaticScreen.class, bundle);
         } else if(label.equals("全球市场")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 1002);
            this.screen.startScreen(SubMenuScreen.class, bundle);
         } else if(label.equals("精品资讯")) {
            AppUtil.openLink(this.screen, null, "http://news.example/wap/news/news/qs/index.html", null);
         } else if(label.equals("关注度")) {
            // This entry opens BrowserScreen with the address under "nexturl" instead of going
            // through AppUtil.openLink.
            Bundle browserBundle = new Bundle();
            browserBundle.putString("nexturl", "http://market.example/market/index/t/1/qs/1");
            this.screen.startScreen(BrowserScreen.class, browserBundle);
         } else if(label.equals("系统设定")) {
            // Settings are shown by the menu screen itself rather than by a new screen.
            this.screen.showSettings();
         } else if(label.equals("我的资讯")) {
            // The address comes from MainMenuScreen.getNewsUrl, read on each tap.
            AppUtil.openLink(this.screen, null, MainMenuScreen.getNewsUrl(), null);
         }
      }

      AppState.sessionLog.flush();
   }
}
