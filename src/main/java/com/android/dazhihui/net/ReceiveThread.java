package com.android.dazhihui.net;

final class ReceiveThread extends Thread {

	public ReceiveThread(TcpClient tc) {
		client = tc;
		client.receiving = true;
	}

	@Override
	public final void run() {
		while (client.receiving) {
			try {
				if (client.socket != null) {
					client.input = client.socket.getInputStream();
				}

				byte[] result = client.parsePacket(client.socket, client.input);

				if (result != null) {
					PacketHeader header = new PacketHeader(result);

					if (client.m_pWinMgr != null) {
						client.m_pWinMgr.handlePacket(header);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}

			try {
				Thread.sleep(10L);
			} catch (Exception ex) {
			}
		}
	}

	final TcpClient client;
}
