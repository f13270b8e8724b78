/*
 * Splits a received packet into the command from bytes 10 and 11 of its 20-byte header, the
 * sequence from bytes 18 and 19, and the body that follows. The data must be at least 20 bytes
 * long, or copying the header throws.
 */
package com.android.dazhihui.net;

import android.util.Log;

import com.android.dazhihui.protocol.PacketReader;

/**
 * 服务器下行数据包
 * 
 */
public final class PacketHeader {
	
	public int cmd = -1;
	public int sequence = -1;
	public byte[] body;

	public PacketHeader(byte[] data) {
		cmd = parseCmd(data);
		Log.i("cmd", String.valueOf(cmd));
		sequence = parseSequence(data);
		body = extractBody(data);
	}
	
	/**
	 * Same in-place nibble swap as PacketBuilder.swapNibbles.
	 */
	public static byte[] swapNibbles( byte[] data ){
		for (int i = 0; i < data.length; ++i) {
			byte c = data[i];
			data[i] = (byte)((c & 0x0F)*16 + (c & 0xF0)/16);
		}

		return data;
	}

	private static int parseCmd(byte[] data) {
		byte[] header = new byte[20];
		for (int i = 0; i < 20; i++) {
			header[i] = data[i];
		}
		byte[] cmd = new byte[] { header[10], header[11] };
		return new PacketReader(cmd).readShort();
	}

	private static int parseSequence(byte[] data) {
		byte[] header = new byte[20];
		for (int i = 0; i < 20; i++) {
			header[i] = data[i];
		}
		byte[] sequence = new byte[] { header[18], header[19] };
		return new PacketReader(sequence).readShort();
	}

	/**
	 * Copies everything after the first 20 bytes; a packet of exactly 20 bytes gives an empty
	 * body.
	 */
	private static byte[] extractBody(byte[] data) {
		final int length = data.length - 20;
		byte[] body = new byte[length];
		for (int i = 0; i < length; i++) {
			body[i] = data[i + 20];
		}
		return body;
	}
}
