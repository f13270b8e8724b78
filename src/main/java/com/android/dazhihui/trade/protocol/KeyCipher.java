/*
 * Decrypts with AES in ECB mode without padding through javax.crypto. Data must be a multiple of
 * 16 bytes and the key a valid AES length. Any failure from getInstance, init or doFinal is
 * rethrown as an IllegalStateException.
 */
package com.android.dazhihui.trade.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The block cipher of the login's key exchange: AES-128, ECB, no padding (16 bytes in, 16 out). */
public final class KeyCipher {

	private KeyCipher() {
	}

	/** {@code data} decrypted with the 16-byte {@code key}. */
	public static byte[] decrypt(byte[] data, byte[] key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
