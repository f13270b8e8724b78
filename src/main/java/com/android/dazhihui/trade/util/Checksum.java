/*
 * Computes a CRC-32 over the whole array.
 */
package com.android.dazhihui.trade.util;

import java.util.zip.CRC32;

/** The check value of a trade frame: CRC-32. */
public final class Checksum {

	private Checksum() {
	}

	public static int calculate(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		// The cast keeps the low 32 bits, so sums above 0x7FFFFFFF come back negative.
		return (int) crc.getValue();
	}
}
