package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;

/**
 * Opens an Activity by class, and draws on a canvas with one shared {@link #paint}.
 */
public final class ActivityNav {

	private ActivityNav() {
	}

	public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static void open(Activity from, Class<?> screen) {
		from.startActivity(new Intent(from, screen));
	}
}
