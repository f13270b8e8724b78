/*
 * Reads little-endian values from an InputStream. Shorts and ints are built from single readByte
 * calls, and bodies and strings from a length prefix followed by readBytes. Every read turns end
 * of stream or an IOException into UncheckedIOException, which NetworkResponse catches as a
 * RuntimeException when a frame is short.
 */
package com.android.dazhihui.protocol;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Byte reader, little-endian, the counterpart of {@link RequestPacket}. Reading past the end
 * throws {@link UncheckedIOException}.
 */
public class PacketReader {

	private final InputStream in;

	public PacketReader(InputStream in) {
		this.in = in;
	}

	public PacketReader(byte[] data) {
		this(new ByteArrayInputStream(data));
	}

	/** One byte, 0..255. */
	public int readByte() {
		try {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public int readUnsignedShort() {
		// Java evaluates the operands left to right, so the first byte read is the low one.
		return readByte() | (readByte() << 8);
	}

	public int readShort() {
		return (short) readUnsignedShort();
	}

	public int readInt() {
		return readUnsignedShort() | (readUnsignedShort() << 16);
	}

	/**
	 * A packed int: one byte telling how many bytes follow (0..4), then those bytes,
	 * little-endian, the last one carrying the sign.
	 */
	public int readPackedInt() {
		int n = readByte();
		int v = 0;
		for (int i = 0; i < n; i++) {
			v |= readByte() << (8 * i);
		}
		// Sign-extends from the top byte read. For example, n = 1 with byte 0xFF is shifted left
		// 24 and arithmetically right 24, giving -1; n = 4 already fills the int.
		return n == 0 || n == 4 ? v : (v << (32 - 8 * n)) >> (32 - 8 * n);
	}

	public byte[] readBytes(int length) {
		byte[] b = new byte[length];
		int pos = 0;
		try {
			while (pos < length) {
				// read may return fewer bytes than asked for, so the loop continues until length
				// bytes are in.
				int n = in.read(b, pos, length - pos);
				if (n < 0) {
					throw new EOFException();
				}
				pos += n;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b;
	}

	/** A body as {@link RequestPacket#writeBytes(byte[], int)} writes it. */
	public byte[] readBody(int flag) {
		return readBytes(flag == 1 ? readInt() : readUnsignedShort());
	}

	public String readString() {
		return readString(StandardCharsets.UTF_8.name());
	}

	public String readString(String charset) {
		return new String(readBytes(readUnsignedShort()), Charset.forName(charset));
	}

	/** Skips the 18 bytes of a trade frame's header that come before its body length. */
	public void readHeader() {
		readBytes(18);
	}

	/** Bytes left to read. */
	public int available() {
		try {
			return in.available();
		} catch (IOException e) {
			// An I/O error counts as nothing left, which ends loops that test available() > 0.
			return 0;
		}
	}
}
