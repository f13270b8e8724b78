/*
 * Drives the one-second tick by reposting itself on a Handler. Each run sends message 0 to
 * MainMessageHandler and schedules the next run, and this repeats until running turns false.
 */
package com.android.dazhihui;

/**
 * Holder of the periodic tick: it owns the {@link MainMessageHandler} and posts it one message a
 * second while the app runs; the tick works on {@link #currentScreen}, the screen in front (set by
 * {@link WindowsManager#onResume()}). Built with {@code new} by the launcher, not started as an
 * Activity.
 */
public class MainActivity implements Runnable {

	/** Milliseconds between two ticks. */
	public static final int TICK = 1000;

	public boolean running = true;
	public long lastActiveTime;
	public long lastSyncTime;
	public WindowsManager currentScreen;
	final MainMessageHandler handler;

	public MainActivity() {
		// A restart of the launcher replaces the holder: the one before stops ticking.
		if (AppState.mainActivity != null) {
			AppState.mainActivity.running = false;
		}
		handler = new MainMessageHandler(this);
		// The first tick comes one TICK after construction, not at once.
		handler.postDelayed(this, TICK);
	}

	public void run() {
		// Once running is false, the chain ends: no message is sent and nothing is reposted, so a
		// replaced holder stops for good.
		if (running) {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, TICK);
		}
	}

	/** Called before each frame of the current screen. */
	public void prepareFrame() {
	}
}
