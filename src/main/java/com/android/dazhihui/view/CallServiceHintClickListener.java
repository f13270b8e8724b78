/*
 * Dials the service number when clicked. The number is looked up from R.string.phonenumber on each
 * click and passed as a tel: URI to an ACTION_CALL intent that the RegisterScreen starts, so the
 * call begins without the dialer.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinelor.R;

final class CallServiceHintClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   CallServiceHintClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      String number = this.screen.getString(R.string.phonenumber);
      StringBuilder uri = (new StringBuilder("tel:")).append(number);
      // Without the CALL_PHONE permission, starting this ACTION_CALL intent throws a
      // SecurityException.
      Intent intent = new Intent("android.intent.action.CALL", Uri.parse(uri.toString()));
      this.screen.startActivity(intent);
   }
}
