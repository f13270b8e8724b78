/*
 * Owns one market or trade connection. connect() starts a ConnectThread, which installs a
 * SocketClient as reader and starts run() on its own thread; run() calls receive() every 100 ms
 * and forwards data through ResponseHandler to the listener. socketState is -2 when closed or
 * failed, -1 while connecting and 0 when idle; 2 is added during each receive and 4 during each
 * send, so any value of 0 or more means connected. Every send and receive is timed by a lazily
 * created SocketMonitor, which reports back through onTimeout.
 */
package com.android.dazhihui.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.protocol.TimeoutListener;
import com.android.dazhihui.util.AppUtil;

import java.util.LinkedList;

public final class SocketHandler implements TimeoutListener, Runnable {
	private ResponseHandler responseHandler;
	/**
	 * Set only by ConnectThread after a successful connect; connect() disconnects it and clears
	 * it.
	 */
	SocketClient reader;

	/**
	 * 消息队列
	 */
	private LinkedList queue;

	/**
	 * socket监课对像变量
	 */
	SocketMonitor monitor = null;

	/**
	 * 接收标志
	 */
	volatile boolean running = false;

	/**
	 * socket连接线程
	 */
	ConnectThread connectThread = null;

	/**
	 * socket 连接重试次数
	 */
	int retryCount;

	/**
	 * socket 最大连接重试次数
	 */
	int maxRetries;

	/**
	 * socket 连接成功等事件监听器
	 */
	SocketListener listener = null;

	/**
	 * 1 marks a trade connection (see isTrade); it is also used as the Message what in run().
	 */
	private int tradeMode;

	/**
	 * socket 状态
	 */
	volatile int socketState;

	/**
	 * 行情监课时间间隔(秒)
	 */
	private int monitorInterval;

	private final String responseKey = "response_key";

	/**
	 * 普通接收事件监听器
	 */
	public SocketHandler(SocketListener listener) {
		// The private overload is picked by the char argument; its value is not used.
		this(listener, '\0');
	}

	/**
	 * 交易接收事件监听器
	 */
	public SocketHandler(SocketListener listener, byte trade) {
		this(listener, '\0');
		// The byte value is ignored; choosing this overload alone makes the handler a trade one.
		tradeMode = 1;
	}

	private SocketHandler(SocketListener listener, char flag) {
		responseHandler = new ResponseHandler(this);
		reader = null;
		monitor = null;
		running = false;
		connectThread = null;
		queue = new LinkedList();
		monitorInterval = 10;
		// ConnectThread starts retryCount at 1, so this allows three connect attempts.
		maxRetries = 3;
		this.listener = null;
		// Starts closed, so isConnected stays false until ConnectThread sets 0.
		socketState = -2;

		this.listener = listener;
		socketState = -2;
	}

	void reportError(String msg) {
		if (listener != null) {
			new Exception(msg);
			listener.onError(this);
		}
	}

	private boolean writeBytes(byte[] data, int size) {
		if (!isConnected()) {
			AppUtil.log("Socket is not available.");
			return false;
		}

		try {
			synchronized (this) {
				// Adds 4 while the write runs: from 0 the state is 4 during the send and 0 again
				// after it.
				socketState += 4;
			}
			startMonitor();
			reader.sendBytes(data, size);
			stopMonitor();
			return true;
		} catch (Exception ex) {
			// A failed write marks the connection closed; the finally block then leaves -2 in
			// place instead of subtracting 4.
			socketState = -2;
			stopMonitor();
			reportError("SOCKET_ABNORMITY");
			AppUtil.log("Socket send data failed.");
			return false;
		} finally {
			synchronized (this) {
				if (socketState > -2) {
					socketState -= 4;
				}
			}
		}
	}

	@Override
	public final void onTimeout() {
		AppUtil.log("socket time out");
		// Connected: a send or receive stalled, or 60 s passed without data. The listener decides
		// what to do.
		if (isConnected()) {
			if (listener != null) {
				listener.onTimeout(this);
			}
		} else if (socketState == -1) {
			cleanup();
			if (retryCount >= maxRetries && listener != null) {
				listener.onTimeout(this);
			}
		}
	}

