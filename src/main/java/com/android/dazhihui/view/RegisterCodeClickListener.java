/*
 * Guards the request for a verification code. Within five minutes of AppState.lastSmsTime it opens
 * WarnActivity with warning type 18; otherwise it hides the keyboard and calls
 * RegisterScreen.sendVerifyCode.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;

final class RegisterCodeClickListener implements View.OnClickListener {

   final RegisterScreen screen;
   private final EditText input;


   RegisterCodeClickListener(RegisterScreen screen, EditText input) {
      this.screen = screen;
      this.input = input;
   }

   public final void onClick(View view) {
      // The window is 300000 ms: a tap 299999 ms after the last send still shows the warning,
      // while one at exactly 300000 ms goes through.
      long now = System.currentTimeMillis();
      // a code SMS was sent less than five minutes ago
      if(now - AppState.lastSmsTime < 300000L) {
         // prepare runs before the intent starts, and the type 18 extra is the only value passed
         // to WarnActivity.
         WarnActivity.prepare(this.screen);
         Bundle bundle = new Bundle();
         bundle.putInt("type", 18);
         Intent intent = new Intent();
         intent.putExtras(bundle);
         intent.setClass(this.screen, WarnActivity.class);
         this.screen.startActivity(intent);
      } else {
         ((InputMethodManager)this.screen.getSystemService("input_method")).hideSoftInputFromWindow(this.input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
         this.screen.sendVerifyCode();
      }
   }
}
