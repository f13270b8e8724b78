/*
 * Forwards each WebView load-progress value (0–100) to the owning WebPanel's progress indicator.
 */
package com.android.dazhihui.ctrl;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressClient extends WebChromeClient {
  final WebPanel host;

  ProgressClient(WebPanel c) {
    host = c;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    host.progress.setProgress(newProgress);
  }
}
