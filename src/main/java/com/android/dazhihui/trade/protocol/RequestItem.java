/*
 * Holds one record's bytes with a type (0 trade record, 13 key exchange) and static session state
 * shared by every caller: the agreed key, its sequence number and the server address. It also
 * holds the helpers the key exchange uses: length-prefixed strings, random bytes and seeds from
 * one SecureRandom, and byte comparison. setSessionKey records all three session values at once.
 */
package com.android.dazhihui.trade.protocol;

import com.android.dazhihui.AppState;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The bytes of one trade record on the wire (a {@link ResponseData} as text, or the type-13 key
 * exchange of the login), and the session the key exchange set up.
 * <p>
 * Its bytes are read with {@link #getData()}.
 */
public class RequestItem {

	/** "host:port" of the trade server that handed out the session key; null before. */
	public static String address;

	private static final SecureRandom random = new SecureRandom();
	private static byte[] sessionKey;
	private static int sessionSeq;

	private final int type;
	private final byte[] data;

	public RequestItem(byte[] data) {
		this(0, data);
	}

	/** {@code type} 13 is the login's key exchange; 0 a trade record. */
	public RequestItem(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	/** A string as the key exchange carries it: its UTF-8 length (2 bytes) and bytes. */
	public static byte[] encodeString(String s) {
		// A null string is written like an empty one, as just the two length bytes 00 00.
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[b.length + 2];
		// The length is written little-endian, low byte first: "abc" gives 03 00 61 62 63. Only
		// the low 16 bits of the length are kept.
		out[0] = (byte) b.length;
		out[1] = (byte) (b.length >> 8);
		System.arraycopy(b, 0, out, 2, b.length);
		return out;
	}

	/** The client's 16 random bytes of the key exchange. */
	public static byte[] generateRandomKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	/** A fresh random sequence number for the key exchange. */
	public static int nextSeed() {
		// Any int, negative ones included.
		return random.nextInt();
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/** Keeps the key and sequence number the trade server agreed to; its address is now known. */
	public static void setSessionKey(byte[] key, int seq) {
		sessionKey = key;
		sessionSeq = seq;
		// The address is read from AppState at the moment the key is set, so it names the server
		// the exchange just ran against.
		address = AppState.tradeAddress;
	}

	/** The sequence number of the last key exchange (0 before); trade frames carry it. */
	public static int getSessionSeq() {
		return sessionSeq;
	}
}
