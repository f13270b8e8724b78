/*
 * Holds either a list of RequestItem records with a server kind, or the bytes of one RequestPacket
 * with its record type, and turns them into the bytes that are sent. encode chooses the format
 * through isTrade: trade kinds get a CRC-checked little-endian frame, and everything else gets
 * market records built by writeRecord. setOwner records the screen and the id a reply goes back
 * to. getData returns the items or the copied record, depending on which constructor was used.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.util.Checksum;

/**
 * One request to the market server (a {@link RequestPacket} record) or to the trade server (trade
 * records of kind 21000, or the key exchange of kind 20000). The reply reaches the screen that sent
 * it with the id given to {@link WindowsManager#sendRequest(NetworkRequest, int)}.
 */
public class NetworkRequest {

	private RequestItem[] items;
	private int type;
	private final int screenId;
	private int recordType;
	private byte[] record;
	private WindowsManager owner;
	private int sequence;

	public NetworkRequest(RequestItem[] items, int type, int screenId) {
		this.items = items;
		this.type = type;
		this.screenId = screenId;
	}

	/** A market request; the packet's bytes are copied, so it may be reused at once. */
	public NetworkRequest(RequestPacket packet, int screenId) {
		// Only record, recordType and screenId are set here. type stays 0, so isTrade is false and
		// encode writes this as a market record.
		this.recordType = packet.getType();
		this.record = packet.toByteArray();
		this.screenId = screenId;
	}

	/** Whether it goes to the trade server. */
	public boolean isTrade() {
		return type == 21000 || type == 20000;
	}

	/** What is sent, or null when there is nothing to send. */
	public Object getData() {
		// A trade request, or an item request without a record, yields the item array; a packet
		// request yields the copied record bytes.
		return isTrade() || record == null ? items : record;
	}

	/** The bytes that go on the wire. */
	public byte[] encode() {
		if (isTrade()) {
			return encodeTrade();
		}
		// Market records: '{' (':' for each further one), type, attribute (8: the body length takes
		// 4 bytes), body; then '}'. A request of items (e.g. kind 1904) sends one record per item.
		RequestPacket p = new RequestPacket((byte) 0);
		if (record != null) {
			writeRecord(p, '{', recordType, record);
		} else {
			for (int i = 0; i < items.length; i++) {
				writeRecord(p, i == 0 ? '{' : ':', items[i].getType(), items[i].getData());
			}
		}
		p.writeByte('}');
		return p.toByteArray();
	}

	private static void writeRecord(RequestPacket p, int marker, int type, byte[] body) {
		// A body longer than 65535 bytes needs a 4-byte length, and a shorter one gets 2 bytes;
		// the attribute written next tells the reader which.
		int flag = body.length > 0xFFFF ? 1 : 0;
		p.writeByte(marker);
		p.writeShort(type);
		p.writeShort(flag == 1 ? 8 : 0);
		p.writeBytes(body, flag);
	}

	/**
	 * A trade frame, little-endian: a 22-byte header (CRC-32 at 0 over bytes 4.. to the end, the
	 * version 1 at 4, the item count at 5, the kind at 6, the session's sequence number at 10, the
	 * screen id at 14, the body length at 18), then the body: per item its type (4 bytes), length
	 * (4 bytes) and bytes. Replies come in the same frame ({@link NetworkResponse#getItems()}).
	 */
	private byte[] encodeTrade() {
		RequestPacket body = new RequestPacket((byte) 0);
		for (RequestItem item : items) {
			body.writeInt(item.getType());
			body.writeBytes(item.getData(), 1);
		}
		byte[] b = body.toByteArray();
		RequestPacket p = new RequestPacket((byte) 0);
		p.writeByte(1);
		p.writeByte(items.length);
		p.writeInt(type);
		p.writeInt(RequestItem.getSessionSeq());
		p.writeInt(screenId);
		p.writeInt(b.length);
		byte[] head = p.toByteArray();
		// The frame keeps its first four bytes free for the checksum, which can only be computed
		// once the header and body behind it are in place.
		byte[] frame = new byte[4 + head.length + b.length];
		System.arraycopy(head, 0, frame, 4, head.length);
		System.arraycopy(b, 0, frame, 4 + head.length, b.length);
		byte[] checked = new byte[frame.length - 4];
		System.arraycopy(frame, 4, checked, 0, checked.length);
		int crc = Checksum.calculate(checked);
		for (int i = 0; i < 4; i++) {
			// Writes the CRC low byte first, matching the little-endian header; for example,
			// 0x11223344 is written as 44 33 22 11.
			frame[i] = (byte) (crc >> (8 * i));
		}
		return frame;
	}

	public void setOwner(WindowsManager owner, int id) {
		this.owner = owner;
		this.sequence = id;
	}

	public WindowsManager getOwner() {
		return owner;
	}

	/** The id the reply is handed back with. */
	public int getSequence() {
		return sequence;
	}

	/** The server kind: 21000, 20000, or 0 for the market. */
	public int getCmd() {
		return type;
	}
}
