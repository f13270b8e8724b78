/*
 * Builds the market menus from static tables: icon labels, icon indices per menu bar, and tab
 * labels. load() turns these into solid-color bitmaps and text icons sized from
 * AppState.screenWidth and fontSize, and publishes everything through AppState fields. The sizes
 * are read only once, on the first load, so screen metrics must be set before that call.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.util.ActivityNav;
import com.prinelor.R;

import java.util.Vector;

/**
 * Menus of the market screens. The pop-up menu of a market table: {@link #iconIds} and
 * {@link #labels}, entry i picked calls {@code onMenuSelect(i)}. The stock menu bar
 * ({@code ctrl.StockMenuBar}): {@link #load()} fills the {@link AppState} art and tables it draws
 * from, and an instance is one category of the stock pond ({@link AppState#subMenus}: its
 * {@link #name} and the tab bar {@link #tab} it opens).
 */
public final class MenuConfig {

	/**
	 * iconIds and labels pair by index, six entries each, and every entry uses the same drawable.
	 */
	public static final int[] iconIds = { R.drawable.market_menu_icon, R.drawable.market_menu_icon,
			R.drawable.market_menu_icon, R.drawable.market_menu_icon, R.drawable.market_menu_icon,
			R.drawable.market_menu_icon };
	public static final String[] labels = { "最新浏览", "五分钟涨速", "期货行情", "基金净值", "环球市场", "香港市场" };

	/** Labels of the menu bar icons, by icon index. */
	static final String[] ICONS = { "分时", "K线", "成交", "五档", "资料", "排行", "全球", "板块", "明细", "阶段", "浏览",
			"日K", "指标", "放大", "缩小", "资讯", "股票型", "债券型", "混合型", "货币型", "指数型", "短线池", "中线池", "长线池" };
	/** Icons of each menu bar, by menu id (0/3 minute, 1/4 K-line, 2/5/6 lists, 7 funds, 8 stock pond). */
	static final int[][] MENUS = { { 0, 1, 2, 3, 4 }, { 0, 11, 2, 14, 13 }, { 5, 6, 7, 9, 10 }, { 0, 1, 8, 3, 2 },
			{ 0, 12, 8, 13, 14 }, { 5, 15, 7, 10, 9 }, { 5, 15, 7, 10, 9 }, { 16, 17, 18, 19, 20 }, { 21, 22, 23, 5, 6 } };
	/** Tab bars: 0/1 minute details, 2/3 K-line periods, 4 K-line indicators, 5-7 stock pond lists. */
	static final String[][] TABS = { { "明细", "分价", "五档" }, { "明细", "五档", "分价" }, { "1分", "5分", "15分", "30分", "60分" },
			{ "日线", "周线", "月线", "季线", "半年", "年线" }, { "MACD", "KDJ", "RSI", "WR", "BIAS", "VOL", "OBV", "BOLL" },
			{ "强势", "超跌" }, { "成长", "蓝筹" }, { "价值", "红利" } };

	public final String name;
	/**
	 * An index into TABS and AppState.tabLabels; the three pond categories use 5, 6 and 7.
	 */
	public final int tab;

	public MenuConfig(String name, int tab) {
		this.name = name;
		this.tab = tab;
	}

	/** Builds the menu bar's pictures and tables once. */
	public static void load() {
		// Every call after the first returns here, so a later change to screenWidth or fontSize
		// does not resize the art.
		if (AppState.headerImage != null) {
			return;
		}
		int w = AppState.screenWidth;
		// Each menu bar in MENUS has five icons, so a cell is a fifth of the width. At 480 pixels
		// that is 96; integer division drops any remainder.
		int cell = w / 5;
		// The bar is two text lines tall plus 8: fontSize 20 gives 48.
		int h = AppState.fontSize * 2 + 8;
		AppState.headerImage = block(w, h, 0xFF1E3C78);
		AppState.tabBarImage = block(w, AppState.fontSize + 16, 0xFFC0C0C0);
		AppState.indicatorImage = block(cell, h, 0xFFFFC000);
		// The selection block is a sixth of the width (80 at 480) and as tall as the tab bar.
		AppState.selectionImage = block(w / 6, AppState.fontSize + 16, 0xFFFFFFFF);
		AppState.menuIcons = new Bitmap[ICONS.length];
		AppState.menuIconsSelected = new Bitmap[ICONS.length];
		for (int i = 0; i < ICONS.length; i++) {
			// Each label gets a white and a black icon, 8 pixels narrower than its cell. Both
			// arrays share ICONS' indices, which the MENUS entries refer to.
			AppState.menuIcons[i] = icon(ICONS[i], cell - 8, h, 0xFFFFFFFF);
			AppState.menuIconsSelected[i] = icon(ICONS[i], cell - 8, h, 0xFF000000);
		}
		AppState.menuItems = new Vector();
		// addElement stores the array reference itself, so menuItems and tabLabels share storage
		// with MENUS and TABS.
		for (int[] menu : MENUS) {
			AppState.menuItems.addElement(menu);
		}
		AppState.tabLabels = new Vector();
		for (String[] tab : TABS) {
			AppState.tabLabels.addElement(tab);
		}
		// The category names repeat ICONS labels 21 to 23, and their tabs are the pond tab bars 5
		// to 7.
		AppState.subMenus = new MenuConfig[] { new MenuConfig("短线池", 5), new MenuConfig("中线池", 6),
				new MenuConfig("长线池", 7) };
	}

	private static Bitmap block(int w, int h, int color) {
		// Each block is an ARGB_8888 bitmap filled with one opaque color (alpha FF).
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static Bitmap icon(String label, int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(AppState.fontSize);
		p.setColor(color);
		// The label is centred at x = w / 2, and y is (h - fontSize) / 2: 14 when h is 48 and
		// fontSize is 20.
		ActivityNav.drawText(label, w / 2, (h - AppState.fontSize) / 2, Paint.Align.CENTER, new Canvas(b), p);
		return b;
	}
}
