/*
 * Gives every screen one lifecycle and one request path. onCreate adds the screen to the static
 * screens list, makes sure the tick holder exists, then runs computeLayout and initScreen;
 * onResume makes it the tick's current screen. sendRequest queues requests on one of two static
 * Channels, market or trade, each keeping at most one request waiting. Writes run on a single
 * sender thread, and replies or timeouts come back through answer. deliver then routes TICK_REPLY
 * to tickReply and every other id to handleResponse.
 */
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
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.handler.RequestHandler;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketHeader;
import com.android.dazhihui.net.SocketHandler;
import com.android.dazhihui.net.SocketListener;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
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
 * Its hooks: {@link #initScreen()}, {@link #handleEvent(int)},
 * {@link #createMenu(Menu)}, {@link #handleResponse(NetworkResponse)}, {@link #refreshScreen()},
 * {@link #onScreenResume()}, {@link #onScreenPause()}, {@link #onScreenDestroy()},
 * {@link #handlePacket(PacketHeader)}, {@link #onPageTurn(int)}, {@link #onRowClick()}; beside
 * them {@link #onMenuSelect(int)} (menu item chosen), {@link #tick()} (idle), {@link #requestData()}
 * (pending requests), {@link #handleNetworkError()} and {@link #handleTouch}.
 * {@link #startScreen(Class, Bundle)} opens a screen, {@link #showMessage(String)} shows a text,
 * {@link #showTip(int)}/{@link #removeTipDialog()} the loading indicator, {@link #screenId} the
 * screen's id. A market table's screen also hears {@link #onSortColumn(int)} and
 * {@link #openTypeScreen(int)}, and {@link #onStartScreen()} when it becomes visible.
 */
public class WindowsManager extends Activity {

	/** Id of the screen; the third argument of a NetworkRequest and the key of {@link #closeScreen(int)}. */
	public int screenId;
	/** The dialog showing now; the trade keep-alive waits while it shows. */
	public Dialog dialog;
	/**
	 * In this class frameCount is written only by onFrame, which sets it to 0.
	 */
	public int frameCount;
	public int frameInterval = 5;
	/** Extras the screen was started with (never null). */
	public Bundle savedState;
	/** 0 = portrait, 1 = landscape. */
	public int orientation;
	/** The last request sent, so that it can be cancelled. */
	public NetworkRequest lastRequest;
	public GestureDetector gestureDetector;
	private View fatherLayout;
	private RequestHandler popupMenu;
	private int menuWidth;
	private int menuHeight;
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
		// Extras are used when present, otherwise an empty Bundle, so the getInt calls below never
		// meet a null Bundle.
		savedState = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		// Without a "screenId" extra the field keeps what it already held.
		screenId = savedState.getInt("screenId", screenId);
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		// The count is read before this screen is added, so the first screen gets 0 and the one
		// opened over it gets 1.
		stackSize = screens.size();
		screens.add(this);
		prefs = new CacheDatabase(this);
		// Sees the touches a screen hands it (NewStocks); no gesture has an action of its own.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		// The first screen created starts the tick, and later screens reuse that holder.
		if (AppState.mainActivity == null) {
			AppState.mainActivity = new MainActivity();
		}
		// The order matters: computeLayout fills the sizes that initScreen relies on.
		computeLayout();
		initScreen();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onStartScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From now on the tick works on this screen, until another resumes or this one is
		// destroyed.
		AppState.mainActivity.currentScreen = this;
		onScreenResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onScreenPause();
	}

	@Override
	protected void onDestroy() {
		// The screen is removed first, so closeScreen, frontScreen and Channel.fail no longer see
		// it.
		screens.remove(this);
		// Cleared only when this screen is still current; a newer screen may already have taken
		// over in its onResume.
		if (AppState.mainActivity != null && AppState.mainActivity.currentScreen == this) {
			AppState.mainActivity.currentScreen = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// onScreenDestroy runs before prefs is closed, so a subclass can still write settings
		// there.
		onScreenDestroy();
		if (prefs != null) {
			prefs.close();
		}
		super.onDestroy();
	}

	/** A touch or key: the time 超时保护 counts from (ProtectorForm). */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Wall-clock time, so a change to the device clock shifts the protection interval.
		AppState.lastActiveTime = System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu(menu);
		// The options menu appears only if createMenu added at least one item.
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onMenuSelect(item.getItemId());
		// Every item counts as handled, so the Activity's own item handling never runs.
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

	/** The screen becomes visible (before {@link #onScreenResume()}). */
	public void onStartScreen() {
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

	/** A sortable header column of the screen's table was tapped. */
	public void onSortColumn(int column) {
	}

	/** Sub-type {@code index} of the screen's list of sub-types was chosen. */
	public void openTypeScreen(int index) {
	}

	/** Called when the connection fails or times out; off the main thread. */
	public void handleNetworkError() {
	}

	public void handleTouch(android.view.MotionEvent event) {
	}

	/** Whether a swipe may turn the screen's page. */
	public boolean canSwipe() {
		return false;
	}

	/** Sizes of the screen's parts, worked out before {@link #initScreen()}. */
	public void computeLayout() {
	}

	public void beforeLayoutChange() {
	}

	public void afterLayoutChange() {
		// Does nothing until setFatherLayout has been called.
		if (fatherLayout != null) {
			fatherLayout.requestLayout();
		}
	}

	/** The root view of the screen's layout. */
	public void setFatherLayout(View root) {
		fatherLayout = root;
	}

	/** Sets up the pop-up menu that {@link #showMenu()} shows, {@code width} wide. */
	public void initMenu(int width, int height, RequestHandler menu) {
		menuWidth = width;
		menuHeight = height;
		popupMenu = menu;
	}

	/** Shows the pop-up menu; a pick reaches {@link #onMenuSelect(int)}. */
	public void showMenu() {
		// This is a no-op until initMenu has been called. The popup's dialog replaces the dialog
		// field, so removeTipDialog leaves it alone.
		if (popupMenu != null && !isFinishing()) {
			dialog = popupMenu.show(menuWidth, menuHeight);
		}
	}

	// ---------------------------------------------------------------- tick (MainMessageHandler)

	public void requestData() {
	}

	public void tick() {
	}

	/**
	 * Replies to the tick's requests come back with this id; {@link #tickReply(NetworkResponse)}
	 * reads them and no screen's {@link #handleResponse(NetworkResponse)} sees them.
	 */
	public static final int TICK_REPLY = -1369;

	/** Tells the market server the user is here (2963: user id, phone); it answers the newest version. */
	public void sendHeartbeat() {
		// The server reads the user id, then the phone, in this order.
		RequestPacket p = new RequestPacket(2963);
		p.writeString(AppState.userId);
		p.writeString(AppState.phoneNumber);
		sendTick(p);
	}

	/** Asks whether the SMS registration {@link AppState#userRanId} is linked yet (2964); it answers phone and user id. */
	public void sendPing() {
		RequestPacket p = new RequestPacket(2964);
		p.writeString(AppState.userRanId);
		sendTick(p);
	}

	/** Asks for the live commentary (实时解盘) on {@link AppState#currentCode} (2965), shown as it comes. */
	public void sendInfo() {
		RequestPacket p = new RequestPacket(2965);
		p.writeString(AppState.currentCode);
		sendTick(p);
	}

	/**
	 * Fetches the market-type configuration (997), which {@link MarketConfigLoader} merges into the
	 * cache; it also keeps the market connection from falling idle.
	 */
	public void sendSync() {
		// An empty 997 request; its reply is merged by MarketConfigLoader in Channel.answer before
		// deliver sees it.
		sendTick(new RequestPacket(997));
	}

	private void sendTick(RequestPacket p) {
		NetworkRequest request = new NetworkRequest(p, screenId);
		// The TICK_REPLY id makes deliver pass the reply to tickReply instead of handleResponse.
		request.setOwner(this, TICK_REPLY);
		// Tick requests always use the market channel and bypass lastRequest, so prepareLeave
		// never cancels them.
		market.enqueue(request);
	}

	/** Takes in the replies to the tick's requests. */
	void tickReply(NetworkResponse response) {
		// One response may carry several kinds, and each is read independently; a kind the reply
		// lacks fails the null test and is skipped.
		byte[] b = response.getData(2963);
		if (b != null) {
			AppState.latestVersion = new PacketReader(b).readString();
		}
		b = response.getData(2964);
		if (b != null) {
			PacketReader r = new PacketReader(b);
			String phone = r.readString();
			String user = r.readString();
			// An empty phone means the registration is not linked yet, so the stored phone and
			// user id stay as they were.
			if (phone.length() > 0) {
				AppState.phoneNumber = phone;
				AppState.userId = user;
				// The linked values are also written to the settings store, so they outlive the
				// process.
				prefs.putString("PHONE_NUMBER", phone);
				prefs.putString("USER_ID", user);
			}
		}
		b = response.getData(2965);
		if (b != null) {
			String text = new PacketReader(b).readString();
			// An empty commentary shows no toast.
			if (text.length() > 0) {
				showToast(text);
			}
		}
	}

	/**
	 * The trade session's keep-alive (13012, with the session's fields); its reply comes back
	 * with id {@link #TICK_REPLY}, which the screens never see.
	 */
	public void sendTradeKeepAlive() {
		ResponseData keepAlive = TradeSession.createRequest("13012");
		// Unlike the market tick requests, this one passes through sendRequest, so it also becomes
		// lastRequest.
		sendRequest(new NetworkRequest(new RequestItem[] { new RequestItem(keepAlive.toBytes()) }, 21000, screenId), TICK_REPLY);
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
		// With no extras the new screen's savedState becomes an empty Bundle and its screenId
		// keeps the field's value; a "screenId" extra sets it.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/** Before leaving for another screen: the reply still awaited is no longer wanted. */
	public void prepareLeave() {
		// With the owner cleared, Channel.answer finds no one to deliver to and drops the reply.
		unRegisterRequestListener(lastRequest);
		removeTipDialog();
	}

	/**
	 * Redraws the open screens (after the menu bar opened another).
	 */
	public static void refreshScreens() {
		// Finishing screens are still in the list until onDestroy, so they are invalidated too.
		for (WindowsManager w : screens) {
			w.getWindow().getDecorView().invalidate();
		}
	}

	/** Closes every open screen whose id is {@code id}. */
	public void closeScreen(int id) {
		// The loop iterates a copy, so the list can change while screens are finishing.
		for (WindowsManager w : new ArrayList<WindowsManager>(screens)) {
			if (w.screenId == id) {
				w.finish();
			}
		}
	}

	/** The newest open screen that is not closing (the one left in front), or null. */
	public static WindowsManager frontScreen() {
		// The walk starts at the newest screen and skips those already finishing, because they
		// stay listed until onDestroy.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).isFinishing()) {
				return screens.get(i);
			}
		}
		return null;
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
		// No dialog is shown for a screen that is going away, since its window may no longer
		// accept one.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null);
		if (title != null) {
			b.setTitle(title);
		}
		// The new dialog replaces the field; an earlier dialog stays open but is no longer
		// tracked.
		dialog = b.show();
	}

	/** The trade reply of {@code response}; null after telling the user that the connection failed or what the server refused. */
	public ResponseData tradeReply(NetworkResponse response) {
		RequestItem[] items = response.getItems();
		// A reply with no items, which is Channel's answer after a timeout or a failed connection,
		// shows the connection message.
		if (items == null) {
			showMessage("　　连接失败，请重试!");
			return null;
		}
		// Only the first item is parsed.
		ResponseData reply = ResponseData.parse(items[0].getData());
		if (!reply.isSuccess()) {
			showMessage(reply.getMessage());
			return null;
		}
		return reply;
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the loading indicator. */
	public void showTip(int id) {
		// The id is not used; any earlier progress dialog is dismissed first, so only one shows at
		// a time.
		removeTipDialog();
		if (!isFinishing()) {
			// The progress dialog can be cancelled by the user, which leaves the request running.
			dialog = ProgressDialog.show(this, null, "正在加载，请稍候…", true, true);
		}
	}

	public void removeTipDialog() {
		// Only a progress dialog is dismissed; message dialogs and the popup menu stay open.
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
		// Id 0 marks a reply sent without an explicit id.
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
		// lastRequest is what prepareLeave cancels.
		lastRequest = request;
		// The owner and id travel with the request; Channel.answer hands the reply to deliver on
		// this screen.
		request.setOwner(this, id);
		(request.isTrade() ? trade : market).enqueue(request);
	}

	/** The reply of {@code request} is no longer delivered. */
	public void unRegisterRequestListener(NetworkRequest request) {
		if (request != null) {
			// A null owner makes Channel.answer drop the reply; the request still occupies its
			// turn until it is answered or expires.
			request.setOwner(null, request.getSequence());
		}
	}

	/** Whether the trade connection is up. */
	public boolean isConnected() {
		// Only the trade socket is checked; the market connection does not count here.
		return trade.socket != null && trade.socket.isConnected();
	}

	/** Drops both connections and every pending request (logout, exit). */
	public static void disconnectAll() {
		// Closing does not answer pending requests, so their screens receive no reply at all.
		market.close();
		trade.close();
	}

	final void deliver(NetworkResponse response) {
		// Tick replies do not dismiss the loading indicator, so the tick never ends a screen's own
		// wait early.
		if (response.getRequestId() == TICK_REPLY) {
			tickReply(response);
		} else {
			removeTipDialog();
			// A finishing screen loses its indicator but gets no handleResponse.
			if (!isFinishing()) {
				handleResponse(response);
			}
		}
	}

	/**
	 * One server connection: a queue of requests sent one at a time, each answered by the next reply
	 * (or, after {@link #replyTimeout}, by a reply with no items).
	 */
	static final class Channel implements SocketListener {
		final boolean tradeMode;
		/**
		 * Null until the first enqueue, and again after fail or close; the next enqueue then
		 * reconnects.
		 */
		SocketHandler socket;
		final LinkedList<NetworkRequest> queue = new LinkedList<NetworkRequest>();
		/**
		 * The one request sent and not yet answered; while set, next sends nothing.
		 */
		NetworkRequest waiting;
		/**
		 * The timeout and the follow-ups of onConnected and onError run on the main thread through
		 * this handler.
		 */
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
			// The first request opens the socket and waits in the queue until onConnected calls
			// next. The trade channel passes a mode byte of 1.
			if (socket == null) {
				socket = tradeMode ? new SocketHandler(this, (byte) 1) : new SocketHandler(this);
				socket.connect();
			} else if (socket.isConnected()) {
				// While a socket is still connecting, the request just waits in the queue.
				next();
			}
		}

		/** Sends the next request when none is waiting for its reply. */
		void next() {
			// Only one request is in flight per channel; the others wait in arrival order.
			if (waiting != null || queue.isEmpty() || socket == null || !socket.isConnected()) {
				return;
			}
			final NetworkRequest request = queue.removeFirst();
			// waiting is set before the write, so requests enqueued meanwhile stay queued.
			waiting = request;
			// The socket is captured now, so the write goes to the socket of this moment even if
			// the field changes before the sender runs.
			final SocketHandler s = socket;
			// The clock starts when the request is handed to the sender, so time spent behind
			// another channel's write counts toward replyTimeout (15000 ms unless changed).
			main.postDelayed(expire, replyTimeout);
			sender.execute(new Runnable() {
				public void run() {
					s.send(request);
				}
			});
		}

		/** Hands the reply (null: none came) to the screen that sent the waiting request. */
		void answer(NetworkResponse response) {
			// The timer is removed first, so an old timeout cannot answer the next request.
			main.removeCallbacks(expire);
			NetworkRequest request = waiting;
			// waiting is cleared before delivery. A request sent from handleResponse then goes
			// straight out through enqueue, and the next() below finds it waiting and returns.
			waiting = null;
			// A reply arriving with nothing waiting, such as one after a timeout, is dropped;
			// next() still runs.
			if (request != null) {
				if (response == null) {
					response = new NetworkResponse();
				}
				// The reply takes the request's sequence, so late or empty replies still carry the
				// right one.
				response.setSequence(request.getSequence());
				WindowsManager owner = request.getOwner();
				if (owner != null) {
					if (!tradeMode) {
						// Market replies pass through MarketConfigLoader before the screen sees
						// them; trade replies do not.
						MarketConfigLoader.handlePacket(response, owner);
					}
					owner.deliver(response);
				}
			}
			next();
		}

		void fail() {
			// With socket null, every next() during the answers below returns at once, and the
			// next enqueue reconnects.
			socket = null;
			NetworkRequest w = waiting;
			// The queue is copied and cleared, so each lost request is answered exactly once.
			ArrayList<NetworkRequest> lost = new ArrayList<NetworkRequest>(queue);
			queue.clear();
			if (w != null) {
				// The request in flight gets an empty reply, the same as after a timeout.
				answer(null);
			}
			for (NetworkRequest r : lost) {
				waiting = r;
				// Each queued request is made the waiting one for a moment so that answer gives
				// its owner an empty reply.
				answer(null);
			}
			// The trade screens tell of a lost trade connection; a market screen shows its empty
			// state from the empty replies (the tick's market requests go out on every screen).
			for (WindowsManager s : new ArrayList<WindowsManager>(screens)) {
				// && stops early, so a market failure never reads mainActivity. Only the current
				// screen hears about a trade failure, and only once.
				if (tradeMode && s == AppState.mainActivity.currentScreen) {
					s.handleNetworkError();
				}
			}
		}

		void close() {
			if (socket != null) {
				// Closing does not answer waiting or queued requests, so their owners receive
				// nothing; compare fail.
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
					// A callback from a socket that has since been replaced is ignored.
					if (context == socket) {
						next();
					}
				}
			});
		}

		public void onResponse(NetworkResponse response) {
			// Unlike the other callbacks, this one calls answer directly, without posting to the
			// main thread.
			answer(response);
		}

		public void onTimeout(final SocketHandler context) {
			// A timeout is handled exactly like an error: the socket is dropped and every pending
			// request gets an empty reply.
			onError(context);
		}

		public void onError(final SocketHandler context) {
			main.post(new Runnable() {
				public void run() {
					// An error from a socket that has already been replaced or closed is ignored,
					// so a fresh connection is not torn down.
					if (context == socket) {
						context.cleanup();
						fail();
					}
				}
			});
		}
	}
}
