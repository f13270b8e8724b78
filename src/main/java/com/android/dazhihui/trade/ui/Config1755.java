/*
 * Two static strings shared across the app; the private constructor means no instance is ever
 * made.
 */
package com.android.dazhihui.trade.ui;

/** The login's settings 1755 and 1756. */
public final class Config1755 {

	private Config1755() {
	}

	public static String value1755;
	public static String value1756;
}
