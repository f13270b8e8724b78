/*
 * Writes little-endian ints and raw bytes into a growing buffer. A second form wraps received
 * bytes and hands reads to PacketReader. One instance is used either for writing or for reading,
 * chosen by its constructor. A static helper decodes UTF-8 record text.
 */
package com.android.dazhihui.trade.protocol;

import com.android.dazhihui.protocol.PacketReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian bytes of the login's key exchange: written with {@link #PacketWriter()}, read
 * back with {@link #PacketWriter(byte[])} (through {@link PacketReader}). {@link #decodeString}
 * turns a trade record's bytes into its text.
 */
public class PacketWriter {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Null on an instance built for writing, so the read methods work only after the byte[]
	 * constructor.
	 */
	private final PacketReader in;

	public PacketWriter() {
		in = null;
	}

	public PacketWriter(byte[] data) {
		in = new PacketReader(data);
	}

	/** Writes the bytes as they are (no length). */
	public void writeBytes(byte[] b) {
		out.write(b, 0, b.length);
	}

	public void writeInt(int v) {
		for (int i = 0; i < 4; i++) {
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so shifting by 0, 8, 16
			// and 24 emits the lowest byte first: 0x01020304 goes out as 04 03 02 01.
			out.write(v >> (8 * i));
		}
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public boolean readBoolean() {
		return in.readBoolean();
	}

	public byte[] readBytes(int length) {
		return in.readBytes(length);
	}

	public int readInt() {
		return in.readInt();
	}

	/** The text of a trade record's bytes (UTF-8). */
	public static String decodeString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
