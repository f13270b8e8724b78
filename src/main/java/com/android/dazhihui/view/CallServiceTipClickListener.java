/*
 * Calls the service number straight away on click. On each click it reads R.string.phonenumber,
 * prefixes "tel:" and has the RegisterScreen start an ACTION_CALL intent with the result.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinelor.R;

final class CallServiceTipClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   CallServiceTipClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      String number = this.screen.getString(R.string.phonenumber);
      StringBuilder uri = (new StringBuilder("tel:")).append(number);
      // A missing CALL_PHONE permission makes startActivity throw a SecurityException here.
      Intent intent = new Intent("android.intent.action.CALL", Uri.parse(uri.toString()));
      this.screen.startActivity(intent);
   }
}
