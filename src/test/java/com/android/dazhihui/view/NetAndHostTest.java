/*
 * Drives the network choice screen and the market host choice, and reads back what each stores in
 * CacheDatabase and AppState. A proxy is stored only when both host and port are filled. A host
 * choice takes effect as soon as its radio button is checked.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.cache.CacheDatabase;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Network choice from the settings, and the market host choice. */
@RunWith(RobolectricTestRunner.class)
public class NetAndHostTest {

	@Test
	public void networkChoiceWithProxyIsStored() {
		// netType is set first so the check below shows that confirming leaves it untouched.
		AppState.netType = 2;
		// gprs 2 preselects the second radio button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetSelectScreen.class).putExtra("type", 1).putExtra("gprs", 2);
		NetSelectScreen s = (NetSelectScreen) Screens.start(intent);
		assertTrue(((RadioButton) s.findViewById(R.id.netRadio2)).isChecked());
		// The proxy fields stay hidden until net_proxy is clicked.
		assertEquals(View.GONE, s.findViewById(R.id.net_proxy_host).getVisibility());
		((RadioButton) s.findViewById(R.id.netRadio1)).setChecked(true);
		s.findViewById(R.id.net_proxy).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.net_proxy_host).getVisibility());
		((TextView) s.findViewById(R.id.net_proxy_host)).setText("10.0.0.172");
		((TextView) s.findViewById(R.id.net_proxy_port)).setText("80");
		// Confirming stores the choice, proxy host and port, closes the screen and starts no
		// other.
		s.findViewById(R.id.net_confirm).performClick();
		CacheDatabase db = new CacheDatabase(s);
		assertEquals(1, db.getInt("GPRS_CHOICE"));
		assertEquals("10.0.0.172", db.getString("WIFI_PROXY"));
		assertEquals(80, db.getInt("WIFI_PORT"));
		assertTrue(s.isFinishing());
		assertEquals(2, AppState.netType);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aProxyWithoutAPortKeepsTheScreenOpen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetSelectScreen.class).putExtra("type", 1).putExtra("gprs", 2);
		NetSelectScreen s = (NetSelectScreen) Screens.start(intent);
		((RadioButton) s.findViewById(R.id.netRadio1)).setChecked(true);
		s.findViewById(R.id.net_proxy).performClick();
		((TextView) s.findViewById(R.id.net_proxy_host)).setText("10.0.0.172");
		// With a host but no port, confirming keeps the screen open and nothing is stored.
		s.findViewById(R.id.net_confirm).performClick();
		assertFalse(s.isFinishing());
		assertNull(new CacheDatabase(s).getString("WIFI_PROXY"));
	}

	@Test
	public void hostChoiceSwitchesTheMarketHost() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHostActivity.class).putExtra("host_setting", true);
		SelectHostActivity a = Robolectric.buildActivity(SelectHostActivity.class, intent).setup().get();
		((RadioButton) a.findViewById(R.id.hostRadio4)).setChecked(true);
		assertEquals("203.0.113.34", AppState.hqHost);
		assertEquals(12346, AppState.hqPort);
		CacheDatabase db = new CacheDatabase(a);
		assertEquals(3, db.getInt("ACCOUNT_28"));
		assertEquals("0", db.getString("UPDATEIP"));
		// Started without host_setting, the screen still preselects the stored choice.
		a = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
		assertTrue(((RadioButton) a.findViewById(R.id.hostRadio4)).isChecked());
		((RadioButton) a.findViewById(R.id.hostRadio2)).setChecked(true);
		assertEquals("203.0.113.34", AppState.hqHost);
		assertEquals(1, db.getInt("ACCOUNT_28"));
	}
}