	public final void send(NetworkRequest request) {
		if (!isConnected()) {
			Log.e("SocketHandler", "Socket is not available.");
			return;
		}

		// A request without data is dropped without any log.
		if (request.getData() == null) {
			return;
		}

		if (!isConnected()) {
			Log.e("SocketHandler", "Socket is not available.");
			return;
		}

		try {
			synchronized (this) {
				socketState += 4;
			}
			startMonitor();
			reader.send(request);
			stopMonitor();
		} catch (Exception ex) {
			socketState = -2;
			stopMonitor();
			reportError("SOCKET_ABNORMITY");
			Log.e("SocketHandler", "Socket send data failed.");
		} finally {
			synchronized (this) {
				if (socketState > -2) {
					socketState -= 4;
				}
			}
		}
	}

	public final void sendBytes(byte[] data) {
		if (!isConnected()) {
			AppUtil.log("Socket is not available.");
			return;
		}

		if (data != null) {
			writeBytes(data, data.length);
		}
	}

	public final NetworkRequest getRequest() {
		// Null until a connection has installed a reader.
		return reader == null ? null : reader.getPendingRequest();
	}

	/**
	 * 是否是交易
	 * 
	 * @return 交易连接时返回true
	 */
	public final boolean isTrade() {
		return tradeMode == 1;
	}

	public final void connect() {
		// An earlier attempt that is still running is cancelled; it then closes its own client
		// instead of installing it.
		if (connectThread != null && connectThread.isAlive()) {
			connectThread.cancel();
		}
		if (reader != null) {
			reader.disconnect();
			reader = null;
		}
		connectThread = new ConnectThread(this, this);
		connectThread.start();
	}

	public final boolean isConnected() {
		// Both checks are needed because ConnectThread sets the state to 0 before it installs the
		// reader.
		return socketState >= 0 && reader != null;
	}

	public final void cleanup() {
		try {
			AppUtil.log("...Socket cleanup");
			Log.e("SocketHandler", new StringBuilder("---> ")
					.append(isTrade() ? "Trade " : "Hq ").append("Socket cleanup")
					.toString());
			if (connectThread != null && connectThread.isAlive()) {
				connectThread.cancel();
			}
			if (monitorInterval > 0 && monitor != null) {
				monitor.shutdown();
			}
			monitor = null;
			running = false;
			if (reader != null) {
				reader.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// In finally, so the handler is marked closed even if disconnecting throws.
			socketState = -2;
		}
	}

	public final void startMonitor() {
		if (monitorInterval > 0) {
			// Created once and reused; cleanup drops it, so the next start creates a fresh monitor
			// thread.
			if (monitor == null) {
				AppUtil.logWithTag("SocketMonitor", "monitor start");
				monitor = new SocketMonitor(this, monitorInterval);
				monitor.start();
			}
			// startTiming does nothing while timing is already on, so a nested start keeps the
			// earlier start time.
			this.monitor.startTiming();
		}
	}

	public final void stopMonitor() {
		if (monitorInterval > 0 && monitor != null) {
			monitor.stopTiming();
		}
	}

	/**
	 * 接收网络数据
	 * 
	 * @return 接收到的数据
	 */
	private byte[] receive() {
		byte[] result = null;
		if (!isConnected()) {
			return result;
		}
		try {
			synchronized (this) {
				// Adds 2 while a receive runs. Unlike send, a failure does not set -2, and the
				// finally block always subtracts 2.
				socketState += 2;
			}
			startMonitor(); // 启动监控
			result = reader.receive(); // 接收数据
			// A reader error code other than 0 leaves the timer running, so the monitor will later
			// time the connection out.
			if (reader.getErrorCode() == 0) {
				stopMonitor();
			}
		} catch (Exception ex) {
			stopMonitor();
			if ("PACKAGE_ILLEGIMATE".equals(ex.getMessage())) {
				reportError("PACKAGE_ILLEGIMATE");
			} else {
				reportError("SOCKET_ABNORMITY");
			}
		} finally {
			synchronized (this) {
				socketState -= 2;
			}
		}
		return result;
	}

	@Override
	public final void run() {
		byte[] result = null;
		while (running) {
			try {
				result = receive();
				if (result != null && result.length > 0) {
					// 清掉之前的消息
					responseHandler.removeMessages(tradeMode);
					Message msgReceive = responseHandler.obtainMessage(tradeMode, 1, 1,
							"Message order");
					Bundle b = new Bundle();
					b.putByteArray(responseKey, result);
					msgReceive.setData(b);
					responseHandler.sendMessage(msgReceive); // 添加到主线程消息队列
				}

				// The pause applies after every pass, with or without data. Exceptions, interrupts
				// included, are ignored, so the loop ends only when running is cleared.
				Thread.sleep(100L);
			} catch (Exception ex) {
			}
		}
	}
}
