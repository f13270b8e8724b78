/*
 * Mirrors one check box into the first byte of the shared MainMenuScreen.alertFlags array on every
 * toggle; the array's other bytes are left untouched.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class AlertFlagToggleListener implements CompoundButton.OnCheckedChangeListener {

   final MainMenuScreen screen;

   AlertFlagToggleListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // the flag is inverted: checked stores 0
      this.screen.alertFlags[0] = (byte)(checked?0:1);
   }
}
