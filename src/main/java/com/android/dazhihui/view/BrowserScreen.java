/*
 * Loads one address into a script-enabled WebView and keeps the user's navigation inside it.
 */
package com.android.dazhihui.view;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.dazhihui.WindowsManager;
import com.prinelor.R;

/**
 * A web page: the address comes under {@code nexturl} ({@code B_URL} for the trade pages of
 * {@link com.android.dazhihui.trade.ui.TradeBrowser}); links open in the same view, the load
 * progress and script alerts go through {@link BrowserChromeClient}.
 */
public class BrowserScreen extends WindowsManager {

	ProgressBar progressBar;
	WebView webView;

	@Override
	public void initScreen() {
		setContentView(R.layout.browser);
		progressBar = (ProgressBar) findViewById(R.id.browser_progress);
		webView = (WebView) findViewById(R.id.browser_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes clicked links load in this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new BrowserChromeClient(this));
		// B_URL is read only when nexturl is absent or null.
		webView.loadUrl(savedState.getString("nexturl", savedState.getString("B_URL")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when there is no page to return to does the key
		// close the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
