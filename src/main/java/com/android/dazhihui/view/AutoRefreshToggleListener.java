/*
 * Keeps MainMenuScreen.autoRefreshMode in step with a check box, so the field reads 1 while
 * checked and 0 once cleared.
 */
package com.android.dazhihui.view;

import android.widget.CompoundButton;

final class AutoRefreshToggleListener implements CompoundButton.OnCheckedChangeListener {

   final MainMenuScreen screen;

   AutoRefreshToggleListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.screen.autoRefreshMode = checked?1:0;
   }
}
