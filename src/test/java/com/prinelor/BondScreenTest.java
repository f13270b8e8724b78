/*
 * Opens the bond tables against Market, started before each test, and reads the rows of the
 * TableLayout, where column 0 is the name, 1 the latest price and 16 the code. It checks the order
 * sent, sorting by a tapped header, the other bond type, and the layout when turned sideways.
 */
package com.prinelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The bond tables (债券) against the market stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BondScreenTest {

	@Before
	public void setUp() throws Exception {
		Market.start();
	}

	/**
	 * getRows holds each row as a String array.
	 */
	static String[] row(TableLayout t, int i) {
		return (String[]) t.getRows().elementAt(i);
	}

	@Test
	public void showsTheBondsRankedAndSortsThemByTheColumnTapped() {
		// screenId 20013 opens the first bond type with four rows.
		Activity screen = MarketScreensTest.open(BondScreen.class, 20013);
		TableLayout table = Market.table(screen);
		Market.await(() -> table.getDataCount() == 4);
		assertTrue(Screens.texts(screen).contains("债券"));
		// 涨幅 from high to low, as the stand-in sorted them
		assertEquals("16国债19", row(table, 0)[0]);
		assertEquals("103.612", row(table, 0)[1]);
		assertEquals("SH019547", row(table, 0)[16]);
		assertEquals("21国债07", row(table, 3)[0]);

		// 最新, from high to low; again: from low to high
		Market.tap(table, 200, 54);
		Market.await(() -> "21国债07".equals(row(table, 1)[0]));
		Market.tap(table, 200, 54);
		Market.await(() -> "23国债20".equals(row(table, 0)[0]));
	}

	@Test
	public void theOtherBondTypeOpensFromTheListUnderTheTable() {
		Activity screen = MarketScreensTest.open(BondScreen.class, 20013);
		Market.await(() -> Market.table(screen).getDataCount() == 4);
		// Entry 1 of the type list under the table opens the other bond type with three rows.
		TextView other = Market.typeEntry(screen, 1);
		assertEquals("深证国债", other.getText().toString());
		other.performClick();
		Activity sz = Screens.follow(screen);
		TableLayout table = Market.table(sz);
		Market.await(() -> table.getDataCount() == 3);
		assertEquals("SZ101923", row(table, 0)[16]);
	}

	@Test
	public void turnedSidewaysItHidesTheBarsUnderTheTable() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondScreen.class).putExtra("screenId", 20023);
		ActivityController<BondScreen> c = Robolectric.buildActivity(BondScreen.class, intent).setup();
		Market.await(() -> Market.table(c.get()).getDataCount() == 3);
		// The landscape qualifier and a configuration change turn the screen; orientation becomes
		// 1, both bars under the table are hidden, and the three rows are kept.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(1, c.get().orientation);
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.table_btnbar).getVisibility());
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.table_button).getVisibility());
		assertEquals(3, Market.table(c.get()).getDataCount());
	}
}
