/*
 * Holds the app-wide values as public static fields with no locking; screens, the tick and the
 * menu builder read and write them directly. WindowsManager.onResume points
 * mainActivity.currentScreen at the screen in front, and onUserInteraction stamps lastActiveTime.
 * WindowsManager.tickReply overwrites latestVersion, phoneNumber and userId from server replies,
 * and MenuConfig.load fills the menu bar art and tables. A few fields are derived from others
 * once, when the class loads, and do not follow later changes.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;

import com.android.dazhihui.net.TcpClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Global state of the app: screen metrics, the user's registration, hosts, tick timers and the
 * trade login values that several screens share. Strings start as "" (callers test their length).
 */
public final class AppState {

	private AppState() {
	}

	/** Holder of the tick, built by the launcher. */
	public static MainActivity mainActivity;

	// ---------------------------------------------------------------- screen metrics
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int contentHeight = 700;
	public static int baseHeight = 800;
	public static int titleHeight = 40;
	public static int buttonHeight = 40;
	public static int bottomBarHeight = 40;
	public static int topOffset = 80;
	public static int rowHeight = 40;
	public static int listRowCount = 10;
	/**
	 * fontBox takes this value once, when the class loads; setting fontSize afterwards does not
	 * resize fontBox.
	 */
	public static int fontSize = 20;
	public static float titleTextSize = 30;
	public static float subTextSize = 24;
	public static float density = 1.5f;
	public static float scale = 1;
	/** The box of one character at {@link #fontSize}. */
	public static HitArea fontBox = new HitArea(0, 0, fontSize, fontSize);
	/** Where a market screen puts its table and, under it, its list of sub-types. */
	public static HitArea tableArea;
	/**
	 * Both areas start as null.
	 */
	public static HitArea listArea;

	// ---------------------------------------------------------------- table defaults
	public static int defaultPageSize = 10;
	public static int defaultTotalCount = 0;
	public static int tableStyle = 0;
	public static int defaultCancelStatus = 0;
	public static int lastKeyCode;
	public static int scrollBarTimer;

	// ---------------------------------------------------------------- selected stock
	public static String currentCode = "";
	public static String currentName = "";
	public static int currentIndex;
	/**
	 * Unlike the String fields above, this array starts as null.
	 */
	public static String[] codeList;
	/** The watch list, codes such as "SH600000". */
	public static Vector selfStockCodes = new Vector();

	// ---------------------------------------------------------------- market menu bar (MenuConfig.load)
	public static Bitmap headerImage;
	/**
	 * These bitmaps stay null until MenuConfig.load runs. load treats a non-null headerImage as
	 * the sign that everything was built, so it fills all of these in a single pass.
	 */
	public static Bitmap tabBarImage;
	public static Bitmap indicatorImage;
	public static Bitmap selectionImage;
	public static Bitmap[] menuIcons;
	public static Bitmap[] menuIconsSelected;
	/** Icon indices (int[]) of each menu bar, by menu id. */
	public static Vector menuItems;
	/** Labels (String[]) of each tab bar, by tab index. */
	public static Vector tabLabels;
	/** The stock pond's categories. */
	public static MenuConfig[] subMenus;

	// ---------------------------------------------------------------- tick timers
	public static long nowMillis;
	public static long lastPeriodicTime;
	public static long checkTime;
	public static long lastCheckTime;
	public static long infoTime;
	public static long lastInfoTime;
	public static long lastSessionCheck;
	public static int tickCount;
	/** 0: the live-information request goes out on market screens. */
	public static int infoState;
	public static int refreshFactor = 2;

	// ---------------------------------------------------------------- user and registration
	public static String userId = "";
	public static String phoneNumber = "";
	public static String userName = "";
	public static String userPassword = "";
	/** The 33-character id of an SMS registration (cache key USER_RANID). */
	public static String userRanId = "";
	public static String fromCode = "";
	public static long lastSmsTime;
	/** The user's rights, one bit each (cache key LIMITS); see AppUtil.checkPermission. */
	public static long limits;
	public static boolean registerFlow;
	public static int protocolFlag;
	public static int protocolFlagAlt;
	public static int firstWarn;
	public static int stockPondWarn;
	/** The newest app version known; the app's own until a server reports another. */
	public static String latestVersion = "6.30";
	/**
	 * latestVersion is overwritten by WindowsManager.tickReply from the 2963 reply. updateMessage
	 * starts empty.
	 */
	public static String updateMessage = "";
	/** Codes of the stocks viewed lately, newest first (最新浏览); cleared with the local data. */
	public static Vector recentCodes = new Vector();
	public static Vector tempListB = new Vector();
	public static final StringWriter sessionText = new StringWriter();
	/**
	 * Text printed through sessionLog accumulates in sessionText. sessionText is final, but
	 * sessionLog can be replaced by another writer that does not feed it.
	 */
	public static PrintWriter sessionLog = new PrintWriter(sessionText);

	// ---------------------------------------------------------------- hosts and network
	/** The market host and port. */
	public static String hqHost = "203.0.113.30";
	public static int hqPort = 12346;
	/**
	 * tradeAddress is built from tradeHost and tradePort once, when the class loads. Assigning
	 * either field later leaves tradeAddress unchanged.
	 */
	public static String tradeHost = "203.0.113.31";
	public static int tradePort = 12347;
	/** "host:port" of the trade server: that connection reads trade frames. */
	public static String tradeAddress = tradeHost + ":" + tradePort;
	/**
	 * Starts as "", like the other Strings that callers test by length.
	 */
	public static String selectedHost = "";
	public static int netType;
	public static int lastDataLength;
	public static long lastResponseTime;
	public static String debugLog = "";
	/**
	 * Null until something assigns it.
	 */
	public static TcpClient tcpClient;

	// ---------------------------------------------------------------- trade login
	public static int protectAccountFlag;
	/**
	 * These two start as null, not "", so test them for null before reading their length.
	 */
	public static String unifiedDepartFlag;
	public static String unifiedDepartCode;
	public static long loginTime;
	/**
	 * WindowsManager.onUserInteraction sets this from the wall clock on every touch or key on any
	 * screen. It stays 0 until the first one.
	 */
	public static long lastActiveTime;
	public static String terminalType = "1";
	public static String terminalId = "";
	public static int accountIndex;
}
