/*
 * Polls a TcpClient's socket every 10 ms while its receiving flag is set. Each complete packet
 * from parsePacket becomes a PacketHeader and is handed to the client's WindowsManager on the
 * Android main thread. parsePacket returns null until a whole packet has arrived, so most passes
 * deliver nothing.
 */
package com.android.dazhihui.net;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.WindowsManager;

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

				// On an exception the continue below skips the 10 ms sleep, so the stream is
				// polled again at once.
				byte[] result = client.parsePacket(client.socket, client.input);

				if (result != null) {
					final PacketHeader header = new PacketHeader(result);
					// Copied into a final local, so the posted task uses the screen that was set
					// when the packet arrived.
					final WindowsManager wm = client.screen;

					// The screen gets the packet on the main thread.
					if (wm != null) {
						main.post(new Runnable() {
							public void run() {
								wm.handlePacket(header);
							}
						});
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

	private final Handler main = new Handler(Looper.getMainLooper());
}
