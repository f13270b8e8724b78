/*
 * Collects bytes in memory through a ByteArrayOutputStream, writing every multibyte value low byte
 * first, and returns them with toByteArray; clear empties the buffer for reuse. The byte
 * constructor leaves type at 0.
 */
package com.android.dazhihui.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Byte writer, little-endian. A string is a 2-byte length and its UTF-8 bytes; a body
 * ({@link #writeBytes(byte[], int)}) is a length (2 bytes for flag 0, 4 for flag 1) and the bytes,
 * as {@link PacketReader#readBody(int)} reads it. Built with a type, it is one market request
 * record of that type ({@link #writeInt(int)}: 4 bytes, {@link #writeByte(int)}: 1 byte).
 */
public class RequestPacket {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int type;

	public RequestPacket(byte unused) {
	}

	public RequestPacket(int type) {
		this.type = type;
	}

	/** The record type given to the constructor. */
	public int getType() {
		return type;
	}

	public void writeByte(int v) {
		out.write(v & 0xFF);
	}

	public void writeShort(int v) {
		out.write(v & 0xFF);
		// Only the low 16 bits are written, so a larger value loses its upper bits.
		out.write((v >> 8) & 0xFF);
	}

	public void writeInt(int v) {
		writeShort(v);
		writeShort(v >> 16);
	}

	public void writeString(String s) {
		// A null string is written exactly as an empty one would be.
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		writeShort(b.length);
		out.write(b, 0, b.length);
	}

	public void writeBytes(byte[] b, int flag) {
		if (flag == 1) {
			writeInt(b.length);
		} else {
			writeShort(b.length);
		}
		out.write(b, 0, b.length);
	}

	public void clear() {
		out.reset();
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
