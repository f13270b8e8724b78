package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

final class RegisterSecondCheckListener implements CompoundButton.OnCheckedChangeListener {

   final RegisterScreen screen;
   private final CheckBox linkedBox;


   RegisterSecondCheckListener(RegisterScreen screen, CheckBox linkedBox) {
      this.screen = screen;
      this.linkedBox = linkedBox;
   }

   /**
    * Checking sets both flags to 0 and ticks linkedBox. Unchecking sets only protocolFlagAlt to 1.
    */
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if(checked) {
         AppState.protocolFlagAlt = 0;
         AppState.protocolFlag = 0;
         this.linkedBox.setChecked(true);
      } else {
         AppState.protocolFlagAlt = 1;
      }
   }
}
