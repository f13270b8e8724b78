/*
 * Connects a socket through the single-thread sender. The constructor's task opens it and starts a
 * ReceiveThread and a HeartbeatThread, and send queues each write behind that task. ReceiveThread
 * pulls packets with parsePacket and delivers them to screen, which setCallback sets, as does a
 * send with a non-null WindowsManager. disconnect clears the flags that stop both threads, then
 * closes the socket and streams. The static methods make blocking HTTP GETs and parse the reply
 * into lines, fields or key=value pairs.
 */
package com.android.dazhihui.net;

import android.util.Log;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.util.NewsParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 指令链接类
 * <p>
 * Every address goes through {@link AppConfig} (the server-address setting). The socket is
 * connected and written on {@link #sender}, one task at a time in call order, because Android
 * refuses network use on the main thread; replies are read by {@link ReceiveThread}.
 */
public final class TcpClient {

	public Socket socket = null;

	/**
	 * Loop flag for ReceiveThread; set by its constructor and cleared by disconnect.
	 */
	public boolean receiving = false;

	/**
	 * Loop flag for HeartbeatThread; set by its constructor and cleared by disconnect.
	 */
	public boolean heartbeat = false;

	private byte[] cachedHeader = null;

	private byte[] cachedBody = null;

	InputStream input = null;

	private OutputStream output = null;

	/**
	 * Body length from the last 2-byte prefix while that body has not fully arrived; 0 means the
	 * next read starts with a prefix.
	 */
	private int pendingLength = 0;

	/** Connects, then writes each packet, in call order, off the caller's thread. */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	/**
	 * 主窗口管理对像
	 */
	WindowsManager screen;

	/**
	 * 取得SYSMSG数据
	 * 
	 * @param uin
	 * @return 解析后的数据, 失败时返回null
	 */
	public static List fetchSysMsg(String uin) {
		List packets = null;

		String urlString = AppConfig.url("http://203.0.113.20:8080/SysMsg/SysMsg.do?uin=" + uin + "&MsgID=1");

		try {
			URL url = new URL(urlString);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream is = con.getInputStream();

			// Parsed as UTF-8 by NewsParser; any failure, an HTTP error included, gives null.
			packets = NewsParser.parse(is, "UTF-8");

			is.close();
			con.disconnect();
		} catch (Exception ex) {
			packets = null;
		}

		return packets;
	}

	/**
	 * 取得第一步数据
	 * 
	 * @param strid
	 * @return 取得数据时返回true
	 */
	public static boolean login(String strid) {
		boolean success = false;
		String url = AppConfig.url("http://203.0.113.10:8010/login.do?type=3&strid=00" + strid
				+ "&password=000&client=phone");

		// Cleared first, so a failed login leaves PacketBuilder.params null.
		if (PacketBuilder.params != null) {
			PacketBuilder.params = null;
		}

		try {
			java.net.URL urlCon = new java.net.URL(url);

			HttpURLConnection connect = (HttpURLConnection) urlCon.openConnection();
			InputStreamReader stream = new InputStreamReader(connect.getInputStream());
			BufferedReader reader = new BufferedReader(stream);
			String line = null;
			Map params = new HashMap();

			// Each line is split at its first '=': "a=b=c" gives key "a" and value "b=c", and "a="
			// gives an empty value. Lines without '=' are skipped, and a repeated key keeps its
			// last value.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int index = line.indexOf("=");
				if (index < 0) {
					continue;
				}
				String key = line.substring(0, index);
				String value = "";

				if (index < line.length() - 1) {
					index = line.indexOf("=");
					value = line.substring(index + 1, line.length());
				}

				params.put(key, value);
			}

			PacketBuilder.params = params;

			stream.close();
			connect.disconnect();
			// True only if at least one pair was read.
			success = PacketBuilder.params.size() > 0;
		} catch (Exception ex) {
		}

		return success;
	}

	public TcpClient() {
		// Queued first on sender, so every later send runs after the socket is opened. If opening
		// fails, socket stays null and no reader or heartbeat thread starts.
		sender.execute(new Runnable() {
			public void run() {
				if (socket == null) {
					try {
						socket = new Socket(AppConfig.host("203.0.113.10"), 443);
						(new ReceiveThread(TcpClient.this)).start();
						(new HeartbeatThread(TcpClient.this)).start();
					} catch (Exception ex) {
					}
				}
			}
		});
	}

	public final void disconnect() {
		try {
			// The flags are cleared and 20 ms pass before anything is closed, so both loops can
			// see the flags. HeartbeatThread may still be in its nine-second sleep and exits when
			// it wakes.
			receiving = false;
			heartbeat = false;
			try {
				Thread.sleep(20);
			} catch (Exception ex) {
			}

			if (socket != null) {
				socket.close();
				socket = null;
			}

			if (input != null) {
				input.close();
				input = null;
			}

			if (output != null) {
				output.close();
				output = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads one packet: the 2-byte length (kept in {@link #pendingLength} until the packet is
	 * there), then exactly that many bytes, so that a packet of 20 bytes (a bare header) is read
	 * and a following packet stays in the stream for the next call.
	 */
	final byte[] parsePacket(Socket socket, InputStream input) {
		if (socket == null || input == null) {
			return null;
		}

		try {
			// Reads only bytes already buffered, so the call does not wait for data and returns
			// null until enough has arrived. With 1 byte available nothing is read. With 2, the
			// prefix is consumed and its length kept in pendingLength for a later call.
			int bytecount = input.available();

			if (pendingLength == 0 && bytecount >= 2) {
				byte[] header = new byte[2];
				int k = 0;

				while (k < 2) {
					header[k] = (byte) input.read();
					k++;
				}

				PacketReader head = new PacketReader(header);

				pendingLength = head.readUnsignedShort();
				bytecount -= 2;

				Log.i("2bytebag", String.valueOf(pendingLength));
			}

			if (pendingLength > 0 && bytecount >= pendingLength) {
				byte[] data = new byte[pendingLength];
				int k = 0;

				while (k < data.length) {
					data[k] = (byte) input.read();
					k++;
				}

				pendingLength = 0;
				// Only the body is returned, without the prefix, after passing through
				// PacketHeader.swapNibbles.
				return PacketHeader.swapNibbles(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * The third parameter is written before the second; HeartbeatThread passes its length prefix
	 * as header.
	 */
	public final void send(WindowsManager wm, final byte[] data, final byte[] header) {
		if (wm != null) {
			screen = wm;
		}

		sender.execute(new Runnable() {
			public void run() {
				try {
					// The socket options are set again before every write.
					socket.setSendBufferSize(1024);
					socket.setReceiveBufferSize(10240);
					socket.setTcpNoDelay(true);
					output = socket.getOutputStream();
					output.write(header, 0, header.length);
					output.write(data, 0, data.length);
					output.flush();
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * ping操作
	 * 
	 * @param ip
	 * @return 最后一行按"|"拆分的结果
	 */
	public static String[] pingHost(String ip) {
		java.net.URL urlCon = null;
		String urlString = AppConfig.url("http://" + ip);
		String[] fields = null;

		try {
			urlCon = new java.net.URL(urlString);

			HttpURLConnection connect = (HttpURLConnection) urlCon.openConnection();
			InputStreamReader stream = new InputStreamReader(connect.getInputStream());
			BufferedReader reader = new BufferedReader(stream);
			String line = null;

			// Keeps the fields of the last line only; an empty reply or any failure gives null. A
			// last line of "a|b|c" gives three fields.
			while ((line = reader.readLine()) != null) {
				fields = line.split("\\|");
			}

			stream.close();
			connect.disconnect();
		} catch (Exception ex) {
		}

		return fields;
	}

	/**
	 * 取得历史协议的数据
	 * 
	 * @param messageID
	 * @param uid
	 * @param uin
	 * @return 数据行列表, 失败时返回null
	 */
	public static List fetchHistory(int messageID, String uid, String uin) {
		List lines = null;
		String urlString = AppConfig.url("http://203.0.113.10:8080/mobilehistory/gethistory.do?type=child&page="
				+ messageID + "&cuin=" + uid + "&uin=" + uin);

		try {
			java.net.URL urlCon = new java.net.URL(urlString);

			HttpURLConnection connect = (HttpURLConnection) urlCon.openConnection();
			InputStreamReader stream = new InputStreamReader(connect.getInputStream());
			BufferedReader reader = new BufferedReader(stream);
			String line = null;

			lines = new ArrayList();

			// Emptiness is tested before trimming, so a line of only spaces is added as an empty
			// string.
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					lines.add(line.trim());
				}
			}

			stream.close();
			connect.disconnect();
		} catch (Exception ex) {
			lines = null;
		}

		return lines;
	}

	/**
	 * 设置窗口管理类
	 * 
	 * @param wm
	 */
	public final void setCallback(WindowsManager wm) {
		screen = wm;
	}
}
