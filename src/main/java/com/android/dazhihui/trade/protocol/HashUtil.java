/*
 * Digests bytes with the platform's MD5 MessageDigest, giving 16 bytes; a missing algorithm is
 * rethrown as an unchecked IllegalStateException.
 */
package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;

/** The hash of the login's key exchange: MD5 (16 bytes, the session key). */
public final class HashUtil {

	private HashUtil() {
	}

	public static byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
