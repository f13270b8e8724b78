/*
 * Lists the selectable market hosts as fixed strings.
 */
package com.android.dazhihui;

/**
 * The market hosts the app ships with, "address:port" each, in the order of the radio buttons of
 * {@link SelectHostActivity}; entry 0 is the default market host ({@link AppState#hqHost}).
 */
public final class HostList {

	private HostList() {
	}

	/**
	 * SelectHostActivity labels its radio buttons from this array by position, so this array and
	 * the buttons must stay six each.
	 */
	public static final String[] entries = { "203.0.113.30:12346", "203.0.113.32:12346", "203.0.113.33:12346",
			"203.0.113.34:12346", "203.0.113.35:12346", "203.0.113.36:12346" };
}
