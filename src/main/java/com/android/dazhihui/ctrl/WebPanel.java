/*
 * Stacks a 4-pixel load bar above a WebView that fills the rest of the panel. Page and progress
 * events go to PageLoadClient and ProgressClient, which are both given the panel itself and can
 * reach its bar, web view and screen through its package-visible fields.
 */
package com.android.dazhihui.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;

/**
 * A web page inside a screen, with a thin bar over it that shows how far the page has loaded.
 * Links on the page open through {@code AppUtil.openLink} ({@link PageLoadClient}).
 */
public final class WebPanel extends LinearLayout {

	final Activity activity;
	final WindowsManager screen;
	final LoadBar progress;
	final WebView web;

	public WebPanel(WindowsManager screen) {
		super(screen);
		this.activity = screen;
		this.screen = screen;
		setOrientation(VERTICAL);
		progress = new LoadBar(screen);
		web = new WebView(screen);
		web.setWebViewClient(new PageLoadClient(this));
		web.setWebChromeClient(new ProgressClient(this));
		addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 4));
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The load bar: shown while a page loads, as wide as the part loaded. */
	static final class LoadBar extends View {
		LoadBar(Context context) {
			super(context);
			setBackgroundColor(0xFF00A0FF);
			setVisibility(GONE);
		}

		void onLoadStart() {
			setProgress(0);
			setVisibility(VISIBLE);
		}

		void onLoadFinish() {
			setVisibility(GONE);
		}

		void setProgress(int percent) {
			// The bar's width is scaled rather than resized. The pivot at x = 0 makes it grow from
			// the left edge, so 50 shows half the width.
			setScaleX(percent / 100f);
			setPivotX(0);
		}
	}
}
