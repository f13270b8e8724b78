/*
 * Back button of RegisterScreen: for screenId 500 to 503 it reloads the screen through refresh
 * instead of leaving, and for any other id it finishes the activity.
 */
package com.android.dazhihui.view;

import android.view.View;

final class RegisterBackClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   RegisterBackClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   public final void onClick(View view) {
      if(this.screen.screenId != 500 && this.screen.screenId != 502 && this.screen.screenId != 501 && this.screen.screenId != 503) {
         this.screen.finish();
      } else {
         this.screen.refresh();
      }
   }
}
