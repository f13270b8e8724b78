/*
 * Holds the network layer's debug flags and last-response figures, and rewrites server hosts.
 * host() and url() put the dzh.server.host property in place of a host whenever that property is
 * non-empty, and they leave ports and paths unchanged.
 */
package com.android.dazhihui;

/**
 * Build switches of the network layer, and the server-address setting: when the JVM system
 * property {@code dzh.server.host} is set (tests and the launcher set it to 127.0.0.1), every
 * server the app dials — market, trade, the chat socket and the chat HTTP calls — is reached on
 * that host instead of the one the code names; the ports stay.
 */
public final class AppConfig {

	private AppConfig() {
	}

	public static boolean debug = false;
	public static boolean debugTradePacket = false;
	public static String mainServerHost = AppState.hqHost;
	public static int responseLength;
	public static long responseTime;

	/** The host to dial for {@code host}. */
	public static String host(String host) {
		String over = System.getProperty("dzh.server.host");
		// An empty property counts as unset, so the host named by the code is kept.
		return over == null || over.length() == 0 ? host : over;
	}

	/** {@code url} with its host replaced as {@link #host(String)} says. */
	public static String url(String url) {
		int start = url.indexOf("://") + 3;
		int end = start;
		while (end < url.length() && ":/?".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return url.substring(0, start) + host(url.substring(start, end)) + url.substring(end);
	}
}
