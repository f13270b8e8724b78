package com.android.dazhihui.view;

import android.view.View;

final class RegisterRefreshClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   RegisterRefreshClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   /**
    * Reloads the registration screen through its own refresh.
    */
   public final void onClick(View view) {
      this.screen.refresh();
   }
}
