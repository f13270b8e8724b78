/*
 * Runs a request-and-redraw cycle. Every setter stores its choice and sends request 2944 again,
 * handleResponse replaces the bars and indicator arrays as a whole, and the inner Chart reads
 * those arrays and the decimals in onDraw. The static minute-screen reference is shared state that
 * outlives this screen. The chart's size is fixed from AppState's screen and bar sizes when the
 * chart is built.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

/**
 * The K-line bars of {@link AppState#currentCode} and, under them, one indicator. Its menu bar
 * ({@link StockMenuBar}, menu 4, opened on the tab row of periods 日线..年线) sets the bars' period
 * ({@link #setKlineType(int)}: 0..4 minutes 1..60, 5 日线, 6 周线, 7 月线, 8 季线, 9 半年, 10 年线),
 * the indicator ({@link #setSubType(int)}: 0 MACD, 1 KDJ, 2 RSI, 3 WR, 4 BIAS, 5 VOL, 6 OBV, 7 BOLL)
 * and how many bars show ({@link #setTimeframe(int)}: 0 60 bars, 1 放大 30 bars, 2 缩小 120 bars).
 * {@link #getTrendMode()} is 1 while the bars are of minutes.
 * <p>
 * The minute screen that opened it is kept by {@link #keepMinuteScreen(WindowsManager)} and handed back by
 * {@link #getMinuteScreen()}, so that its menu bar can return there.
 * <p>
 * Request 2944: string code, int period, int indicator, int bar count. Reply 2944: string code,
 * string name, byte decimals, u16 n, n bars of six ints (date, open, high, low, close, volume), u16
 * k, byte indicator decimals, k ints (the indicator, one per bar).
 */
public class KlineScreen extends WindowsManager {

	/**
	 * Static, so the reference survives between K-line screens; getMinuteScreen checks that it is
	 * still alive before handing it out.
	 */
	private static WindowsManager minute;

	private int klineType = 5;
	private int subType = 5;
	private int timeframe;
	private StockMenuBar menuBar;
	private CustomTitle title;
	private Chart chart;

	/** What is drawn: the bars of the last reply and the indicator, one value per bar. */
	public int[][] bars = new int[0][];
	public int[] indicator = new int[0];
	private int decimals;
	private int indicatorDecimals;

	/** Keeps the minute screen the K-line is opened from. */
	public static void keepMinuteScreen(WindowsManager screen) {
		minute = screen;
	}

	/** The minute screen kept by {@link #keepMinuteScreen(WindowsManager)}, or null when it is gone. */
	public static WindowsManager getMinuteScreen() {
		// A screen that is finishing or destroyed gives null, so a caller is not handed a dead
		// screen.
		return minute == null || minute.isFinishing() || minute.isDestroyed() ? null : minute;
	}

