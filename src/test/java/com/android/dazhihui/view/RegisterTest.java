/*
 * Covers the registration screen: the phone page, the code page, the SMS that carries a random
 * registration id, the two terms boxes, the back key and the service line. Pages are views named
 * reg_pageNNN and are chosen by the screenId extra. AppState holds the shared state these steps
 * read and write.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.cache.CacheDatabase;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Registration: the phone number, the SMS with the registration id, the terms, back and exit, the service line. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void fresh() {
		// These AppState fields are static, and the tests depend on them starting from known
		// values.
		AppState.phoneNumber = "";
		AppState.userRanId = "";
		AppState.lastSmsTime = 0;
		AppState.registerFlow = false;
		AppState.protocolFlag = 0;
		AppState.protocolFlagAlt = 1;
		// Clearing the last sent SMS lets a null check later mean that nothing was sent in this
		// test.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	static RegisterScreen open(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterScreen.class).putExtra("screenId", page);
		return (RegisterScreen) Screens.start(intent);
	}

	static boolean shown(RegisterScreen s, int page) {
		return s.findViewById(page).getVisibility() == View.VISIBLE;
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void phoneNumberOfElevenDigitsGoesOnToTheCode() {
		// Seven digits are refused and page 500 stays; eleven are kept in AppState and the cache,
		// and page 501 opens with a 60-second countdown.
		RegisterScreen s = open(500);
		((TextView) s.findViewById(R.id.reg_phone)).setText("1380000");
		s.findViewById(R.id.reg_phone_submit).performClick();
		assertTrue(shown(s, R.id.reg_page500));
		((TextView) s.findViewById(R.id.reg_phone)).setText("13800001111");
		s.findViewById(R.id.reg_phone_submit).performClick();
		assertEquals("13800001111", AppState.phoneNumber);
		assertEquals("13800001111", new CacheDatabase(s).getString("PHONE_NUMBER"));
		assertTrue(shown(s, R.id.reg_page501) && !shown(s, R.id.reg_page500));
		assertEquals("60秒", ((TextView) s.findViewById(R.id.reg_countdown)).getText().toString());
		// Back from page 501 returns to page 500 rather than closing.
		s.findViewById(R.id.reg_back).performClick();
		assertTrue(shown(s, R.id.reg_page500));
	}

	@Test
	public void smsCarriesTheRegistrationIdAndIsNotRepeatedWithinFiveMinutes() {
		// Page 502 sends the SMS itself, and lastSmsTime 0 ensures the first send is not held
		// back.
		RegisterScreen s = open(502);
		s.findViewById(R.id.reg_sms).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The 33-character id is both the SMS text and the stored USER_RANID, so the server can
		// match a reply to this install.
		assertEquals(33, AppState.userRanId.length());
		assertEquals(AppState.userRanId, sms.getText());
		assertEquals("1069000010", sms.getDestinationAddress());
		assertEquals(AppState.userRanId, new CacheDatabase(s).getString("USER_RANID"));
		// After sending, a screen of type 17 starts; a second request soon after starts type 18
		// and sends no SMS.
		assertEquals(17, next().getIntExtra("type", 0));
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		s.findViewById(R.id.reg_get_code).performClick();
		assertEquals(18, next().getIntExtra("type", 0));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void noSimNoSms() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM absent a toast explains why, and no SMS is sent.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		open(502).findViewById(R.id.reg_sms).performClick();
		assertEquals("请检查SIM卡是否插入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void termsBoxes() {
		RegisterScreen s = open(502);
		CheckBox agree = (CheckBox) s.findViewById(R.id.reg_agree);
		CheckBox all = (CheckBox) s.findViewById(R.id.reg_agree_all);
		// Unchecking agree alone sets protocolFlag to 1.
		agree.setChecked(false);
		assertEquals(1, AppState.protocolFlag);
		// Checking all also checks agree and clears both flags; while all stays checked, agree
		// cannot be unchecked.
		all.setChecked(true);
		assertTrue(agree.isChecked());
		assertEquals(0, AppState.protocolFlag);
		assertEquals(0, AppState.protocolFlagAlt);
		agree.setChecked(false);
		assertTrue(agree.isChecked());
		all.setChecked(false);
		assertEquals(1, AppState.protocolFlagAlt);
	}

	@Test
	public void backOutsideTheRegisterPagesCloses() {
		// Page 7 is not a registration page, so back closes the screen.
		RegisterScreen s = open(7);
		s.findViewById(R.id.reg_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void leavingARequiredRegistrationAsksToExit() {
		// With registerFlow set, the back key does not close; it asks, and yes closes the screen
		// and stops the main activity.
		AppState.registerFlow = true;
		RegisterScreen s = open(502);
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(s.isFinishing());
		StartTest.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
		assertFalse(AppState.mainActivity.running);
		// running is restored because mainActivity outlives this test.
		AppState.mainActivity.running = true;
	}

	@Test
	public void serviceLinksDialTheServiceLine() {
		RegisterScreen s = open(500);
		// Every one of the four links starts ACTION_CALL to the same service number.
		for (int id : new int[] { R.id.reg_hint, R.id.reg_link, R.id.reg_tip, R.id.reg_call }) {
			s.findViewById(id).performClick();
			Intent call = next();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:95500", call.getDataString());
		}
	}
}
