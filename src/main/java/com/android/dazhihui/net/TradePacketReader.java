/*
 * Reads trade replies for SocketClient. Each reply has a 22-byte header, whose first 4 bytes are a
 * little-endian checksum and last 4 a little-endian body length, followed by the body. The
 * checksum covers header bytes 4 to 21 and then the body. A short read, an out-of-range length or
 * a checksum mismatch gives null; otherwise header and body are returned together.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.trade.util.Checksum;
import com.android.dazhihui.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 套接字联接及发送与接收书处理
 * 
 */
public final class TradePacketReader extends SocketClient {
	/**
	 * Reused by every call to parseResponse and overwritten each time.
	 */
	private byte[] header;
	/**
	 * Checksum taken from the most recently read header.
	 */
	private int crc = 0;

	public TradePacketReader() {
		this.header = new byte[22];
	}

	/**
	 * 正常读取数据
	 * 
	 * @param buffer
	 *            传入缓冲数组
	 * @return 实际读取的数据长度
	 */
	private int readFully(byte[] buffer) {
		// Returns -1 if the stream ends and the count so far if read returns 0 or throws. For the
		// 22-byte header: end of stream after 10 bytes gives -1; an IOException after 10 gives 10.
		int pos = 0;
		int length = buffer.length;
		byte[] b = new byte[length];
		int remain = length;

		try {
			while (remain > 0) {
				int byteread = input.read(b, 0, remain);

				if (byteread < 0) {
					pos = -1;
					break;
				}

				if (byteread == 0) {
					pos = length - remain;
					break;
				}

				System.arraycopy(b, 0, buffer, pos, byteread);
				pos += byteread;
				remain -= byteread;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return pos;
	}

	/**
	 * 按块读取指定长度的数据, 缓冲随实际收到的数据增长
	 * 
	 * @param length
	 *            期望读取的长度
	 * @return 实际读取的数据
	 */
	private byte[] readBody(int length) {
		// The buffer grows with the data actually received rather than with the claimed length. A
		// header claiming 1000000 bytes on a stream that ends after 100 allocates about 8 KiB plus
		// 100 bytes.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remain = length;

		try {
			while (remain > 0) {
				int byteread = input.read(chunk, 0, Math.min(chunk.length, remain));

				// End of stream or a zero read stops early, and the caller gets a shorter array.
				if (byteread <= 0) {
					break;
				}

				out.write(chunk, 0, byteread);
				remain -= byteread;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return out.toByteArray();
	}

	/**
	 * 按小序读取4个字节长度的数据
	 * 
	 * @param b
	 *            数组对像
	 * @param off
	 *            起始位置
	 * @return 读取的整数, 数组为空时返回-1
	 */
	private static int readIntLe(byte[] b, int off) {
		int k = -1;

		if (b != null) {
			// Example: bytes 10 00 00 00 (hex) give 16. The result is signed, so a last byte with
			// its top bit set makes it negative.
			k = (b[off++] & 0xFF) << 0 | (b[off++] & 0xFF) << 8
					| (b[off++] & 0xFF) << 16 | (b[off++] & 0xFF) << 24;
		}

		return k;
	}

	/**
	 * 打印CRC计算的内容,调试用
	 * 
	 * @param b
	 *            要打印的数据
	 */
	private static void printCrc(byte[] b) {
		if (AppConfig.debug) {
			System.out.println("Trade Packet CRC Content Start...");
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);

				if (hex.length() == 1) {
					hex = '0' + hex;
				}

				System.out.print(hex.toUpperCase() + " ");

				if (i == b.length - 1) {
					System.out.print("\n");
				}
			}

			System.out.println("Trade Packet CRC Content End...");
		}
	}

	/**
	 * 接收数据
	 */
	@Override
	protected final byte[] parseResponse(InputStream is) {
		if (is == null) {
			return null;
		}

		byte[] buffer = null;

		try {
			AppUtil.log("incoming data len: " + is.available());

			int count = readFully(header);

			// Both -1 and a partial count fail here.
			if (count != header.length) {
				return buffer;
			}

			int len = readIntLe(header, header.length - 4);

			crc = readIntLe(header, 0);

			// A negative length comes from the top bit of the last byte. The upper bound keeps len
			// plus 22 from overflowing int in the arrays below.
			if (len < 0 || len > Integer.MAX_VALUE - header.length) {
				return buffer;
			}

			buffer = readBody(len);

			if (buffer.length != len) {
				return null;
			}

			// len + 18 bytes: the header without its checksum, then the body, which is exactly the
			// range the checksum covers.
			byte[] body = new byte[len + header.length - 4];

			System.arraycopy(header, 4, body, 0, header.length - 4);
			System.arraycopy(buffer, 0, body, header.length - 4, buffer.length);

			if (Checksum.calculate(body) != crc) {
				return null;
			}

			byte[] data = new byte[len + header.length];

			System.arraycopy(header, 0, data, 0, header.length);
			System.arraycopy(buffer, 0, data, header.length, buffer.length);

			printCrc(data);
			return data;
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return null;
	}
}
