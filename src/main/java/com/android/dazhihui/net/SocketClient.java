/*
 * Keeps one TCP connection and moves raw bytes over it: connect() opens the socket with retries,
 * send() and sendBytes() write requests and reset the timing counters, and receive() polls for a
 * complete response. Responses are read in one of two framings chosen by the address: the trade
 * address gets a checksum-verified frame, and every other address gets a marker-delimited field
 * list. disconnect() clears the connected flag before it closes anything, so later write failures
 * are not thrown.
 */
package com.android.dazhihui.net;

import android.util.Log;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.AppState;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.util.Checksum;
import com.android.dazhihui.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketClient {

	private Socket socket;
	private int errorCode;
	private String host;
	private int port;
	protected InputStream input;
	private OutputStream output;
	private int sendCount = 0;
	/**
	 * Send errors are rethrown while this is true; disconnect() sets it false so failures after
	 * closing are swallowed.
	 */
	private boolean connected = true;
	private int retryCount = 0;
	/**
	 * Time of the last connect or send; receive() measures the response time from it.
	 */
	private long startTime = 0;

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private NetworkRequest pendingRequest = null;

	/**
	 * host:port of the current connection; readResponse compares it with AppState.tradeAddress to
	 * choose the framing.
	 */
	private String address;

	/**
	 * Negative codes are reported as 0.
	 */
	public final int getErrorCode() {
		if (errorCode < 0)
			return 0;
		return errorCode;
	}

	/**
	 * Tries up to three times with a 15-second timeout each. Only timeouts are retried; any other
	 * IOException escapes at once, and a third timeout throws SocketTimeoutException.
	 */
	public final void connect(String host, int port) throws IOException {
		startTime = System.currentTimeMillis();
		int thisTry = 0;
		// This local flag shadows the field and only controls the retry loop.
		boolean connected = false;
		while (!connected) {
			thisTry++;
			if (thisTry > 3) {
				Log.e("SocketClinet", "throw time out exception");
				throw new SocketTimeoutException();
			}
			try {
				socket = new Socket();
				InetSocketAddress socketAddress = new InetSocketAddress(AppConfig.host(host),
						port);
				Log.e("SocketClinet", "socket new connection : " + host + ":"
						+ port);
				socket.connect(socketAddress, 15000);
				connected = true;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			this.address = host + ":" + port;
			Log.e("SocketClinet", "thisTry=" + thisTry);
		}

		socket.setSendBufferSize(1024);
		socket.setReceiveBufferSize(10240);

		socket.setTcpNoDelay(true);

		input = socket.getInputStream();
		output = socket.getOutputStream();
		this.connected = true;
		this.host = host;
		this.port = port;
	}

	/**
	 * 发送数据
	 * 
	 * @param nr
	 * @throws IOException
	 */
	public final void send(NetworkRequest nr) throws IOException {
		// Records nr as the pending request before writing it; a null nr only resets the counters.
		try {
			AppConfig.responseLength = 0;
			startTime = System.currentTimeMillis();
			AppConfig.responseTime = 0;

			if (nr != null) {
				pendingRequest = nr;
				byte[] data = nr.encode();
				output.write(data, 0, data.length);
				output.flush();
			}
		} catch (Exception e) {
			if (connected)
				throw e;
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 * @param dataSize
	 * @throws IOException
	 */
	public final void sendBytes(byte[] data, int dataSize) throws IOException {
		// Writes the first dataSize bytes as given, with no framing added.
		try {

			AppState.lastDataLength = 0;
			startTime = System.currentTimeMillis();
			AppState.lastResponseTime = 0;

			output.write(data, 0, dataSize);
			output.flush();
		} catch (Exception e) {
			if (connected)
				throw e;
		}
	}

	/**
	 * 接收数据
	 */
	public final byte[] receive() {
		// Length and elapsed time are recorded only when a full response was read.
		byte[] response = readResponse();

		if (response != null) {
			AppState.lastDataLength = response.length;
			AppUtil.log("data.length = " + response.length);
			AppState.lastResponseTime = System.currentTimeMillis() - startTime;
		}

		return response;
	}

	/**
	 * 读取数据响应
	 */
	private byte[] readResponse() {

		// A null socket or stream means not yet connected or already disconnected.
		if (socket == null || input == null) {
			return null;
		}

		try {

			// available() makes this a poll: with no bytes waiting it returns null at once instead
			// of blocking.
			if (input.available() > 0) {

				if (!this.address.equals(AppState.tradeAddress)) {
					AppState.debugLog += "socket recieve begin. time = "
							+ (System.currentTimeMillis() - startTime) + "\n";
					AppUtil.log("do responsedata");

					PacketReader reader = new PacketReader(input);
					RequestPacket rp = new RequestPacket((byte) 0);

					// 逐个读取字段，直到遇到 '}' 结束
					while (true) {
						// Each field starts with '{' (123) or ':' (58). '}' (125) ends the
						// response and returns every byte read so far, and any other byte discards
						// the response with null.
						int marker = reader.readByte();
						rp.writeByte(marker);
						if (marker == 125) { // '}'
							return rp.toByteArray();
						}
						if (marker != 123 && marker != 58) { // '{' ':'
							return null;
						}
						int type = reader.readShort();
						int attribute = reader.readShort();
						rp.writeShort(type);
						rp.writeShort(attribute);
						int flag;
						// The mask clears the low three bits, so flag is 1 only for attributes 8
						// to 15: 9 masks to 8 and gives flag 1, while 3 and 17 mask to 0 and 16
						// and give flag 0.
						if ((attribute & 0xfffffff8) == 8) {
							flag = 1;
						} else {
							flag = 0;
						}
						rp.writeBytes(reader.readBody(flag), flag);
					}
				} else {

					return parseResponse(input);

				}
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is always printed; the extra log line with the address appears only
			// for the main server host.
			if (host.equals(AppConfig.mainServerHost)) {
				Log.e("SocketClient + " + host + ":" + port,
						" Parsing data error");
			}
		}
		return null;
	}

	/**
	 * Reads a fixed header (a checksum int, two bytes, three ints, a body length int) and then
	 * packLen body bytes, copying all of it into one buffer so the returned array is the whole
	 * frame. The frame is returned only when Checksum.calculate over the checksummed block equals
	 * the leading int; a mismatch, a negative length or a read failure gives null.
	 */
	protected byte[] parseResponse(InputStream in) {
		try {
			in.available();
			PacketReader reader = new PacketReader(in);
			RequestPacket actualResponse = new RequestPacket((byte) 0);

			// 校验码
			int crc = reader.readInt();
			actualResponse.writeInt(crc);

			actualResponse.writeByte(reader.readByte());
			actualResponse.writeByte(reader.readByte());

			actualResponse.writeInt(reader.readInt());
			actualResponse.writeInt(reader.readInt());
			actualResponse.writeInt(reader.readInt());

			// 包体长度
			int packLen = reader.readInt();
			actualResponse.writeInt(packLen);

			if (packLen < 0) {
				throw new IllegalStateException("Invalid body length: " + packLen);
			}

			// 按实际到达的数据逐字节读取包体
			for (int i = 0; i < packLen; i++) {
				actualResponse.writeByte(reader.readByte());
			}

			byte[] data = actualResponse.toByteArray();

			if (AppConfig.debugTradePacket) {
				System.out.println("Trade Packet CRC Content Start...");
				for (int i = 0; i < data.length; i++) {
					// Prints each byte as two uppercase hex digits, e.g. 10 as "0A".
					String hex = Integer.toHexString(data[i] & 0xFF);
					if (hex.length() == 1) {
						hex = '0' + hex;
					}
					System.out.print(hex.toUpperCase() + " ");
					if (i == data.length - 1) {
						System.out.print("\n");
					}
				}
				System.out.println("Trade Packet CRC Content End...");
			}

			PacketReader frame = new PacketReader(data);

			// Steps past the header, then reads a length-prefixed block that is the input to the
			// checksum.
			frame.readHeader();

			byte[] checksumVerifyData = frame.readBytes(frame.readInt());

			// 对包的crc校验
			if (Checksum.calculate(checksumVerifyData) == crc) {
				return data;
			} else {
				Log.e("NetAddr " + host + ":" + port,
						" Parsing data error, Response dumped!");
				return null;
			}

		} catch (RuntimeException e) {
			Log.e("Data Error", "Reading network data error from NetAddr "
					+ host + ":" + port);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("NetAddr " + host + ":" + port,
					" Parsing data error, Response dumped!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取得挂起的请求
	 */
	public final NetworkRequest getPendingRequest() {
		// The last non-null request given to send(); it stays set after the response arrives.
		return pendingRequest;
	}

	/**
	 * 释放网络链接
	 */
	public final void disconnect() {

		try {
			// Cleared first, so a send that fails after this point is swallowed instead of
			// rethrown.
			connected = false;

			// Each field is nulled after closing, so readResponse returns null until connect()
			// runs again.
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

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
