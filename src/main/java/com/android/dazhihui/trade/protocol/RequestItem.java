package com.android.dazhihui.trade.protocol;

/**
 * The bytes of one trade record on the wire.
 */
public class RequestItem {

	private final int type;
	private final byte[] data;

	public RequestItem(byte[] data) {
		this(0, data);
	}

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
}
