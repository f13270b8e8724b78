package com.android.dazhihui.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.dazhihui.util.AppUtil;

final class BrowserChromeClient extends WebChromeClient {

   final BrowserScreen screen;

   BrowserChromeClient(BrowserScreen screen) {
      this.screen = screen;
   }

   /**
    * Returning true marks the alert as handled here, so WebView shows no dialog of its own; the
    * result is confirmed at once so that the page's script goes on.
    */
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      Toast.makeText(this.screen.getApplicationContext(), message, Toast.LENGTH_LONG).show();
      result.confirm();
      return true;
   }

   public final void onProgressChanged(WebView view, int progress) {
      AppUtil.log(new StringBuilder("progress= ").append(progress).toString());
      // WebView reports progress from 0 to 100, and it goes straight to the bar.
      this.screen.progressBar.setProgress(progress);
   }
}
