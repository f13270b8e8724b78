/*
 * Robolectric tests that show WarnActivity of a given type over a screen, then press or cancel its
 * dialog. Each checks which activity starts and what AppState and the cache database hold
 * afterwards. The helpers run in order: warn sets up the screen and the warning, and press clicks
 * a button and returns what was started.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.FundCompanyTable;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.trade.ui.RegionTable;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The warnings of WarnActivity and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class WarnTest {

	/**
	 * Clears the activities started so far, so that press returns only what the warning itself
	 * starts; Screens.idle(0) first runs pending work.
	 */
	static Activity warn(int type, Class<? extends WindowsManager> over) {
		WarnActivity.prepare(Robolectric.buildActivity(over).setup().get());
		Screens.idle(0);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(WarnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WarnActivity.class).putExtra("type", type)).setup().get();
	}

	/**
	 * Returns null when the button started nothing.
	 */
	static Intent press(int button) {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Screens.idle(0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Fills every login field of AppState with test values, so a test can see which ones a warning
	 * clears.
	 */
	static void user() {
		AppState.phoneNumber = "13800001111";
		AppState.userId = "u";
		AppState.userName = "n";
		AppState.userPassword = "p";
		AppState.userRanId = "r";
		AppState.limits = 5;
	}

	@Test
	public void registrationWarnings() {
		user();
		AppState.fromCode = "abc";
		Activity a = warn(12, MainMenuScreen.class);
		Intent next = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(BrowserScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("http://sq.broker.example/market/register/from/abc", next.getStringExtra("nexturl"));
		// All three were cleared to empty strings, so their concatenation is empty.
		assertEquals("", AppState.userRanId + AppState.userId + AppState.phoneNumber);
		assertEquals(0, new CacheDatabase(a).getLong("LIMITS"));
		assertTrue(a.isFinishing());

		// Type 35 opens screen 503 and clears the phone number but keeps the user name.
		user();
		warn(35, MainMenuScreen.class);
		next = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(503, next.getIntExtra("screenId", 0));
		assertEquals("n", AppState.userName);
		assertEquals("", AppState.phoneNumber);
	}

	@Test
	public void promptsOpenTheirScreensOrJustClose() {
		Class<?>[] targets = { RegionTable.class, FundCompanyTable.class, FundRiskEvaluation2.class };
		for (int type = 4; type <= 6; type++) {
			warn(type, MainMenuScreen.class);
			assertEquals(targets[type - 4].getName(), press(DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
			Activity a = warn(type, MainMenuScreen.class);
			assertEquals(null, press(DialogInterface.BUTTON_NEGATIVE));
			assertTrue(a.isFinishing());
		}
		// Types 17, 18 and an unlisted 99 just close when the dialog is cancelled.
		for (int type : new int[] { 17, 18, 99 }) {
			Activity a = warn(type, MainMenuScreen.class);
			ShadowDialog.getLatestDialog().cancel();
			Screens.idle(0);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void stockPondDisclaimer() {
		warn(3, SubMenuScreen.class);
		assertEquals(StockPondScreen.class.getName(), press(DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		// Accepting sets the flag that SubMenuScreen checks before opening the pool directly.
		assertEquals(1, AppState.stockPondWarn);
		warn(3, StockPondScreen.class);
		// Declining over the pool screen finishes that screen and stores 0 under STOCKPOND_WARN.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(WarnActivity.currentScreen.isFinishing());
		assertEquals(0, new CacheDatabase(WarnActivity.currentScreen).getInt("STOCKPOND_WARN"));
		warn(3, StockPondScreen.class);
		ShadowDialog.getLatestDialog().cancel();
		Screens.idle(0);
		assertTrue(WarnActivity.currentScreen.isFinishing());
	}

	@Test
	public void clearDataForgetsEverythingAndEnds() {
		Activity a = warn(2, MainMenuScreen.class);
		// Points the main activity's current screen at the screen under the warning before the
		// data are cleared.
		AppState.mainActivity.currentScreen = WarnActivity.currentScreen;
		CacheDatabase db = new CacheDatabase(a);
		db.putInt("FIRST_WARN", 1);
		db.close();
		user();
		TradeSession.isLoggedIn = true;
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, new CacheDatabase(a).getInt("FIRST_WARN"));
		assertEquals("", AppState.phoneNumber);
		assertEquals(0, AppState.limits);
		assertFalse(TradeSession.isLoggedIn());
		assertTrue(a.isFinishing());
		// Type 2's positive button also kills the process, which the shadow records instead of
		// ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(AppState.mainActivity.running);
		// Restores the shared flag for the tests that run after this one.
		AppState.mainActivity.running = true;
	}
}
