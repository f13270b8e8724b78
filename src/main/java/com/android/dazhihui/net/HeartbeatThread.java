/*
 * Keeps a TcpClient connection alive by sending a heartbeat packet every nine seconds until the
 * client's heartbeat flag is cleared, which disconnect does.
 */
package com.android.dazhihui.net;

/**
 * 心跳处理类
 * 
 * 
 */
final class HeartbeatThread extends Thread {
	final TcpClient client;

	/**
	 * socket连接对像,心跳线程
	 * 
	 * @param tc
	 */
	public HeartbeatThread(TcpClient tc) {
		super();
		client = tc;
		client.heartbeat = true;
	}

	@Override
	public final void run() {
		while (client.heartbeat) {
			try {
				Thread.sleep(9000); // 效验周期 9秒
			} catch (Exception ex) {
			}

			try {
				// Rechecks the flag after the sleep, so no packet is queued on a connection that
				// was closed meanwhile.
				if (!client.heartbeat) {
					return;
				}

				byte[] head = PacketBuilder.buildHeartbeat();

				// 包长度
				byte[] length = PacketBuilder.buildLengthPrefix(head);

				byte[] header = PacketBuilder.swapNibbles(head);

				// send writes its third argument first, so the length prefix goes out ahead of the
				// swapped heartbeat bytes.
				client.send(null, header, length);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
