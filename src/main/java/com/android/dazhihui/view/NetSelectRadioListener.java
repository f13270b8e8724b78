/*
 * Sets NetSelectScreen.netChoice from the checked radio id: the fixed base id gives 1 and the next
 * id 2, so the ids must be consecutive.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

final class NetSelectRadioListener implements RadioGroup.OnCheckedChangeListener {

   final NetSelectScreen screen;

   NetSelectRadioListener(NetSelectScreen screen) {
      this.screen = screen;
   }

   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      this.screen.netChoice = checkedId - 2131493174 + 1;
   }
}
