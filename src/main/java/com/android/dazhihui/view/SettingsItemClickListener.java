/*
 * Dispatches taps on the settings list by row position, 0 to 12, to network, host, option, sync,
 * update and info screens; other positions do nothing. Row 9 compares the fixed version 6.30 with
 * AppState.latestVersion and fills AppState.updateMessage before opening BulletScreen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.SelfStockSync;
import com.android.dazhihui.trade.ui.TradeBrowser;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

   final MainMenuScreen screen;

   SettingsItemClickListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Bundle bundle;
      switch(position) {
      case 0:
         // Row 0 reopens NetSelectScreen with type 1 and the currently stored GPRS_CHOICE value.
         int gprsChoice = this.screen.prefs.getInt("GPRS_CHOICE");
         bundle = new Bundle();
         bundle.putInt("type", 1);
         bundle.putInt("gprs", gprsChoice);
         this.screen.startScreen(NetSelectScreen.class, bundle);
         break;
      case 1:
         Bundle hostBundle = new Bundle();
         hostBundle.putBoolean("host_setting", true);
         Intent intent = new Intent();
         intent.putExtras(hostBundle);
         intent.setClass(this.screen, SelectHostActivity.class);
         this.screen.startActivity(intent);
         break;
      case 2:
         // openOption takes an option id and a title: rows 2, 6, 7, 8 and 10 use ids 6, 3, 2, 1
         // and 0.
         this.screen.openOption(6, "刷新频率设置");
         break;
      case 3:
         // Rows 3 and 5 send the same watch-list query and differ only in the id its reply comes
         // back with: 13 here (merge and upload), 13074 below (download).
         SelfStockSync.queryAccount(this.screen, 13, this.screen.screenId);
         break;
      case 4:
         SelfStockSync.syncSelfStocks(this.screen, this.screen.screenId);
         break;
      case 5:
         SelfStockSync.queryAccount(this.screen, 13074, this.screen.screenId);
         break;
      case 6:
         this.screen.openOption(3, "默认开机页设置");
         break;
      case 7:
         this.screen.openOption(2, "F10信息设置");
         break;
      case 8:
         this.screen.openOption(1, "实时解盘弹出设置");
         break;
      case 9:
         // BulletScreen gets 2 when an update is found and 3 when the app is already current.
         int bulletScreenId = 2;
         String currentVersion = "6.30".trim();
         String latestVersion = AppState.latestVersion.trim();

         // The major part is one leading digit and the minor part is everything from index 2 on,
         // so "6.30" gives 6 and 30. A latest version of "6.4" gives minor 4 < 30, so no update is
         // reported. A two-digit major or a missing or non-numeric part throws
         // NumberFormatException, which is not caught here.
         int currentMajor = Integer.parseInt(currentVersion.substring(0, 1));
         int latestMajor = Integer.parseInt(latestVersion.substring(0, 1));
         int currentMinor = Integer.parseInt(currentVersion.substring(2));
         int latestMinor = Integer.parseInt(latestVersion.substring(2));

         // Example: latest "7.01" has major 7 > 6, so the update text is built and bulletScreenId
         // stays 2.
         if(latestMajor > currentMajor) {
            StringBuilder message = (new StringBuilder("您当前版本为: 6.30")).append("系统有更新版本: ").append(AppState.latestVersion);
            AppState.updateMessage = message.append("\n点\"升级\"键后自动更新。").toString();
         } else if(latestMajor == currentMajor && currentMinor < latestMinor) {
            StringBuilder message = (new StringBuilder("您当前版本为: 6.30")).append("系统有更新版本: ").append(AppState.latestVersion);
            AppState.updateMessage = message.append("\n点\"升级\"键后自动更新。").toString();
         } else {
            AppState.updateMessage = "您当前版本为: 6.30 " + "您已经是最新版本！";
            bulletScreenId = 3;
         }

         bundle = new Bundle();
         bundle.putInt("screenId", bulletScreenId);
         this.screen.startScreen(BulletScreen.class, bundle);
         break;
      case 10:
         this.screen.openOption(0, "清除数据");
         break;
      case 11:
         this.screen.refreshAll();
         break;
      case 12:
         bundle = new Bundle();
         // Row 12 opens TradeBrowser with the page address under B_URL.
         bundle.putString("B_URL", "http://news.example/wap/news/intro/qsxx/lxwm/8661.html");
         this.screen.startScreen(TradeBrowser.class, bundle);
         break;
      default:
         break;
      }

   }
}
