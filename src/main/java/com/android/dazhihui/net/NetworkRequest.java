package com.android.dazhihui.net;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.RequestItem;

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
		return isTrade() ? items : record;
	}

	public RequestItem[] getItems() {
		return items;
	}

	/** The bytes that go on the wire. */
	public byte[] encode() {
		if (isTrade()) {
			return encodeTrade();
		}
		// One market record: '{', type, attribute (8: the body length takes 4 bytes), body, '}'.
		RequestPacket p = new RequestPacket((byte) 0);
		int flag = record.length > 0xFFFF ? 1 : 0;
		p.writeByte('{');
		p.writeShort(recordType);
		p.writeShort(flag == 1 ? 8 : 0);
		p.writeBytes(record, flag);
		p.writeByte('}');
		return p.toByteArray();
	}

	private byte[] encodeTrade() {
		// GAP: trade frame (issue 5): 22-byte header with CRC and body length, then the items.
		return new byte[0];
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

	public int getScreenId() {
		return screenId;
	}

	/** The server kind: 21000, 20000, or 0 for the market. */
	public int getCmd() {
		return type;
	}

	public Object getBody() {
		return getData();
	}
}
