/*
 * Shows one stock's day in a single custom-drawn Chart under a title and a StockMenuBar. Every
 * change of stock or period goes through request(), which sends packet 2940. handleResponse then
 * decodes the reply into the fields the Chart draws from (points, name, text, decimals, prevClose,
 * price), updates AppState's current code and name, and invalidates the chart. onDraw picks a
 * layout by period: a scaled line with volume bars, a three-column table, bars of volume by price,
 * or wrapped text. The static source and AppState.codeList let the left and right keys move
 * through a list without reopening the screen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.MenuConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.BaseControl;
import com.android.dazhihui.ctrl.StockMenuBar;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.util.ActivityNav;
import com.android.dazhihui.util.ValueFormatter;
import com.android.dazhihui.widget.CustomTitle;

import java.util.ArrayList;

/**
 * The day of {@link AppState#currentCode}, by period: 0 分时 (the price line of the day and its
 * volumes), 1 明细 (the latest trades), 2 分价 (volume by price), 3 五档 and 4 十档 (the order
 * book), 5 资料 (facts). Its menu bar ({@link StockMenuBar}, menu 0) switches the period and opens
 * the K-line; {@link #showDetailTabs(boolean)} shows the bar's tab row of details and
 * {@link #setMode(int)} marks a category of the bar. The left and right keys step through the
 * list the screen was opened from ({@link #setSource(WindowsManager)}, {@link AppState#codeList}).
 * <p>
 * Request 2940: string code, int period. Reply 2940: string code, string name, byte decimals,
 * int previous close, int price, u16 n, n rows of three ints (分时: minute, price, volume; 明细:
 * time hhmm, price, volume; 分价: price, volume, 0; 档: level -n..-1 sell and 1..n buy, price,
 * volume), string text (资料).
 */
public class MinuteScreen extends WindowsManager {

	/** The list screen the chart was opened from, or null. */
	static WindowsManager source;

	/**
	 * The period shown, 0 to 5; setPeriod changes it and asks the server again.
	 */
	private int period;
	private StockMenuBar menuBar;
	private CustomTitle title;
	private Chart chart;

	/** What is drawn: the rows of the last reply, and its name, decimals, previous close and text. */
	public int[][] points = new int[0][];
	public String name = "";
	public String text = "";
	/**
	 * Decimal places for formatting the integer prices, taken from the reply.
	 */
	private int decimals;
	private int prevClose;
	private int price;

	/** Remembers the list screen the chart is opened from. */
	public static void setSource(WindowsManager screen) {
		source = screen;
	}

