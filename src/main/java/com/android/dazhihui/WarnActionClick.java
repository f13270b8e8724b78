/*
 * Handles a warning dialog button according to the action id given at construction. Some actions
 * first clear stored login fields in AppState and the cache. Each action then opens a region
 * table, a registration link or a registration screen. Every path ends by closing the warning
 * activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.trade.ui.RegionTable;
import com.android.dazhihui.util.ActivityNav;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.view.RegisterScreen;

final class WarnActionClick implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	/**
	 * Only ids 4, 12, 16 and 35 have branches here; any other id just closes the activity.
	 */
	private final int actionId;

	WarnActionClick(WarnActivity warnActivity, int id) {
		activity = warnActivity;
		actionId = id;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (actionId == 4) {
			ActivityNav.open(activity, RegionTable.class);
		} else if (actionId == 12) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			AppState.userRanId = "";
			CacheDatabase cache = new CacheDatabase(activity);
			cache.putString("PHONE_NUMBER", AppState.phoneNumber);
			cache.close();
			cache.putString("USER_ID", AppState.userId);
			cache.close();
			cache.putString("USER_NAME", AppState.userName);
			cache.close();
			cache.putString("USER_PASSWORD", AppState.userPassword);
			cache.close();
			cache.putString("USER_RANID", AppState.userRanId);
			cache.close();
			AppState.limits = 0;
			cache.putLong("LIMITS", AppState.limits);
			cache.close();
			String url = "http://sq.broker.example/market/register";
			if (AppState.fromCode != null && AppState.fromCode.length() > 0) {
				url += "/from/" + AppState.fromCode;
			}
			AppUtil.openLink(WarnActivity.currentScreen, null, url, null);
		} else if (actionId == 16) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			AppState.userRanId = "";
			AppState.registerFlow = true;
			CacheDatabase cache = new CacheDatabase(activity);
			cache.putString("PHONE_NUMBER", AppState.phoneNumber);
			cache.close();
			cache.putString("USER_ID", AppState.userId);
			cache.close();
			cache.putString("USER_NAME", AppState.userName);
			cache.close();
			cache.putString("USER_PASSWORD", AppState.userPassword);
			cache.close();
			cache.putString("USER_RANID", AppState.userRanId);
			cache.close();
			AppState.limits = 0;
			cache.putLong("LIMITS", AppState.limits);
			cache.close();
			Bundle params = new Bundle();
			params.putInt("screenId", 502);
			WarnActivity.currentScreen.startScreen(RegisterScreen.class, params);
		} else if (actionId == 35) {
			AppState.phoneNumber = "";
			AppState.userId = "";
			CacheDatabase cache = new CacheDatabase(activity);
			cache.putString("PHONE_NUMBER", AppState.phoneNumber);
			cache.close();
			cache.putString("USER_ID", AppState.userId);
			cache.close();
			Bundle params = new Bundle();
			params.putInt("screenId", 503);
			WarnActivity.currentScreen.startScreen(RegisterScreen.class, params);
		}
		activity.finish();
	}
}
