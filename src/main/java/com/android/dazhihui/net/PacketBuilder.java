/*
 * Builds the outgoing binary packets for login, handshake, heartbeat and session ping, each a
 * common header followed by a command-specific body, plus a separate length prefix. Every builder
 * reads the account number from the static params map, so params must hold "uin" as a decimal
 * integer string, and "strid" and "password" for login, before any builder is called; otherwise
 * the builder throws. Header and body are serialized with RequestPacket and joined through a
 * ByteArrayOutputStream.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.AccountStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;


/**
 * 登录上行数据包
 * 
 */
public final class PacketBuilder {

	
	/**
	 * Shared login parameters keyed by "uin", "strid" and "password"; while it is null, every
	 * builder fails at params.get.
	 */
	public static Map params = null;

	/**
	 * The field order fixes the layout that PacketHeader reads back: with two-byte shorts and a
	 * four-byte int the header is 20 bytes, with the command at bytes 10 and 11 and the last short
	 * at bytes 18 and 19.
	 */
	private static RequestPacket buildHeader(int cmd) {
		RequestPacket header = new RequestPacket((byte) 0);

		header.writeShort(4210);
		header.writeShort(123);
		
		header.writeInt(Integer.valueOf((String) params.get("uin")).intValue());
		header.writeShort(123);

		header.writeShort(cmd);
		header.writeShort(0);
		header.writeShort(4);
		header.writeShort(0);
		header.writeShort(0);
		return header;
	}

	public static byte[] buildHeartbeat() {
		RequestPacket header = buildHeader(1070);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(header.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return baos.toByteArray();
	}
	 

	/**
	 * The caller's uin is written before the one from params; the timestamp is in whole seconds
	 * since the epoch.
	 */
	public static byte[] buildHandshake(String uin, String session) {
		RequestPacket header = buildHeader(3840);

		RequestPacket body = new RequestPacket((byte) 0);
		body.writeShort(0);
		body.writeInt(Integer.valueOf(uin).intValue());
		body.writeInt(Integer.valueOf((String) params.get("uin")).intValue());
		body.writeInt((int) (System.currentTimeMillis() / 1000)); // timestamp
		body.writeShort(0x01);
		body.writeString(session);

		String  phoneNumber = "13800000000";
		// Uses the first column of the first account row when accounts exist, otherwise the fixed
		// number above.
		if(AccountStorage.mobileAccounts != null && AccountStorage.mobileAccounts.length > 0 )
		{
			phoneNumber = AccountStorage.mobileAccounts[0][0];
		}
		
		body.writeString(phoneNumber);
		body.writeShort(4);
		body.writeShort(0);
		body.writeInt(0);
		body.writeShort(0);

		String ip = getLocalIp();
		if (ip == null) {
			// No address but loopback: the loopback one.
			ip = "127.0.0.1";
		}
		String[] ipStr = ip.split("\\.");

		int position1 = Integer.valueOf(ipStr[0]);
		int position2 = Integer.valueOf(ipStr[1]);
		int position3 = Integer.valueOf(ipStr[2]);
		int position4 = Integer.valueOf(ipStr[3]);

		body.writeByte(position1);
		body.writeByte(position2);
		body.writeByte(position3);
		body.writeByte(position4);

		body.writeShort(443);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(header.toByteArray());
			baos.write(body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Returns only the prefix bytes holding packet.length as a short; the caller sends them ahead
	 * of the packet itself.
	 */
	public static byte[] buildLengthPrefix(byte[] packet) {
		RequestPacket lengthPrefixPacket = new RequestPacket((byte) 0);
		lengthPrefixPacket.writeShort(packet.length);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(lengthPrefixPacket.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}

	public static byte[] buildSessionPing() {
		RequestPacket header = buildHeader(1080);

		RequestPacket body = new RequestPacket((byte) 0);
		body.writeShort(1);
		body.writeInt(Integer.valueOf((String) params.get("uin"))
				.intValue());
		body.writeInt(1);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(header.toByteArray());
			baos.write(body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return baos.toByteArray();
	}
	 
	/**
	 * Swaps the two halves of every byte in place and returns the same array: for 0x3A the low
	 * nibble A times 16 gives 0xA0 and the high part 0x30 divided by 16 gives 3, so the result is
	 * 0xA3. Masking before the arithmetic keeps negative bytes correct.
	 */
	public static byte[] swapNibbles( byte[] data ){
		for (int i = 0; i < data.length; ++i) {
			byte c = data[i];
			data[i] = (byte)((c & 0x0F)*16 + (c & 0xF0)/16);
		}

		return data;
	}

	
	public static byte[] buildLogin() {
		RequestPacket header = buildHeader(1000);
		
		RequestPacket body = new RequestPacket((byte) 0);
		body.writeShort(1);
		body.writeByte(2);
		body.writeByte(0);
		body.writeShort(10);
		body.writeInt(Integer.valueOf((String) params
				.get("uin")).intValue());
		body.writeString((String) params
				.get("strid"));
		body.writeString((String) params.get("password"));
		
		
		body.writeShort(2);
		body.writeString("");
		body.writeShort(0);
		body.writeShort(1);
		body.writeString("");
		body.writeShort(1);
		body.writeShort(0);
	
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(header.toByteArray());
			baos.write(body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return baos.toByteArray();
	}

	/**
	 * Formats the current moment in the default locale's date-time style.
	 */
	public static String currentTimeString() {
		Date date = new Date();
		Calendar.getInstance();
		DateFormat outputFormat = DateFormat.getDateTimeInstance();
		return outputFormat.format(date);
	}

	/**
	 * Returns the text of the first non-loopback IPv4 address on any interface, or null when there
	 * is none or the enumeration throws.
	 */
	private static String getLocalIp() {
		try {
			// 返回本机所有的接口
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				// 获得接口的所有ip绑定信息
				NetworkInterface intf = en.nextElement();
				// 返回所有的ip地址信息
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 排除loopback类型地址
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof java.net.Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
		} catch (Exception e) {
		}
		return null;
	}

}