	@Override
	public void initScreen() {
		// Loads the menu configuration before the menu bar that uses it is built.
		MenuConfig.load();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF000000);
		title = new CustomTitle(this, null);
		menuBar = new StockMenuBar(this, 0, -1);
		chart = new Chart(this);
		root.addView(title);
		root.addView(menuBar);
		root.addView(chart);
		setContentView(root);
		setFatherLayout(root);
		setMode(0);
		// Removing the code before inserting it at 0 keeps it in the recent list only once, at the
		// front.
		AppState.recentCodes.removeElement(AppState.currentCode);
		AppState.recentCodes.insertElementAt(AppState.currentCode, 0);
		request();
	}

	private void request() {
		// Request layout: the code, then the period; the reply comes back through handleResponse.
		RequestPacket p = new RequestPacket(2940);
		p.writeString(AppState.currentCode);
		p.writeInt(period);
		sendRequest(new NetworkRequest(p, screenId));
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// Without 2940 data, any reply other than TICK_REPLY clears the chart to "no data"; a
		// TICK_REPLY leaves the last chart as it is.
		byte[] data = response.getData(2940);
		if (data == null) {
			if (response.getRequestId() != TICK_REPLY) {
				points = new int[0][];
				text = "";
				showTitle();
			}
			return;
		}
		PacketReader r = new PacketReader(data);
		String code = r.readString();
		name = r.readString();
		decimals = r.readByte();
		prevClose = r.readInt();
		price = r.readInt();
		// The row count is an unsigned 16-bit value, so a reply holds 0 to 65535 rows.
		int[][] rows = new int[r.readUnsignedShort()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new int[] { r.readInt(), r.readInt(), r.readInt() };
		}
		points = rows;
		text = r.readString();
		// The code in the reply replaces AppState.currentCode, so the title and later requests use
		// the code as the server gives it.
		AppState.currentCode = code;
		AppState.currentName = name;
		showTitle();
	}

	private void showTitle() {
		// Before a reply has filled in a name, only the code is shown; otherwise the name, price
		// and change rate are shown.
		title.setTitleText(name.length() == 0 ? AppState.currentCode : name + " " + ValueFormatter.formatPrice(price, decimals) + " "
				+ ValueFormatter.formatChangeRate(price, prevClose) + "%");
		// postInvalidate queues the redraw, so the new data appears on the next draw.
		chart.postInvalidate();
	}

	@Override
	public void refreshScreen() {
		chart.postInvalidate();
		menuBar.postInvalidate();
	}

	public int getPeriod() {
		return period;
	}

	/** Shows period {@code p} (0..5), asking the server for it. */
	public void setPeriod(int p) {
		period = p;
		request();
	}

	/** Shows or hides the menu bar's tab row of details (明细, 分价, 五档). */
	public void showDetailTabs(boolean on) {
		// Tab index 0 shows the row of detail tabs; -1 hides it.
		menuBar.tabIndex = on ? 0 : -1;
		menuBar.postInvalidate();
	}

	/** Marks category {@code m} of the menu bar as the one showing. */
	public void setMode(int m) {
		// holdCategory keeps the marked category after it is set.
		menuBar.setCategoryIndex(m);
		menuBar.holdCategory();
		menuBar.postInvalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keys only step through a list when the screen was opened from a list screen and that
		// list is non-empty; otherwise the base class handles them.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && source != null
				&& AppState.codeList != null && AppState.codeList.length > 0) {
			int n = AppState.codeList.length;
			// Adding n - 1 modulo n steps back with wraparound: with n 5 and index 0, left gives 4
			// and right gives 1.
			AppState.currentIndex = (AppState.currentIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? n - 1 : 1)) % n;
			AppState.currentCode = AppState.codeList[AppState.currentIndex];
			request();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Draws the period shown. */
	final class Chart extends BaseControl {

		Chart(Context context) {
			super(context);
			// The chart takes the screen height left over after the title, header image, tab bar
			// image and bottom bar.
			setArea(new HitArea(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.titleHeight
					- AppState.headerImage.getHeight() - AppState.tabBarImage.getHeight() - AppState.bottomBarHeight));
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint p = ActivityNav.paint;
			p.setTextSize(AppState.fontSize);
			p.setColor(0xFF000000);
			ActivityNav.fillRect(left, top, width, height, canvas);
			int line = AppState.fontSize + 8;
			// An empty reply (no rows and no text) draws only the "no data" line.
			if (points.length == 0 && text.length() == 0) {
				p.setColor(0xFFFFFFFF);
				ActivityNav.drawText("- 无数据 -", width / 2, top + line, Paint.Align.CENTER, canvas);
				return;
			}
			if (period == 0) {
				drawDay(canvas);
			} else if (period == 1 || period == 3 || period == 4) {
				// Rows are drawn only while a whole line still fits in the height; rows past that
				// are not drawn.
				for (int i = 0; i < points.length && (i + 1) * line < height; i++) {
					int[] row = points[i];
					// For 明细 the time hhmm 935 shows as "09:35"; for 档 level -3 shows 卖3 and 2
					// shows 买2.
					String first = period == 1 ? String.format("%02d:%02d", row[0] / 100, row[0] % 100)
							: (row[0] < 0 ? "卖" + (-row[0]) : "买" + row[0]);
					p.setColor(0xFFFFFFFF);
					ActivityNav.drawText(first, left + 4, top + i * line, Paint.Align.LEFT, canvas);
					p.setColor(ValueFormatter.getColor(row[1], prevClose));
					ActivityNav.drawText(ValueFormatter.formatPrice(row[1], decimals), left + width / 2, top + i * line, Paint.Align.RIGHT, canvas);
					p.setColor(0xFFFFFF00);
					ActivityNav.drawText(String.valueOf(row[2]), left + width - 4, top + i * line, Paint.Align.RIGHT, canvas);
				}
			} else if (period == 2) {
				// The largest volume starts at 1, so the division below is never by zero when
				// every volume is 0.
				long most = 1;
				for (int[] row : points) {
					most = Math.max(most, row[1]);
				}
				for (int i = 0; i < points.length && (i + 1) * line < height; i++) {
					p.setColor(ValueFormatter.getColor(points[i][0], prevClose));
					ActivityNav.drawText(ValueFormatter.formatPrice(points[i][0], decimals), left + 4, top + i * line, Paint.Align.LEFT, canvas);
					p.setColor(0xFFFFFF00);
					// The bar fills the right two-thirds in proportion to the largest volume:
					// width 300 gives 196 pixels at most, so half the top volume gives 98.
					ActivityNav.fillRect(left + width / 3, top + i * line + 4, (int) ((width * 2 / 3 - 4) * points[i][1] / most),
							line - 8, canvas);
				}
			} else {
				p.setColor(0xFFFFFFFF);
				// Text is wrapped to the width less the margins and drawn line by line from the
				// top.
				ArrayList lines = ActivityNav.wrapText(text, width - 8, width - 8);
				for (int i = 0; i < lines.size(); i++) {
					ActivityNav.drawText((String) lines.get(i), left + 4, top + i * line, Paint.Align.LEFT, canvas);
				}
			}
		}

		/** The price line over the day's 241 minutes above, and the volumes below. */
		private void drawDay(Canvas canvas) {
			// The price line takes the upper seven-tenths of the height, and the volumes take the
			// rest.
			int priceHeight = height * 7 / 10;
			// The high and low start at the previous close, so the scale always includes it.
			int hi = prevClose;
			int lo = prevClose;
			int vol = 1;
			for (int[] row : points) {
				hi = Math.max(hi, row[1]);
				lo = Math.min(lo, row[1]);
				vol = Math.max(vol, row[2]);
			}
			// The scale is symmetric about the previous close, at least 1: close 1000, high 1050
			// and low 980 give range 50, so 1050 sits 2 pixels below the top.
			int range = Math.max(Math.max(hi - prevClose, prevClose - lo), 1);
			int mid = top + priceHeight / 2;
			ActivityNav.drawLine(left, mid, left + width, mid, 0xFF808080, canvas);
			for (int i = 1; i < points.length; i++) {
				// The minute, 0 to 240, maps across the width in 241 steps.
				int x1 = left + points[i - 1][0] * width / 241;
				int x2 = left + points[i][0] * width / 241;
				int y1 = mid - (points[i - 1][1] - prevClose) * (priceHeight / 2 - 2) / range;
				int y2 = mid - (points[i][1] - prevClose) * (priceHeight / 2 - 2) / range;
				ActivityNav.drawLine(x1, y1, x2, y2, 0xFFFFFFFF, canvas);
				// Each volume is scaled to the space under the price area, less 4 pixels, against
				// the day's largest volume.
				int v = points[i][2] * (height - priceHeight - 4) / vol;
				ActivityNav.drawLine(x2, top + height, x2, top + height - v, 0xFFFFFF00, canvas);
			}
		}
	}
}
