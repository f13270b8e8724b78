/*
 * Sends a WebView's link taps and page-load events back to the owning WebPanel. A tel: URL opens
 * the dialer only when it matches the one fixed number, and is otherwise consumed. Any other URL
 * goes to AppUtil.openLink together with the base of the page's original URL. Load start and
 * finish are forwarded to the panel's progress indicator.
 */
package com.android.dazhihui.ctrl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.net.UrlHelper;
import com.android.dazhihui.util.AppUtil;

final class PageLoadClient extends WebViewClient {
  final WebPanel host;

  PageLoadClient(WebPanel c) {
    host = c;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("tel:")) {
      if (url.equals("tel:05550100100")) {
        Uri telUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
        host.activity.startActivity(intent);
      }
    } else {
      String originalUrl = UrlHelper.getBase(view.getOriginalUrl());
      AppUtil.openLink(host.activity, host.screen, url, originalUrl);
    }
    // Returning true on every path stops the WebView from ever loading the tapped URL itself, so
    // navigation happens only through the dialer or AppUtil.openLink.
    return true;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    AppUtil.debug("start ");
    host.progress.onLoadStart();
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    AppUtil.debug("end ");
    host.progress.onLoadFinish();
  }
}
