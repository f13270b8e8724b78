/*
 * Hosts activities for the tests. start builds an activity with Robolectric, then follow starts in
 * turn every activity it asked to open, so callers always get the screen in front. idle advances
 * the paused main looper. For a nonzero duration it also sleeps in real time, so replies from
 * socket threads can arrive and be posted. texts and png both read what a screen shows, starting
 * from the window's decor view.
 */
package com.prinelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app the way the host does: starts a screen, follows the screens it opens, lets the
 * main looper run while replies come, and reads what a screen shows.
 */
public final class Screens {

	private Screens() {
	}

	/** Starts the activity of {@code intent} and follows the screens it opens; returns the last. */
	public static Activity start(Intent intent) {
		Activity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		return follow(a);
	}

	public static Activity start(Class<? extends Activity> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Loads the intent's component class by reflection; an intent built from a class
			// always names one.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts each screen opened since, in turn; returns the last one started (or {@code from}). */
	public static Activity follow(Activity from) {
		Activity current = from;
		idle(0);
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// An intent without a component cannot be built into an activity here, so it is
			// skipped.
			if (next.getComponent() == null) {
				continue;
			}
			// Each started activity replaces current even if it finishes at once; idle lets it run
			// posted work, which may start the next one.
			current = Robolectric.buildActivity(classOf(next), next).setup().get();
			idle(0);
		}
		return current;
	}

	/** Hands the result of {@code finished} to {@code caller}, which started it for one, as the host does; returns the screen then in front. */
	public static Activity returnTo(Activity caller, Activity finished) {
		// receiveResult delivers to caller the result code and data that finished set; follow then
		// starts whatever caller opens in response.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		return follow(finished);
	}

	/** Runs the main looper for {@code millis} of app time, in steps, so that replies arrive. */
	public static void idle(long millis) {
		// The end time is wall-clock; with millis 0 the do loop runs once and only drains tasks
		// already due.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (millis > 0) {
				try {
					// Each round sleeps 20 ms of real time, then moves the looper clock on by 20
					// ms, so app time and wall time advance together; idle(500) runs at most about
					// 25 rounds.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, without setting the interrupt flag again.
					return;
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The texts the screen shows, in view order, with those of a dialog on top. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		// Only the latest dialog is read, and only while it still shows; its texts come after the
		// screen's.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			collect(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void png(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// A decor view that was never laid out has size 0, so 480×800 is used, the same size
		// Market.draw uses.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
