/*
 * Opens the two browser screens with the address in their extra and checks the page loaded. For
 * the plain browser, progress and script alerts from the WebChromeClient are fed back through the
 * screen's progress bar and a toast.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.dazhihui.trade.ui.TradeBrowser;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web pages: the address, the progress bar and script alerts. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	@Test
	public void pageLoadsWithProgressAndAlerts() {
		// BrowserScreen reads its address from nexturl.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserScreen.class).putExtra("nexturl", "http://market.example/a");
		BrowserScreen s = (BrowserScreen) Screens.start(intent);
		WebView web = (WebView) s.findViewById(R.id.browser_web);
		assertEquals("http://market.example/a", shadowOf(web).getLastLoadedUrl());
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// The chrome client is driven by hand; the progress it reports lands on the screen's bar
		// unchanged.
		chrome.onProgressChanged(web, 40);
		assertEquals(40, s.progressBar.getProgress());
		// The one-element array lets the lambda record that the alert was answered.
		boolean[] answered = new boolean[1];
		JsResult result = new JsResult(r -> answered[0] = true);
		// The alert text is shown as a toast instead of a dialog, and the result is confirmed at
		// once.
		chrome.onJsAlert(web, "http://market.example/a", "已保存", result);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// The page's script goes on.
		assertTrue(answered[0] && result.getResult());
	}

	@Test
	public void tradePageTakesItsAddressFromBUrl() {
		// TradeBrowser reads its address from B_URL, not from nexturl.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeBrowser.class).putExtra("B_URL", "http://news.example/b");
		TradeBrowser s = (TradeBrowser) Screens.start(intent);
		assertEquals("http://news.example/b", shadowOf((WebView) s.findViewById(R.id.browser_web)).getLastLoadedUrl());
	}
}
