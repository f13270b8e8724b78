package com.android.dazhihui.trade.ui;

import com.android.dazhihui.view.BrowserScreen;

/**
 * A web page opened from the trade side (the settings' contact page); the address comes under
 * {@code B_URL}. The page is a {@link BrowserScreen}.
 */
public class TradeBrowser extends BrowserScreen {
}
