/*
 * Shared helpers of the market tests. start points the app at the market server and resets its
 * connection state. await polls a condition while the main looper runs. find, draw, tap and drag
 * locate a view and send it synthetic touch events. The touch helpers call dispatchTouchEvent on
 * the given view directly, so their coordinates are relative to that view, not to the screen.
 */
package com.prinelor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.TableLayout;

import java.util.function.BooleanSupplier;

import stubs.MarketServer;

/** Helpers of the market tests: the stand-in, waiting for replies, touching the drawn controls. */
final class Market {

	private Market() {
	}

	/** Starts the market stand-in on the port the app dials and forgets earlier connections. */
	static void start() throws Exception {
		System.setProperty("dzh.server.host", "127.0.0.1");
		AppState.hqPort = 12346;
		MarketServer.start(AppState.hqPort);
		// These statics outlive a single test, so each test resets them: earlier connections are
		// dropped, the reply timeout is set to 15 s and mainActivity is cleared.
		WindowsManager.disconnectAll();
		WindowsManager.replyTimeout = 15000;
		AppState.mainActivity = null;
	}

	/** Idles until {@code done}, at most 5 s. */
	static void await(BooleanSupplier done) {
		// 100 rounds of 50 ms bound the wait at about 5 s; the assert checks once more, so a
		// condition met during the last round still passes.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Screens.idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static TableLayout table(Activity a) {
		return (TableLayout) a.findViewById(R.id.table_tableLayout);
	}

	/** Entry {@code i} of the list of sub-types under the table. */
	static TextView typeEntry(Activity a, int i) {
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.table_row_2)).getChildAt(0)).getChildAt(i);
	}

	/** The first view of {@code type} on the screen. */
	static <T> T find(Activity a, Class<T> type) {
		return find(a.getWindow().getDecorView(), type);
	}

	/**
	 * Searches depth-first, the parent before its children, so the first match in view order wins;
	 * it returns null when nothing on the screen matches.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the screen once, as it shows before the user can touch it. */
	static void draw(Activity a) {
		a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/** A finger down and up at (x, y) of the view. */
	static void tap(View v, int x, int y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		Screens.idle(0);
	}

	/** A finger down at (x, y1), moved to (x, y2) in steps, and up. */
	static void drag(View v, int x, int y1, int y2) {
		touch(v, MotionEvent.ACTION_DOWN, x, y1);
		for (int i = 1; i <= 10; i++) {
			// Ten moves, each at i/10 of the distance: from y 400 to 0 they land at 360, 320, …,
			// 0, so the last move ends exactly at y2.
			touch(v, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10);
		}
		touch(v, MotionEvent.ACTION_UP, x, y2);
		Screens.idle(0);
	}

	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both now; the event is recycled after dispatch
		// because it came from the obtain pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
