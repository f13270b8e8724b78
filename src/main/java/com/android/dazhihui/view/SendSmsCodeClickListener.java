/*
 * Sends a registration SMS whose body is the user's random id to the number from
 * AppUtil.getServicePhone(10), then shows WarnActivity warning type 17. A SIM that is not ready
 * stops the send with a toast. AppState.userRanId is reused when it is 33 characters long;
 * otherwise a fresh id from RegisterScreen.createRanId is stored in AppState and prefs first.
 * AppState.lastSmsTime, which RegisterCodeClickListener checks for its five-minute wait, is set
 * just before sending.
 */
package com.android.dazhihui.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.AppUtil;

final class SendSmsCodeClickListener implements View.OnClickListener {

   final RegisterScreen screen;

   SendSmsCodeClickListener(RegisterScreen screen) {
      this.screen = screen;
   }

   /**
    * Any exception shows a toast and returns before the confirmation warning of type 17. That
    * warning appears only once sendTextMessage has returned.
    */
   public final void onClick(View view) {
      try {
         TelephonyManager telephony = (TelephonyManager)this.screen.getSystemService("phone");
         // Any state other than SIM_STATE_READY, including an absent or locked card, ends the
         // click after the toast, with no SMS and no warning.
         if(telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            Toast toast = Toast.makeText(this.screen, "\u8bf7\u68c0\u67e5SIM\u5361\u662f\u5426\u63d2\u5165", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
         }

         // FLAG_IMMUTABLE is required for PendingIntents when targeting newer Android versions.
         PendingIntent sentIntent = PendingIntent.getBroadcast(this.screen, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
         SmsManager smsManager = SmsManager.getDefault();
         String ranId;
         // Length 33 is the only validity test. An empty or shorter id is replaced and persisted
         // before use, so later taps resend that same id; a null id throws here and leads to the
         // failure toast.
         if(AppState.userRanId.length() != 33) {
            ranId = RegisterScreen.createRanId();
            AppState.userRanId = ranId;
            this.screen.prefs.putString("USER_RANID", AppState.userRanId);
            this.screen.prefs.close();
         } else {
            ranId = AppState.userRanId;
         }

         // This is stamped before sendTextMessage, so a send that throws still starts the
         // five-minute wait in RegisterCodeClickListener.
         AppState.lastSmsTime = System.currentTimeMillis();
         String servicePhone = AppUtil.getServicePhone(10);
         smsManager.sendTextMessage(servicePhone, null, ranId, sentIntent, null);
      } catch (Exception e) {
         Toast.makeText(this.screen, "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
         return;
      }

      WarnActivity.prepare(this.screen);
      Bundle bundle = new Bundle();
      bundle.putInt("type", 17);
      Intent intent = new Intent();
      intent.putExtras(bundle);
      intent.setClass(this.screen, WarnActivity.class);
      this.screen.startActivity(intent);
   }
}
