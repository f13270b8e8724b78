/*
 * Static helper that cuts a web address down to its folder.
 */
package com.android.dazhihui.net;

/**
 * Pieces of web addresses.
 */
public final class UrlHelper {

	private UrlHelper() {
	}

	/** The address up to its last '/' (the folder relative links start from), or null. */
	public static String getBase(String url) {
		if (url == null) {
			return null;
		}
		int slash = url.lastIndexOf('/');
		return slash > url.indexOf("://") + 2 ? url.substring(0, slash + 1) : url + "/";
	}
}
