/*
 * Stores a reply frame and parses it lazily in one of two ways, chosen by cmd. With cmd 0 the
 * frame holds market records, which records() indexes once as {type, start, length} triples. Any
 * other cmd means a trade frame, which is read straight into RequestItem objects. Parsed results
 * stay cached until setPayload replaces the frame. A cache built before setCmd changes is kept, so
 * cmd has to be set before the first getItems or getData call.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.trade.protocol.RequestItem;

import java.util.ArrayList;

/**
 * A reply: the frame as it came ({@link #setPayload(byte[])}) and the id of the request it
 * answers. A reply without payload means that none came (connection failed or timed out): its
 * {@link #getItems()} is null.
 */
public class NetworkResponse {

	private int sequence;
	private Object body;
	private int cmd;
	private byte[] payload;
	private RequestItem[] items;
	private ArrayList<int[]> records;

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
		// Drops the parsed caches so that the next read parses the new frame.
		this.items = null;
		this.records = null;
	}

	/** The id given to sendRequest with the request this answers. */
	public int getRequestId() {
		return sequence;
	}

	/** The records of the reply (trade records, or the market records by type); null when no reply came. */
	public RequestItem[] getItems() {
		if (items == null && payload != null && cmd == 0) {
			items = new RequestItem[records().size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = new RequestItem(records().get(i)[0], body(records().get(i)));
			}
		} else if (items == null && payload != null) {
			// The frame as NetworkRequest writes it: 22 bytes of header, then type, length, bytes per item.
			ArrayList<RequestItem> list = new ArrayList<RequestItem>();
			PacketReader r = new PacketReader(payload);
			r.readBytes(22);
			while (r.available() > 0) {
				int type = r.readInt();
				list.add(new RequestItem(type, r.readBody(1)));
			}
			items = list.toArray(new RequestItem[list.size()]);
		}
		return items;
	}

	// ---------------------------------------------------------------- market records

	/** Offsets of the market records: {type, body start, body length}. */
	private ArrayList<int[]> records() {
		if (records == null) {
			records = new ArrayList<int[]>();
			if (payload != null && cmd == 0) {
				PacketReader r = new PacketReader(payload);
				int pos = 0;
				try {
					// Stops at the first byte that is neither '{' nor ':', such as the closing
					// '}', or at the end of the payload.
					while (pos < payload.length && (payload[pos] == '{' || payload[pos] == ':')) {
						r.readByte();
						int type = r.readShort();
						// An attribute of 8 (its low three bits ignored) means a 4-byte length
						// follows; otherwise a 2-byte length follows. For example, a record with
						// attribute 0 has its body start 7 bytes after its marker (1 + 2 + 2 + 2).
						int flag = (r.readShort() & 0xfffffff8) == 8 ? 1 : 0;
						int length = flag == 1 ? r.readInt() : r.readUnsignedShort();
						pos += 5 + (flag == 1 ? 4 : 2);
						// pos now points at the body's first byte, so body() can later copy the
						// record out of the payload without reading it again.
						records.add(new int[] { type, pos, length });
						r.readBytes(length);
						pos += length;
					}
				} catch (RuntimeException e) {
					// a short frame: keep the whole records read so far
				}
			}
		}
		return records;
	}

	/** Type of the first market record, or -1. */
	public int getType() {
		return records().isEmpty() ? -1 : records().get(0)[0];
	}

	/** Body of the first market record, or null. */
	public byte[] getData() {
		return records().isEmpty() ? null : body(records().get(0));
	}

	/** Body of the first market record of {@code type}, or null. */
	public byte[] getData(int type) {
		for (int[] rec : records()) {
			if (rec[0] == type) {
				return body(rec);
			}
		}
		return null;
	}

	private byte[] body(int[] rec) {
		byte[] b = new byte[rec[2]];
		System.arraycopy(payload, rec[1], b, 0, rec[2]);
		return b;
	}
}
