package com.android.dazhihui.view;

import android.view.View;

final class ProxyToggleListener implements View.OnClickListener {

   final NetSelectScreen screen;

   ProxyToggleListener(NetSelectScreen screen) {
      this.screen = screen;
   }

   /**
    * Flips proxyEnabled, copies it to the checkbox, and shows the host and port fields only while
    * it is on.
    */
   public final void onClick(View view) {
      NetSelectScreen netScreen = this.screen;
      boolean wasEnabled = netScreen.proxyEnabled;
      boolean enabled;
      if(!wasEnabled) {
         enabled = true;
      } else {
         enabled = false;
      }

      netScreen.proxyEnabled = enabled;
      this.screen.proxyCheckBox.setChecked(this.screen.proxyEnabled);
      if(this.screen.proxyEnabled) {
         // 0 is View.VISIBLE and 8 is View.GONE, so hidden fields take no layout space.
         this.screen.proxyHostInput.setVisibility(0);
         this.screen.proxyPortInput.setVisibility(0);
      } else {
         this.screen.proxyHostInput.setVisibility(8);
         this.screen.proxyPortInput.setVisibility(8);
      }
   }
}
