package com.android.dazhihui.trade;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sits between the app and the trade stand-in on port {@link #port}, passing trade frames both
 * ways; the reply to a login (11100, or to the function {@link #function}) is dropped, has its
 * checksum spoilt or comes in two pieces split inside its header, as {@link #mode} says.
 * {@link #inFrontOfTrade()} points the app at it; {@link #close()} points the app back.
 */
final class TamperingProxy implements AutoCloseable {

	static final int PASS = 0;
	static final int DROP = 1;
	static final int CORRUPT = 2;
	static final int SPLIT = 3;

	/**
	 * Port 0 lets the system pick a free port; binding to loopback with a backlog of one keeps it
	 * to the app under test.
	 */
	final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	final int port = server.getLocalPort();
	/**
	 * Volatile because the test thread writes it while the pump threads read it.
	 */
	volatile int mode = PASS;
	/**
	 * Overwritten on every request frame, so only the reply to a request naming the function is
	 * touched; any other request clears it again.
	 */
	volatile boolean loginSent;
	volatile String function = "11100";
	/**
	 * These three are read at construction, before inFrontOfTrade overwrites the app's settings,
	 * so close can restore the values the app had.
	 */
	private final long timeout = WindowsManager.replyTimeout;
	private final int target = AppState.tradePort;
	private final String address = AppState.tradeAddress;

	/** A proxy in front of the trade stand-in, the app's trade address set to it and its reply timeout to 1.5 s. */
	static TamperingProxy inFrontOfTrade() throws IOException {
		TamperingProxy proxy = new TamperingProxy();
		WindowsManager.replyTimeout = 1500;
		AppState.tradePort = proxy.port;
		AppState.tradeAddress = AppState.tradeHost + ":" + proxy.port;
		return proxy;
	}

	private TamperingProxy() throws IOException {
		Thread t = new Thread() {
			public void run() {
				try {
					while (true) {
						// Ends with an IOException once close shuts the server socket, which stops
						// this loop.
						Socket app = server.accept();
						Socket stub = new Socket(InetAddress.getLoopbackAddress(), target);
						pump(app.getInputStream(), stub.getOutputStream(), true);
						pump(stub.getInputStream(), app.getOutputStream(), false);
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void pump(final InputStream from, final OutputStream to, final boolean request) {
		Thread t = new Thread() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(from);
					while (true) {
						byte[] head = new byte[22];
						in.readFully(head);
						// Bytes 18 to 21 of the 22-byte header hold the body length, low byte
						// first: 0x10 0x00 0x00 0x00 gives 16, so the whole frame is 38 bytes.
						int length = (head[18] & 0xFF) | (head[19] & 0xFF) << 8 | (head[20] & 0xFF) << 16 | (head[21] & 0xFF) << 24;
						byte[] frame = new byte[22 + length];
						System.arraycopy(head, 0, frame, 0, 22);
						// readFully blocks until the whole body is in; end of stream throws
						// EOFException, which ends this pump.
						in.readFully(frame, 22, length);
						if (request) {
							loginSent = new String(frame, StandardCharsets.UTF_8).contains("21004=" + function);
						} else if (loginSent && mode == DROP) {
							// The reply is never written, so the app waits out the 1.5 s reply
							// timeout set by inFrontOfTrade.
							continue;
						} else if (loginSent && mode == CORRUPT) {
							// Flips bits of the first header byte while the length bytes stay
							// intact, so the app still reads a frame of the right size.
							frame[0] ^= 0x55;
						} else if (loginSent && mode == SPLIT) {
							// Sends the first ten header bytes, pauses 200 ms, then sends the
							// rest, so the app's reader gets the header in two separate reads.
							to.write(frame, 0, 10);
							to.flush();
							sleep(200);
							frame = Arrays.copyOfRange(frame, 10, frame.length);
						}
						to.write(frame);
						to.flush();
					}
				} catch (IOException | InterruptedException e) {
					// closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Puts the app's trade address and reply timeout back and stops. */
	@Override
	public void close() throws IOException {
		WindowsManager.replyTimeout = timeout;
		AppState.tradePort = target;
		AppState.tradeAddress = address;
		server.close();
	}
}
