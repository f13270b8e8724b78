/*
 * Keeps AppState.protocolFlag in step with one check box, except that while otherBox is checked it
 * forces linkedBox on and leaves the flag alone.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

final class RegisterCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

   final RegisterScreen screen;
   private final CheckBox otherBox;
   private final CheckBox linkedBox;


   RegisterCheckBoxListener(RegisterScreen screen, CheckBox otherBox, CheckBox linkedBox) {
      this.screen = screen;
      this.otherBox = otherBox;
      this.linkedBox = linkedBox;
   }

   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // The otherBox test comes first, so while it is checked neither flag value is written;
      // otherwise checked stores 0 and cleared stores 1.
      if(this.otherBox.isChecked()) {
         this.linkedBox.setChecked(true);
      } else if(checked) {
         AppState.protocolFlag = 0;
      } else {
         AppState.protocolFlag = 1;
      }
   }
}
