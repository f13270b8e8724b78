/*
 * Keeps MainMenuScreen.proxyMode at 4 while the box is checked and at 0 when it is cleared,
 * updated on each toggle.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class ProxyModeToggleListener implements CompoundButton.OnCheckedChangeListener {

   final MainMenuScreen screen;

   ProxyModeToggleListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.screen.proxyMode = checked?4:0;
   }
}
