/*
 * Watchdog thread for a SocketHandler that polls once a second. It calls onTimeout in two cases:
 * while connected, when no data has arrived for 60 seconds (lastReceive), and while timing is on,
 * when more than timeoutMillis have passed since startTiming. Either case fires once and ends the
 * thread, so a new monitor must be started to keep watching.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.TimeoutListener;
import com.android.dazhihui.util.AppUtil;

/**
 * Socket通讯监控类
 * 
 * 
 */
public final class SocketMonitor extends Thread {
	/**
	 * 超时监听器对像
	 */
	private TimeoutListener target;

	/**
	 * alive=true:监控对像存活,alive=false:监控对像失效 默认false
	 */
	private volatile boolean alive = false;

	/**
	 * timing=true:计时器启动运行中 timing=false:计时器停止运行中 默认false
	 */
	private volatile boolean timing = false;

	/**
	 * 最后一次时间标识
	 */
	private long lastTime;

	/**
	 * 超时时间(毫秒)
	 */
	private long timeoutMillis;

	/**
	 * 最后接收时间
	 */
	private long lastReceive;

	private boolean skipCheck = false;

	public SocketMonitor(TimeoutListener listener, int timeoutSecond) {
		// Seconds to milliseconds: SocketHandler's 10 gives 10000.
		timeoutMillis = timeoutSecond * 1000;
		target = listener;
	}

	/**
	 * @param timestamp
	 *            时间设置, 为0时不修改
	 * @return 最后一次时间标识
	 */
	private synchronized long timestamp(long timestamp) {
		// Passing 0 only reads. The method is synchronized, so the long written by startTiming is
		// read whole by run.
		if (timestamp != 0) {
			lastTime = timestamp;
		}
		return lastTime;
	}

	/**
	 * 启动时计
	 */
	public final void startTiming() {
		// Keeps the first start time while timing is on, so overlapping operations are timed from
		// the earliest one.
		if (!timing) {
			timing = true;
			timestamp(System.currentTimeMillis());
		}
	}

	/**
	 * 设置最后接收时间
	 * 
	 * @param time
	 *            接收时间
	 */
	public final void setLastReceive(long time) {
		lastReceive = time;
	}

	/**
	 * 停止计时
	 */
	public final void stopTiming() {
		timing = false;
	}

	/**
	 * 停止监控线程
	 */
	public final void shutdown() {
		alive = false;
	}

	@Override
	public final void run() {
		// 监控对像,启用状态
		alive = true;

		// 计时器,停止状态
		timing = false;

		// 获取计时器时间,当前时钟
		lastTime = System.currentTimeMillis();

		while (alive) {
			// The cast requires the listener to be a SocketHandler.
			if (((SocketHandler) target).isConnected()) {
				// 当前时间
				long currentTime = System.currentTimeMillis();
				// skipCheck=false AND
				// 当前时间-最后接收数据时间差>=1分钟
				if (!skipCheck && ((currentTime - lastReceive) / 1000L) >= 60) {
					AppUtil.logWithTag("SocketMonitor", "availabel moniter time out");

					// 超时处理器方法
					target.onTimeout();

					// 计时器,停止状态
					timing = false;

					// 监控对像失效
					alive = false;
					// Unlike the timing case below, this leaves the loop at once, without the
					// final sleep.
					break;
				}
			}

			// 当计时器启动 AND 当前时间-最后时间标识>超时时间
			if (timing && (System.currentTimeMillis() - timestamp(0) > timeoutMillis)) {
				AppUtil.logWithTag("SocketMonitor", "timing moniter time out");

				// 超时处理器方法
				target.onTimeout();

				// 计时器,停止状态
				timing = false;

				// 监控对像失效
				alive = false;
			}

			try {
				sleep(1000L);
			} catch (InterruptedException ex) {
			}
		}
	}
}
