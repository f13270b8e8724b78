package com.android.dazhihui.view;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.AppState;
import com.prinelor.dzh;

final class NetSelectConfirmListener implements View.OnClickListener {

   final NetSelectScreen screen;

   NetSelectConfirmListener(NetSelectScreen screen) {
      this.screen = screen;
   }

   /**
    * Every put is paired with its own close. Proxy values are written only when the chosen network is
    * 1, and with the proxy off they are "" and 0.
    */
   public final void onClick(View view) {
      this.screen.prefs.putInt("GPRS_CHOICE", this.screen.netChoice);
      this.screen.prefs.close();
      this.screen.prefs.putInt("CONNCET_SUCCESS", 1);
      this.screen.prefs.close();
      if(this.screen.netChoice == 1) {
         String proxyHost = "";
         int proxyPort = 0;
         if(this.screen.proxyEnabled) {
            proxyHost = this.screen.proxyHostInput.getText().toString();
            // A blank or non-numeric port ends the click here. The writes above stay in place and
            // the screen stays open.
            try {
               proxyPort = Integer.parseInt(this.screen.proxyPortInput.getText().toString());
            } catch (NumberFormatException e) {
               return;
            }
         }

         this.screen.prefs.putString("WIFI_PROXY", proxyHost);
         this.screen.prefs.close();
         this.screen.prefs.putInt("WIFI_PORT", proxyPort);
         this.screen.prefs.close();
      }

      // netType is replaced only here, and only when fromStartup is 0, before the main activity
      // starts; from the settings the new choice applies from the next start.
      if(this.screen.fromStartup == 0) {
         AppState.netType = this.screen.netChoice;
         Intent intent = new Intent();
         intent.setClass(this.screen, dzh.class);
         this.screen.startActivity(intent);
      }

      this.screen.prefs.putString("UPDATEIP", "0");
      this.screen.prefs.close();
      this.screen.finish();
   }
}
