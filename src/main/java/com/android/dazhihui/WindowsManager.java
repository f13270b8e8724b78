package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketHeader;
import com.android.dazhihui.net.SocketHandler;
import com.android.dazhihui.net.SocketListener;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.util.MarketConfigLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every screen. It runs the screen's hooks from the Activity callbacks, sends its requests
 * to the market or trade server and hands each reply back with the id it was sent with, opens
 * other screens, shows messages and serves the periodic tick of {@link MainMessageHandler}.
 * <p>
 * One name per hook slot: {@link #initScreen()}, {@link #handleEvent(int)},
 * {@link #createMenu(Menu)}, {@link #handleResponse(NetworkResponse)}, {@link #refreshScreen()},
 * {@link #onScreenResume()}, {@link #onScreenPause()}, {@link #onScreenDestroy()},
 * {@link #handlePacket(PacketHeader)}, {@link #onPageTurn(int)}, {@link #onRowClick()}; beside
 * them {@link #onMenuSelect(int)} (menu item chosen), {@link #tick()} (idle), {@link #requestData()}
 * (pending requests), {@link #handleNetworkError()} and {@link #handleTouch}. One name per job:
 * {@link #startScreen(Class, Bundle)} opens a screen, {@link #showMessage(String)} shows a text,
 * {@link #showTip(int)}/{@link #removeTipDialog()} the loading indicator, {@link #screenId} the
 * screen's id.
 */
public class WindowsManager extends Activity {

	/** Id of the screen; the third argument of a NetworkRequest and the key of {@link #closeScreen(int)}. */
	public int screenId;
	/** The dialog showing now; the trade keep-alive waits while it shows. */
	public Dialog dialog;
	public int frameCount;
	public int frameInterval = 5;
	/** Extras the screen was started with (never null). */
	public Bundle savedState;
	/** 0 = portrait, 1 = landscape. */
	public int orientation;
	/** The last request sent, so that it can be cancelled. */
	public NetworkRequest lastRequest;
	public GestureDetector gestureDetector;
	/** Id of the loading indicator shown by {@link #showTip(int)}. */
	public int loadingTip = 1000;
	/** Settings store of the screen. */
	public CacheDatabase prefs;
	/** Number of screens open under this one. */
	public int stackSize;

	/** Screens alive now, oldest first. */
	static final ArrayList<WindowsManager> screens = new ArrayList<WindowsManager>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		screenId = savedState.getInt("screenId", screenId);
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		stackSize = screens.size();
		screens.add(this);
		prefs = new CacheDatabase(this);
		if (AppState.dp == null) {
			AppState.dp = new MainActivity();
		}
		computeLayout();
		initScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.dp.currentScreen = this;
		onScreenResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onScreenPause();
	}

	@Override
	protected void onDestroy() {
		screens.remove(this);
		if (AppState.dp != null && AppState.dp.currentScreen == this) {
			AppState.dp.currentScreen = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		onScreenDestroy();
		if (prefs != null) {
			prefs.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu(menu);
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onMenuSelect(item.getItemId());
		return true;
	}

	// ---------------------------------------------------------------- hooks

	public void initScreen() {
	}

	public void handleEvent(int event) {
	}

	public void createMenu(Menu menu) {
	}

	public void onMenuSelect(int id) {
	}

	public void handleResponse(NetworkResponse response) {
	}

	public void refreshScreen() {
	}

	public void onScreenResume() {
	}

	public void onScreenPause() {
	}

	public void onScreenDestroy() {
	}

	/** A 互动交流 packet; ReceiveThread hands it over on the main thread. */
	public void handlePacket(PacketHeader header) {
	}

	/** 2 = back a page, 3 = forward a page. */
	public void onPageTurn(int direction) {
	}

	public void onRowClick() {
	}

	/** Called when the connection fails or times out; off the main thread. */
	public void handleNetworkError() {
	}

	public void handleTouch(android.view.MotionEvent event) {
	}

	/** Sizes of the screen's parts, worked out before {@link #initScreen()}. */
	public void computeLayout() {
	}

	public void beforeLayoutChange() {
	}

	public void afterLayoutChange() {
	}

	// ---------------------------------------------------------------- tick (MainMessageHandler)

	public void requestData() {
	}

	public void tick() {
	}

	public void redraw() {
		refreshScreen();
	}

	public void sendHeartbeat() {
	}

	public void sendPing() {
	}

	public void sendInfo() {
	}

	public void sendSync() {
	}

	public void sendTradeKeepAlive() {
	}

	public void onFrame() {
		frameCount = 0;
	}

	// ---------------------------------------------------------------- navigation

	public void startScreen(Class<?> screen) {
		startScreen(screen, null);
	}

	public void startScreen(Class<?> screen, Bundle extras) {
		Intent intent = new Intent(this, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/** Closes every open screen whose id is {@code id}. */
	public void closeScreen(int id) {
		for (WindowsManager w : new ArrayList<WindowsManager>(screens)) {
			if (w.screenId == id) {
				w.finish();
			}
		}
	}

	/** Closes every open screen (exit). */
	public static void closeAll() {
		for (WindowsManager w : new ArrayList<WindowsManager>(screens)) {
			w.finish();
		}
	}

	// ---------------------------------------------------------------- messages

	public void showMessage(String message) {
		showMessage(null, message);
	}

	public void showMessage(String title, String message) {
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null);
		if (title != null) {
			b.setTitle(title);
		}
		dialog = b.show();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the loading indicator. */
	public void showTip(int id) {
		removeTipDialog();
		if (!isFinishing()) {
			dialog = ProgressDialog.show(this, null, "正在加载，请稍候…", true, true);
		}
	}

	public void removeTipDialog() {
		if (dialog instanceof ProgressDialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// ---------------------------------------------------------------- requests

	/** Market requests and trade requests (kinds 21000 and 20000) each go over their own socket. */
	static final Channel market = new Channel(false);
	static final Channel trade = new Channel(true);
	/** Blocking socket writes run here, one at a time. */
	static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/** How long a request waits for its reply before it is answered with no items. */
	public static long replyTimeout = 15000;

	public void sendRequest(NetworkRequest request) {
		sendRequest(request, 0);
	}

	public void sendRequest(NetworkRequest request, boolean showProgress) {
		sendRequest(showProgress, request, 0);
	}

	public void sendRequest(boolean showProgress, NetworkRequest request, int id) {
		if (showProgress) {
			showTip(loadingTip);
		}
		sendRequest(request, id);
	}

	/** Sends the request; its reply reaches {@link #handleResponse} with {@code id}. */
	public void sendRequest(NetworkRequest request, int id) {
		lastRequest = request;
		request.setOwner(this, id);
		(request.isTrade() ? trade : market).enqueue(request);
	}

	/** The reply of {@code request} is no longer delivered. */
	public void unRegisterRequestListener(NetworkRequest request) {
		if (request != null) {
			request.setOwner(null, request.getSequence());
		}
	}

	/** Whether the trade connection is up. */
	public boolean isConnected() {
		return trade.socket != null && trade.socket.isConnected();
	}

	/** Drops both connections and every pending request (logout, exit). */
	public static void disconnectAll() {
		market.close();
		trade.close();
	}

	final void deliver(NetworkResponse response) {
		removeTipDialog();
		if (!isFinishing()) {
			handleResponse(response);
		}
	}

	/**
	 * One server connection: a queue of requests sent one at a time, each answered by the next reply
	 * (or, after {@link #replyTimeout}, by a reply with no items).
	 */
	static final class Channel implements SocketListener {
		final boolean tradeMode;
		SocketHandler socket;
		final LinkedList<NetworkRequest> queue = new LinkedList<NetworkRequest>();
		NetworkRequest waiting;
		final Handler main = new Handler(Looper.getMainLooper());
		final Runnable expire = new Runnable() {
			public void run() {
				answer(null);
			}
		};

		Channel(boolean tradeMode) {
			this.tradeMode = tradeMode;
		}

		void enqueue(NetworkRequest request) {
			queue.add(request);
			if (socket == null) {
				socket = tradeMode ? new SocketHandler(this, (byte) 1) : new SocketHandler(this);
				socket.connect();
			} else if (socket.isConnected()) {
				next();
			}
		}

		/** Sends the next request when none is waiting for its reply. */
		void next() {
			if (waiting != null || queue.isEmpty() || socket == null || !socket.isConnected()) {
				return;
			}
			final NetworkRequest request = queue.removeFirst();
			waiting = request;
			final SocketHandler s = socket;
			main.postDelayed(expire, replyTimeout);
			sender.execute(new Runnable() {
				public void run() {
					s.send(request);
				}
			});
		}

		/** Hands the reply (null: none came) to the screen that sent the waiting request. */
		void answer(NetworkResponse response) {
			main.removeCallbacks(expire);
			NetworkRequest request = waiting;
			waiting = null;
			if (request != null) {
				if (response == null) {
					response = new NetworkResponse();
				}
				response.setSequence(request.getSequence());
				WindowsManager owner = request.getOwner();
				if (owner != null) {
					if (!tradeMode) {
						MarketConfigLoader.handlePacket(response, owner);
					}
					owner.deliver(response);
				}
			}
			next();
		}

		void fail() {
			socket = null;
			NetworkRequest w = waiting;
			ArrayList<NetworkRequest> lost = new ArrayList<NetworkRequest>(queue);
			queue.clear();
			if (w != null) {
				answer(null);
			}
			for (NetworkRequest r : lost) {
				waiting = r;
				answer(null);
			}
			for (WindowsManager s : new ArrayList<WindowsManager>(screens)) {
				if (s == AppState.dp.currentScreen) {
					s.handleNetworkError();
				}
			}
		}

		void close() {
			if (socket != null) {
				socket.cleanup();
			}
			socket = null;
			queue.clear();
			waiting = null;
			main.removeCallbacks(expire);
		}

		public void onConnected(final SocketHandler context) {
			main.post(new Runnable() {
				public void run() {
					if (context == socket) {
						next();
					}
				}
			});
		}

		public void onResponse(NetworkResponse response) {
			answer(response);
		}

		public void onTimeout(final SocketHandler context) {
			onError(context);
		}

		public void onError(final SocketHandler context) {
			main.post(new Runnable() {
				public void run() {
					if (context == socket) {
						context.cleanup();
						fail();
					}
				}
			});
		}
	}
}
