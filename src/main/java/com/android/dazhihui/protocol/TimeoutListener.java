/*
 * A single callback with no arguments, so the listener must already know which operation it
 * watches.
 */
package com.android.dazhihui.protocol;

/** Told when a socket operation or the wait for data runs out of time. */
public interface TimeoutListener {
	void onTimeout();
}
