package com.android.dazhihui.util;

import android.util.Log;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;

/**
 * Static helpers shared by the screens: logging, the rights check, and the jobs grouped below.
 */
public final class AppUtil {

	private AppUtil() {
	}

	public static void log(String message) {
		Log.d("dzh", String.valueOf(message));
	}

	public static void logWithTag(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	/**
	 * Whether the user holds right {@code kind} (a bit of {@link AppState#limits}: 1 = world market,
	 * 4 = 阶段统计); when not, the screen says so.
	 */
	public static boolean checkPermission(int kind, WindowsManager screen) {
		if ((AppState.limits & kind) != 0) {
			return true;
		}
		screen.showMessage("您没有使用该功能的权限，请开通后再使用。");
		return false;
	}
}