	@Override
	public void initScreen() {
		MenuConfig.load();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF000000);
		title = new CustomTitle(this, null);
		menuBar = new StockMenuBar(this, 4, 3);
		// The tab row starts at 日线, so period 5 is tab 0.
		menuBar.selectItem(klineType - 5);
		chart = new Chart(this);
		root.addView(title);
		root.addView(menuBar);
		root.addView(chart);
		setContentView(root);
		setFatherLayout(root);
		request();
	}

	private void request() {
		RequestPacket p = new RequestPacket(2944);
		p.writeString(AppState.currentCode);
		p.writeInt(klineType);
		p.writeInt(subType);
		// Bar count by timeframe: 1 asks for 30, 2 for 120, and anything else for 60.
		p.writeInt(timeframe == 1 ? 30 : timeframe == 2 ? 120 : 60);
		sendRequest(new NetworkRequest(p, screenId));
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2944);
		if (data == null) {
			// A tick reply without K-line data leaves the chart as it is; any other empty reply
			// clears it and shows only the code as the title.
			if (response.getRequestId() != TICK_REPLY) {
				bars = new int[0][];
				indicator = new int[0];
				title.setTitleText(AppState.currentCode);
				chart.postInvalidate();
			}
			return;
		}
		PacketReader r = new PacketReader(data);
		String code = r.readString();
		String name = r.readString();
		decimals = r.readByte();
		// The count is an unsigned short, so at most 65535 bars; each row holds date, open, high,
		// low, close and volume.
		int[][] rows = new int[r.readUnsignedShort()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new int[] { r.readInt(), r.readInt(), r.readInt(), r.readInt(), r.readInt(), r.readInt() };
		}
		int[] values = new int[r.readUnsignedShort()];
		indicatorDecimals = r.readByte();
		for (int i = 0; i < values.length; i++) {
			values[i] = r.readInt();
		}
		bars = rows;
		indicator = values;
		// Minute periods take their names from tab label group 2, and day and longer periods from
		// group 3; for example, period 6 is group 3, item 1.
		String[] periods = (String[]) AppState.tabLabels.elementAt(klineType < 5 ? 2 : 3);
		title.setTitleText(name + " " + code + " " + periods[klineType < 5 ? klineType : klineType - 5]);
		chart.postInvalidate();
	}

	@Override
	public void refreshScreen() {
		chart.postInvalidate();
		menuBar.postInvalidate();
	}

	public void setKlineType(int type) {
		klineType = type;
		request();
	}

	public void setSubType(int type) {
		subType = type;
		request();
	}

	public int getSubType() {
		return subType;
	}

	/** 1 while the bars are of minutes (periods 0..4), else 0. */
	public int getTrendMode() {
		return klineType < 5 ? 1 : 0;
	}

	/** 0 normal, 1 放大, 2 缩小. */
	public int getTimeframe() {
		return timeframe;
	}

	public void setTimeframe(int t) {
		timeframe = t;
		request();
	}

	/** Draws the bars above and the indicator below. */
	final class Chart extends BaseControl {

		Chart(Context context) {
			super(context);
			setArea(new HitArea(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.titleHeight
					- AppState.headerImage.getHeight() - AppState.tabBarImage.getHeight() - AppState.bottomBarHeight));
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint p = ActivityNav.paint;
			p.setTextSize(AppState.fontSize);
			p.setColor(0xFF000000);
			ActivityNav.fillRect(left, top, width, height, canvas);
			if (bars.length == 0) {
				p.setColor(0xFFFFFFFF);
				ActivityNav.drawText("- 无数据 -", width / 2, top + AppState.fontSize, Paint.Align.CENTER, canvas);
				return;
			}
			// The bars get the top 65% of the height, and the indicator gets the rest, below a
			// text row.
			int barsHeight = height * 65 / 100;
			int hi = Integer.MIN_VALUE;
			int lo = Integer.MAX_VALUE;
			for (int[] bar : bars) {
				hi = Math.max(hi, bar[2]);
				lo = Math.min(lo, bar[3]);
			}
			// At least 1, so a flat series, with every high equal to every low, does not divide by
			// zero.
			int range = Math.max(hi - lo, 1);
			// Each bar gets an equal slice of the width, never less than one pixel.
			int step = Math.max(width / bars.length, 1);
			for (int i = 0; i < bars.length; i++) {
				int[] bar = bars[i];
				int x = left + i * step;
				// Prices map linearly from hi at the top to lo near the bottom: with hi 1100, lo
				// 1000 and barsHeight 202, a price of 1050 lands at top + 50 * 200 / 100 = top +
				// 100.
				int yHigh = top + (hi - bar[2]) * (barsHeight - 2) / range;
				int yLow = top + (hi - bar[3]) * (barsHeight - 2) / range;
				int yOpen = top + (hi - bar[1]) * (barsHeight - 2) / range;
				int yClose = top + (hi - bar[4]) * (barsHeight - 2) / range;
				// Red when the close is at or above the open, cyan otherwise.
				int color = bar[4] >= bar[1] ? 0xFFFF0000 : 0xFF00FFFF;
				ActivityNav.drawLine(x + step / 2, yHigh, x + step / 2, yLow, color, canvas);
				// The body has no colour call of its own: it uses the colour drawLine just left on
				// the shared paint, so the wick and body match. Its height is at least 1 pixel, so
				// a bar whose open equals its close still shows, and step - 1 leaves a one-pixel
				// gap.
				ActivityNav.fillRect(x, Math.min(yOpen, yClose), Math.max(step - 1, 1), Math.max(Math.abs(yClose - yOpen), 1), canvas);
			}
			p.setColor(0xFFFFFFFF);
			ActivityNav.drawText(ValueFormatter.formatPrice(hi, decimals), left + 2, top, Paint.Align.LEFT, canvas);
			int subTop = top + barsHeight + AppState.fontSize + 4;
			int subHeight = height - barsHeight - AppState.fontSize - 8;
			// Starting at 1 and 0 keeps the zero line inside the scale and keeps most - least at 1
			// or more, so the divisions below never divide by zero.
			int most = 1;
			int least = 0;
			for (int v : indicator) {
				most = Math.max(most, v);
				least = Math.min(least, v);
			}
			String[] names = (String[]) AppState.tabLabels.elementAt(4);
			p.setColor(0xFFFFFF00);
			ActivityNav.drawText(names[subType], left + 2, top + barsHeight + 2, Paint.Align.LEFT, canvas);
			// Joins each value to the one before it, so a single value draws no line.
			for (int i = 1; i < indicator.length; i++) {
				int y1 = subTop + (most - indicator[i - 1]) * subHeight / (most - least);
				int y2 = subTop + (most - indicator[i]) * subHeight / (most - least);
				ActivityNav.drawLine(left + (i - 1) * step + step / 2, y1, left + i * step + step / 2, y2, 0xFFFFFF00, canvas);
			}
			if (indicator.length > 0) {
				// The latest indicator value is printed at the right edge.
				ActivityNav.drawText(ValueFormatter.formatPrice(indicator[indicator.length - 1], indicatorDecimals), left + width - 2,
						top + barsHeight + 2, Paint.Align.RIGHT, canvas);
			}
		}
	}
}
