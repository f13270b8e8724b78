/*
 * Saves an 11-character phone number from the field into AppState.phoneNumber, then has
 * RegisterScreen submit it and start its countdown, in that order.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.AppState;

final class PhoneSubmitClickListener implements View.OnClickListener {

   final RegisterScreen screen;
   private final EditText phoneInput;


   PhoneSubmitClickListener(RegisterScreen screen, EditText phoneInput) {
      this.screen = screen;
      this.phoneInput = phoneInput;
   }

   public final void onClick(View view) {
      String phone = this.phoneInput.getText().toString();
      // Only the length is checked, not whether the characters are digits; any other length, empty
      // included, does nothing silently.
      if(phone.length() == 11) {
         AppState.phoneNumber = phone;
         this.screen.submitPhone();
         this.screen.startCountdown();
      }

   }
}
