/*
 * Opens the market or trade connection for a SocketHandler on its own thread, retrying up to
 * maxRetries times with a one-second pause after each failed attempt. Each attempt runs under the
 * handler's monitor timer and succeeds only if socketState is still -1 after connect returns,
 * because a monitor timeout can change it meanwhile. On success the client becomes the target's
 * reader and the target's receive loop starts on a new thread. cancel() makes the loop stop and
 * close the client instead of handing it over.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.AppUtil;

final class ConnectThread extends Thread {
	public ConnectThread(SocketHandler s, SocketHandler h) {
		running = true;
		target = null;
		owner = s;
		target = h;
	}

	public final void cancel() {
		running = false;
	}

	@Override
	public final void run() {
		SocketClient client;
		if (target.isTrade()) // 交易
			client = new TradePacketReader();
		else
			// 行情
			client = new SocketClient();

		// retryCount starts at 1 and the finally block raises it after every attempt, so with
		// maxRetries 3 the attempts numbered 1, 2 and 3 run before the loop check stops it.
		owner.retryCount = 1;

		do {
			if (owner.retryCount > owner.maxRetries || !running) {
				break;
			}
			try {
				owner.startMonitor();
				// -1 marks "connecting". If the monitor times out during connect,
				// SocketHandler.onTimeout runs cleanup, which sets -2 and cancels this thread, so
				// the attempt is not taken as a success.
				owner.socketState = -1;
				if (!target.isTrade()) {
					// 连接行情主机
					client.connect(AppState.hqHost, AppState.hqPort);
				} else {
					// 连接交易主机
					client.connect(AppState.tradeHost, AppState.tradePort);
				}
				AppUtil.log("Now end connect");
				owner.stopMonitor();
				if (owner.socketState == -1) {
					owner.socketState = 0;
					break;
				}
			} catch (Exception ex) {
				AppUtil.log((new StringBuilder("connect error : "))
						.append(ex.getMessage()).append(" Times: ")
						.append(owner.retryCount).toString());
				owner.stopMonitor();
				if (owner.retryCount < owner.maxRetries || !running) {
					try {
						Thread.sleep(1000L);
					} catch (Exception exception1) {
					}
				} else {
					owner.socketState = -2;
					owner.reportError("SOCKET_ABNORMITY");
					AppUtil.log("Socket Connect Failed!");
					return;
				}
			} finally {
				owner.retryCount++;
			}
		} while (true);
		if (running) {
			AppUtil.log((new StringBuilder("socketState = "))
					.append(owner.socketState).toString());
			if (owner.socketState == 0) {
				target.reader = client;
				// Resets the receive clock so the monitor's 60-second idle check counts from now.
				owner.monitor.setLastReceive(System.currentTimeMillis());
				// Must be set before the receive thread starts, because SocketHandler.run loops
				// only while it is true.
				owner.running = true;
				(new Thread(target)).start();
				if (owner.listener != null) {
					owner.listener.onConnected(owner);
				}
				AppUtil.log("Socket Connect OK.");
			} else {
				AppUtil.log("Socket Connect Failed.");
			}
		} else {
			// Cancelled: the client may already be connected, so it is closed rather than
			// installed.
			client.disconnect();
		}
		owner.connectThread = null;
	}

	SocketHandler target;
	private boolean running;
	final SocketHandler owner;
}
