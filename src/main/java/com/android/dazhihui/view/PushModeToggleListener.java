/*
 * Sets MainMenuScreen.pushMode to 2 while the box is checked and 0 when it is cleared, on every
 * toggle.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class PushModeToggleListener implements CompoundButton.OnCheckedChangeListener {

   final MainMenuScreen screen;

   PushModeToggleListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.screen.pushMode = checked?2:0;
   }
}
