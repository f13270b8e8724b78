/*
 * Opens the settings list of the main menu and clicks its rows by position, checking the screen
 * each starts, the option dialogs that change MainMenuScreen fields, the version check and the
 * rows that need a login. The position each row holds in the list is what ties it to its action.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.trade.ui.TradeBrowser;
import com.prinelor.R;
import com.prinelor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings list of the main menu, row by row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	MainMenuScreen menu;

	@Before
	public void open() {
		menu = (MainMenuScreen) Screens.start(MainMenuScreen.class);
		// The list shows only after showSettings, and idling lets it lay out before rows are
		// clicked.
		menu.showSettings();
		Screens.idle(0);
	}

	Intent row(int position) {
		ListView list = (ListView) menu.findViewById(R.id.mainmenu_settings);
		// getChildAt needs the row laid out, which the idle in the setup ensures.
		list.performItemClick(list.getChildAt(position), position, position);
		Screens.idle(0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void networkHostAndContactPages() {
		CacheDatabase db = new CacheDatabase(menu);
		// The stored GPRS_CHOICE is passed on as the gprs extra.
		db.putInt("GPRS_CHOICE", 3);
		Intent i = row(0);
		assertEquals(NetSelectScreen.class.getName(), screen(i));
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals(3, i.getIntExtra("gprs", 0));
		i = row(1);
		assertEquals(SelectHostActivity.class.getName(), screen(i));
		assertTrue(i.getBooleanExtra("host_setting", false));
		i = row(12);
		assertEquals(TradeBrowser.class.getName(), screen(i));
		assertEquals("http://news.example/wap/news/intro/qsxx/lxwm/8661.html", i.getStringExtra("B_URL"));
		i = row(10);
		assertEquals(WarnActivity.class.getName(), screen(i));
		assertEquals(2, i.getIntExtra("type", 0));
	}

	/**
	 * A depth-first search returns the first CheckBox under v, or null if there is none.
	 */
	static CheckBox box(View v) {
		if (v instanceof CheckBox) {
			return (CheckBox) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CheckBox b = box(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void optionDialogsToggleTheirSetting() {
		// Rows and titles are paired by index; clicking the first box of each dialog toggles its
		// setting.
		int[] rows = { 8, 2, 7, 6 };
		String[] titles = { "实时解盘弹出设置", "刷新频率设置", "F10信息设置", "默认开机页设置" };
		for (int i = 0; i < rows.length; i++) {
			row(rows[i]);
			assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			box(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
		}
		// The values after one toggle each: alertFlags[0] 1, autoRefreshMode 1, pushMode 2,
		// proxyMode 4.
		assertEquals(1, menu.alertFlags[0]);
		assertEquals(1, menu.autoRefreshMode);
		assertEquals(2, menu.pushMode);
		assertEquals(4, menu.proxyMode);
	}

	@Test
	public void versionCheck() {
		// When the latest version equals the current one, screenId 3 and the up-to-date message
		// are given; a newer one gives screenId 2.
		AppState.latestVersion = "6.30";
		Intent i = row(9);
		assertEquals(BulletScreen.class.getName(), screen(i));
		assertEquals(3, i.getIntExtra("screenId", 0));
		assertEquals("您当前版本为: 6.30 您已经是最新版本！", AppState.updateMessage);
		AppState.latestVersion = "6.31";
		assertEquals(2, row(9).getIntExtra("screenId", 0));
		BulletScreen b = (BulletScreen) Screens.start(new Intent(menu, BulletScreen.class));
		assertEquals(AppState.updateMessage, ((TextView) b.findViewById(R.id.bullet_text)).getText().toString());
		// latestVersion is static, so it is put back for later tests.
		AppState.latestVersion = "6.30";
	}

	@Test
	public void watchListRowsAskForALoginAndRefreshAllRereadsTheSettings() {
		// Rows 3 to 5 only ask for a login, and each dialog is dismissed before the next.
		for (int r = 3; r <= 5; r++) {
			row(r);
			assertTrue(Screens.texts(menu).contains("请先登录"));
			ShadowDialog.getLatestDialog().dismiss();
		}
		String host = AppState.hqHost;
		AppState.hqHost = "203.0.113.36";
		// Row 11 rereads the settings, so row 1 shows the host set just before; the old host is
		// restored afterwards.
		row(11);
		ListView list = (ListView) menu.findViewById(R.id.mainmenu_settings);
		assertEquals("203.0.113.36", ((TextView) list.getChildAt(1).findViewById(R.id.listele2_tx02)).getText().toString());
		AppState.hqHost = host;
	}
}
