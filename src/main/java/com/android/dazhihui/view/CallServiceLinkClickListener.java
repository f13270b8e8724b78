/*
 * Starts a direct phone call to the service number from R.string.phonenumber when the view is
 * clicked. The tel: URI is rebuilt on each click, and RegisterScreen launches it as ACTION_CALL.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinelor.R;

final class CallServiceLinkClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   CallServiceLinkClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      String number = this.screen.getString(R.string.phonenumber);
      StringBuilder uri = (new StringBuilder("tel:")).append(number);
      // ACTION_CALL skips the dialer, so the CALL_PHONE permission must be granted or
      // startActivity throws a SecurityException.
      Intent intent = new Intent("android.intent.action.CALL", Uri.parse(uri.toString()));
      this.screen.startActivity(intent);
   }
}
