/*
 * Follows the start from dzh: the disclaimer on first use, the network choice, the registration
 * prompt and the main menu. It also checks which keys a start stores and loads. Pre-filled cache
 * keys let a test skip the steps already done. click() presses a button of the latest dialog and
 * lets the queued work run, and RegisterTest uses it too.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.cache.CacheDatabase;
import com.prinelor.R;
import com.prinelor.Screens;
import com.prinelor.dzh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start: dzh, the first-use disclaimer, the network at the first start, the registration prompt, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void fresh() {
		// Static start state is reset so each test sees a first start unless it fills the cache.
		AppState.firstWarn = 0;
		AppState.netType = 0;
		AppState.registerFlow = false;
	}

	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Screens.idle(0);
	}

	@Test
	public void firstStartAsksThenLandsOnTheMainMenu() {
		Activity screen = Screens.start(dzh.class);
		assertTrue(screen instanceof WarnActivity);
		assertTrue(Screens.texts(screen).contains("免责声明"));
		click(DialogInterface.BUTTON_POSITIVE);
		// The idle after accepting gives the delayed move to the network choice time to run.
		Screens.idle(1200);
		screen = Screens.follow(screen);
		assertTrue(screen instanceof NetSelectScreen);
		screen.findViewById(R.id.net_confirm).performClick();
		screen = Screens.follow(screen);
		// A new user is asked whether to register now; 取消 goes on.
		assertTrue(Screens.texts(screen).contains("您尚未注册，是否现在注册？"));
		click(DialogInterface.BUTTON_NEGATIVE);
		// 取消 returns to the screen WarnActivity holds as current, which must be the main menu.
		screen = Screens.returnTo(WarnActivity.currentScreen, screen);
		assertTrue(screen instanceof MainMenuScreen);
		List<String> texts = Screens.texts(screen);
		for (String label : screen.getResources().getStringArray(R.array.mainmenu_items)) {
			assertTrue(label, texts.contains(label));
		}
		CacheDatabase db = new CacheDatabase(screen);
		// The start leaves FIRST_WARN and GPRS_CHOICE at 1, so the next start skips both steps.
		assertEquals(1, db.getInt("FIRST_WARN"));
		assertEquals(1, db.getInt("GPRS_CHOICE"));
	}

	@Test
	public void aNewUserRegistersBySmsIsNotAskedAgainAndThePingLinksThePhone() throws Exception {
		// The server host property and the stubs.MarketServer on hqPort make the app talk to a
		// local server; disconnectAll drops any earlier connection.
		System.setProperty("dzh.server.host", "127.0.0.1");
		stubs.MarketServer.start(AppState.hqPort);
		WindowsManager.disconnectAll();
		AppState.lastCheckTime = 0;
		CacheDatabase db = new CacheDatabase(RuntimeEnvironment.getApplication());
		// These keys skip the disclaimer and the network choice, so the registration prompt comes
		// first.
		db.putInt("FIRST_WARN", 1);
		db.putInt("GPRS_CHOICE", 1);
		db.close();
		Activity warn = Screens.start(dzh.class);
		assertTrue(Screens.texts(warn).contains("您尚未注册，是否现在注册？"));
		click(DialogInterface.BUTTON_POSITIVE);
		RegisterScreen register = (RegisterScreen) Screens.follow(warn);
		// Yes opens registration on page 502 with registerFlow set, so leaving it asks to exit.
		assertEquals(502, register.screenId);
		assertTrue(AppState.registerFlow);
		register.findViewById(R.id.reg_sms).performClick();
		assertTrue(Screens.texts(Screens.follow(register)).contains("注册短信已发送，请稍候。"));
		click(DialogInterface.BUTTON_POSITIVE);
		String ranId = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// The carrier hands the SMS on to the server, from the phone's number.
		stubs.MarketServer.receiveSms("13900001111", ranId);
		// A ping may have gone out before the SMS arrived; the next comes five minutes on.
		AppState.lastCheckTime = 0;

		Activity main = Screens.start(dzh.class);
		assertTrue(main instanceof MainMenuScreen);
		// Waits up to 100 idles of 100 for the ping to bring back the phone number.
		for (int i = 0; i < 100 && !"13900001111".equals(AppState.phoneNumber); i++) {
			Screens.idle(100);
		}
		assertEquals("13900001111", AppState.phoneNumber);
		// The user id comes from the server along with the number.
		assertEquals("u1390000", new CacheDatabase(main).getString("USER_ID"));
	}

	@Test
	public void declineClosesTheApp() {
		Activity warn = Screens.start(dzh.class);
		InitScreen init = (InitScreen) WarnActivity.currentScreen;
		// Declining the disclaimer finishes both the warning and the init screen, and FIRST_WARN
		// stays 0 so it is asked again.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(warn.isFinishing() && init.isFinishing());
		assertEquals(0, new CacheDatabase(warn).getInt("FIRST_WARN"));
	}

	@Test
	public void savedKeysAreLoaded() {
		// Every key saved here must reappear in AppState after a start; ACCOUNT_28 2 picks the
		// market host.
		CacheDatabase db = new CacheDatabase(RuntimeEnvironment.getApplication());
		db.putInt("FIRST_WARN", 1);
		db.putInt("GPRS_CHOICE", 2);
		db.putString("USER_ID", "u1");
		db.putString("PHONE_NUMBER", "13800000000");
		db.putString("USER_RANID", "r");
		db.putLong("LIMITS", 4);
		db.putInt("IS_PROTECT_ACCOUNT", 1);
		db.putInt("ACCOUNT_28", 2);
		db.close();
		assertTrue(Screens.start(dzh.class) instanceof MainMenuScreen);
		assertEquals("u1", AppState.userId);
		assertEquals("13800000000", AppState.phoneNumber);
		assertEquals("r", AppState.userRanId);
		assertEquals(4, AppState.limits);
		assertEquals(2, AppState.netType);
		assertEquals(1, AppState.protectAccountFlag);
		assertEquals("203.0.113.33", AppState.hqHost);
	}
}
