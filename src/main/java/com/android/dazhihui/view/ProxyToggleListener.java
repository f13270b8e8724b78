/*
 * Flips NetSelectScreen.proxyEnabled on each click, then makes the check box and the host and port
 * fields match it. The fields are shown when the proxy is enabled and hidden when it is disabled.
 */
package com.android.dazhihui.view;

import android.view.View;

final class ProxyToggleListener implements View.OnClickListener {

   final NetSelectScreen screen;

   ProxyToggleListener(NetSelectScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      boolean wasEnabled = this.screen.proxyEnabled;
      boolean enabled;
      if(!wasEnabled) {
         enabled = true;
      } else {
         enabled = false;
      }

      this.screen.proxyEnabled = enabled;
      // The box is set from the flag rather than read from it, so the two stay equal after every
      // click.
      this.screen.proxyCheckBox.setChecked(this.screen.proxyEnabled);
      if(this.screen.proxyEnabled) {
         this.screen.proxyHostInput.setVisibility(View.VISIBLE);
         this.screen.proxyPortInput.setVisibility(View.VISIBLE);
      } else {
         // GONE rather than INVISIBLE frees the fields' space in the layout.
         this.screen.proxyHostInput.setVisibility(View.GONE);
         this.screen.proxyPortInput.setVisibility(View.GONE);
      }
   }
}
