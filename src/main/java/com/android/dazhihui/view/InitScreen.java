/*
 * Copies the saved settings into static AppState fields, then decides in goOn() where to go.
 * goOn() runs once on open and again on every tick, so the screen waits while a prompt is open and
 * moves on as soon as the saved state allows. The warned and asked flags keep each prompt from
 * being opened more than once.
 */
package com.android.dazhihui.view;

import android.content.Intent;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HostList;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.AccountStorage;
import com.android.dazhihui.util.AppUtil;

/**
 * The start screen: loads what the app saved into {@link AppState} (the user's registration and
 * rights, the answered disclaimers, the network choice, the chosen market host), asks for the
 * first-use disclaimer until it is accepted ({@link WarnActivity} type 1), asks for the network at
 * the first start ({@link NetSelectScreen}, which starts the app again), asks a user who has not
 * registered whether to register now ({@link WarnActivity} type 16), then opens the main menu.
 * After the disclaimer it goes on from the periodic tick.
 */
public class InitScreen extends WindowsManager {

	/**
	 * The disclaimer (warning 1) was shown.
	 */
	private boolean warned;
	/** The registration prompt (warning 16) was shown. */
	private boolean asked;

	@Override
	public void initScreen() {
		AppState.firstWarn = prefs.getInt("FIRST_WARN");
		AppState.stockPondWarn = prefs.getInt("STOCKPOND_WARN");
		AppState.phoneNumber = text("PHONE_NUMBER");
		AppState.userId = text("USER_ID");
		AppState.userName = text("USER_NAME");
		AppState.userPassword = text("USER_PASSWORD");
		AppState.userRanId = text("USER_RANID");
		AppState.limits = prefs.getLong("LIMITS");
		AppState.netType = prefs.getInt("GPRS_CHOICE");
		AppState.protectAccountFlag = prefs.getInt("IS_PROTECT_ACCOUNT");
		// Opened and closed only for what its construction leaves in AccountStorage's static
		// fields; hostIndex is read right after.
		new AccountStorage(this).close();
		AppState.selectedHost = HostList.entries[AccountStorage.hostIndex];
		String[] host = AppUtil.parseHostEntry(AppState.selectedHost);
		AppState.hqHost = host[0];
		AppState.hqPort = Integer.parseInt(host[1]);
		goOn();
	}

	@Override
	public void tick() {
		goOn();
	}

	private String text(String key) {
		String s = prefs.getString(key);
		return s == null ? "" : s;
	}

	private void goOn() {
		// Stops a tick that arrives after finish() from opening the next screen a second time.
		if (isFinishing()) {
			return;
		}
		if (AppState.firstWarn != 1) {
			if (!warned) {
				warned = true;
				WarnActivity.prepare(this);
				startActivity(new Intent(this, WarnActivity.class).putExtra("type", 1));
			}
			// Waits here, tick after tick, until firstWarn becomes 1.
			return;
		}
		// A user who has not registered (no user id, no 11-digit phone, no ranId waiting for its
		// link: the complement of the tick's ping test) is asked once whether to register now.
		if (AppState.netType != 0 && AppState.userId.length() == 0 && AppState.phoneNumber.length() != 11
				&& AppState.userRanId.length() != 33) {
			if (!asked) {
				asked = true;
				WarnActivity.prepare(this);
				startActivityForResult(new Intent(this, WarnActivity.class).putExtra("type", 16), 16);
			}
			return;
		}
		// A network type of 0 means none has been chosen yet, so the network choice comes before
		// the main menu.
		startScreen(AppState.netType == 0 ? NetSelectScreen.class : MainMenuScreen.class);
		finish();
	}

	/** The registration prompt has closed: 取消 goes on to the main menu, 确定 opened the registration. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// While the registration flow runs, the screen stays; goOn() then keeps returning early
		// because asked is set.
		if (!AppState.registerFlow) {
			startScreen(MainMenuScreen.class);
			finish();
		}
	}
}
