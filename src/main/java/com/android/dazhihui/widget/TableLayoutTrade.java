/*
 * Holds parallel lists of row texts, text colours and reply rows for a slice of a trade query's
 * result, plus a staged page that applyData merges in. Column widths only grow: each header and
 * each applied cell widens its column to its text width plus one font size. The touch handler
 * decides on release whether a gesture was a drag or a tap. The loading flag keeps only one page
 * request out until a page is applied, a message is shown or stopLoading is called.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.ResponseData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The paged table of a trade query: a header row, then the rows loaded so far, a window of the
 * server's {@link #setTotalCount(int) total} that starts at row {@link #getFirstIndex()}. The lead
 * (first) column stays in place while the others scroll sideways.
 * <p>
 * A query fills it in this order: {@link #resetTable()}, {@link #setHeaders(String[])},
 * {@link #initColumns()}, {@link #setLeadHeader(String)}, {@link #layoutHeaders()}; then per page
 * of the reply {@link #setTotalCount(int)}, {@link #setStartIndex(int)} (index of the page's first
 * row), {@link #setColumnKeys(String[])}, {@link #setData(String[][], int[][])} (texts and text
 * colours) and {@link #applyData()}, which adds the page after or before the rows held; then
 * {@link #trimFront()} or {@link #trimBack()} drop as many rows from the other end.
 * {@link #showMessage(String)} shows a text (e.g. "-无记录-") instead of rows until the next page.
 * <p>
 * The user drags the rows up and down (and the columns sideways); dragging past the last row asks
 * the screen for the next page ({@link WindowsManager#onPageTurn(int)} 3), past the first for the
 * one before (2) while there are such rows; a tap chooses a row ({@link #getSelectedRow()}) and
 * tells the screen ({@link WindowsManager#onRowClick()}).
 * <p>
 * With {@link #setResponse(ResponseData)} after {@link #setData(String[][], int[][])} the page's
 * reply rows are kept too: {@link #getSelectedRowMap()} gives the chosen row by field id, beside
 * {@link #getSelectedRowData()}, its texts. Style 1 ({@link #setStyle(int)}) shades every other row.
 */
public class TableLayoutTrade extends View {

	private String[] headers = new String[0];
	private String[] columnKeys;
	private int[] widths = new int[0];
	/**
	 * rows, colors and replyRows are kept the same length and order; every add and trim touches
	 * all three.
	 */
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	private final ArrayList<int[]> colors = new ArrayList<int[]>();
	private final ArrayList<Hashtable> replyRows = new ArrayList<Hashtable>();
	/**
	 * The staged page; it stays after applyData, and its length is what trimFront and trimBack
	 * drop.
	 */
	private String[][] pageRows;
	private int[][] pageColors;
	private ResponseData pageReply;
	private int style;
	private int totalCount;
	/**
	 * Server index of the staged page, compared with firstIndex in applyData.
	 */
	private int startIndex;
	/** Index in the whole result of the first row held. */
	private int firstIndex;
	/** The row shown first, the row chosen (both indexes into the rows held), the sideways offset. */
	private int top;
	/**
	 * -1 when no row is chosen.
	 */
	private int selected = -1;
	/**
	 * Pixels the non-lead columns are scrolled left, from 0 up to the total width less the view
	 * width.
	 */
	private int left;
	private String message;
	private boolean loading;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX;
	private float downY;
	/**
	 * True once the finger has moved a full row height from the press, in either axis.
	 */
	private boolean dragged;

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(AppState.fontSize);
		setBackgroundColor(0xFF000000);
	}

	// ---------------------------------------------------------------- state

	/** The page asked for has come (or will not come): the table may ask for another. */
	public void stopLoading() {
		loading = false;
	}

	/** Shows {@code message} in place of the rows (until the next page is applied). */
	public void showMessage(String message) {
		this.message = message;
		loading = false;
		invalidate();
	}

	/** Back to the first row, no row chosen, no message; a load is under way. */
	public void resetTable() {
		top = 0;
		left = 0;
		selected = -1;
		message = null;
		// loading starts true, so drags ask for no page until a page or a message arrives.
		loading = true;
		invalidate();
	}

	public void setHeaders(String[] headers) {
		this.headers = headers == null ? new String[0] : headers;
		// Widths are rebuilt from the new headers here, so widths grown from cells applied earlier
		// are forgotten.
		initColumns();
	}

	/** Style 1 shades every other row. */
	public void setStyle(int style) {
		this.style = style;
	}

	/** Sizes each column to its header. */
	public void initColumns() {
		widths = new int[headers.length];
		for (int i = 0; i < headers.length; i++) {
			widen(i, headers[i]);
		}
	}

	/** The header of the lead column (the one that does not scroll sideways). */
	public void setLeadHeader(String header) {
		if (headers.length > 0) {
			// Does nothing when there are no headers.
			headers[0] = header;
		}
	}

	public void layoutHeaders() {
		requestLayout();
		invalidate();
	}

	public void setTotalCount(int count) {
		totalCount = count;
	}

	/** Index in the whole result of the first row of the page set next. */
	public void setStartIndex(int index) {
		startIndex = index;
	}

	/** The field ids of the columns. */
	public void setColumnKeys(String[] keys) {
		columnKeys = keys;
	}

	/** The page to add next: its cells and their text colours. */
	public void setData(String[][] rows, int[][] colors) {
		pageRows = rows;
		pageColors = colors;
		// A new page drops any reply set for the previous one, so setResponse must come after
		// setData.
		pageReply = null;
	}

	/** The reply of the page set last, whose rows are kept by field id beside the texts. */
	public void setResponse(ResponseData reply) {
		pageReply = reply;
	}

	/** Adds the page set last after the rows held, or before them when it starts earlier. */
	public void applyData() {
		// Nothing staged: no change, and the loading flag stays as it was.
		if (pageRows == null) {
			return;
		}
		ArrayList<String[]> r = new ArrayList<String[]>();
		ArrayList<int[]> c = new ArrayList<int[]>();
		ArrayList<Hashtable> m = new ArrayList<Hashtable>();
		// Without a reply each row gets an empty table, so getSelectedRowMap still returns a map
		// for a chosen row.
		Hashtable[] reply = pageReply == null ? new Hashtable[0] : pageReply.getRows();
		for (int i = 0; i < pageRows.length; i++) {
			r.add(pageRows[i]);
			// Missing colours become an empty array, which drawRow treats as the default colour.
			c.add(pageColors != null && i < pageColors.length ? pageColors[i] : new int[0]);
			m.add(i < reply.length ? reply[i] : new Hashtable());
			for (int k = 0; k < pageRows[i].length; k++) {
				widen(k, pageRows[i][k]);
			}
		}
		// First page: its start becomes firstIndex.
		if (rows.isEmpty()) {
			firstIndex = startIndex;
			rows.addAll(r);
			colors.addAll(c);
			replyRows.addAll(m);
		} else if (startIndex < firstIndex) {
			rows.addAll(0, r);
			colors.addAll(0, c);
			replyRows.addAll(0, m);
			firstIndex = startIndex;
			top = 0;
			if (selected >= 0) {
				selected += r.size();
			}
		} else {
			rows.addAll(r);
			colors.addAll(c);
			replyRows.addAll(m);
		}
		message = null;
		loading = false;
		invalidate();
	}

	/** Number of rows held. */
	public int getRowCount() {
		return rows.size();
	}

	/** Drops as many rows from the front as the last page held. */
	public void trimFront() {
		// n is the staged page's length, capped at the rows held. Example: with 40 rows from 0
		// after a 20-row page, the first 20 go, firstIndex becomes 20 and selected 25 becomes 5. A
		// chosen row that was dropped becomes -1.
		int n = Math.min(pageRows == null ? 0 : pageRows.length, rows.size());
		rows.subList(0, n).clear();
		colors.subList(0, n).clear();
		replyRows.subList(0, n).clear();
		firstIndex += n;
		top = Math.max(0, top - n);
		selected = selected - n;
		if (selected < 0) {
			selected = -1;
		}
		invalidate();
	}

	/** Drops as many rows from the back as the last page held. */
	public void trimBack() {
		int n = Math.min(pageRows == null ? 0 : pageRows.length, rows.size());
		rows.subList(rows.size() - n, rows.size()).clear();
		colors.subList(colors.size() - n, colors.size()).clear();
		replyRows.subList(replyRows.size() - n, replyRows.size()).clear();
		// A chosen row that was dropped becomes -1, and top is kept within the rows left.
		if (selected >= rows.size()) {
			selected = -1;
		}
		top = Math.min(top, Math.max(0, rows.size() - 1));
		invalidate();
	}

	/** Drops every row held. */
	public void clearRows() {
		rows.clear();
		colors.clear();
		replyRows.clear();
		// The staged page goes too, so a later applyData or trim does nothing until setData is
		// called.
		pageRows = null;
		pageColors = null;
		firstIndex = 0;
		top = 0;
		selected = -1;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	/** Index in the whole result of the last row held. */
	public int getLastIndex() {
		return firstIndex + rows.size() - 1;
	}

	/** Whether the result has rows after those held. */
	public boolean hasMoreRows() {
		// Example: 40 rows held from 20 with a total of 100 gives 59 + 1 < 100, true.
		return getLastIndex() + 1 < totalCount;
	}

	/** The rows held, each a String[] of the columns' texts. */
	public List getRows() {
		return rows;
	}

	/** The row chosen (an index into {@link #getRows()}), or -1. */
	public int getSelectedRow() {
		return selected;
	}

	/** The texts of the row chosen, or null. */
	public String[] getSelectedRowData() {
		return selected >= 0 && selected < rows.size() ? rows.get(selected) : null;
	}

	/** The reply's row of the row chosen, field id to value ({@link #setResponse}), or null. */
	public Hashtable getSelectedRowMap() {
		return selected >= 0 && selected < replyRows.size() ? replyRows.get(selected) : null;
	}

	// ---------------------------------------------------------------- drawing

	private void widen(int column, String text) {
		if (column < widths.length && text != null) {
			// Width is the text width plus one font size as padding; a column past the headers
			// gets no width.
			widths[column] = Math.max(widths[column], (int) paint.measureText(text) + AppState.fontSize);
		}
	}

	private int rowHeight() {
		return AppState.rowHeight;
	}

	/** Number of rows that fit under the header. */
	private int visibleRows() {
		// Falls back to 10 before the view has a height; one row is taken by the header.
		return getHeight() > rowHeight() ? getHeight() / rowHeight() - 1 : 10;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = rowHeight();
		// Baseline offset that centres text vertically in a row of height h.
		int base = (int) (h / 2 - (paint.descent() + paint.ascent()) / 2);
		paint.setColor(0xFF333355);
		canvas.drawRect(0, 0, getWidth(), h, paint);
		drawRow(canvas, headers, null, base, 0xFFCCCCCC);
		// A message replaces every row until applyData clears it.
		if (message != null) {
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(message, AppState.fontSize, h + base, paint);
			return;
		}
		for (int i = top, y = h; i < rows.size() && y < getHeight(); i++, y += h) {
			// The chosen row is blue; with style 1, odd rows are dark grey.
			if (i == selected || (style == 1 && i % 2 == 1)) {
				paint.setColor(i == selected ? 0xFF1E3C78 : 0xFF202020);
				canvas.drawRect(0, y, getWidth(), y + h, paint);
			}
			drawRow(canvas, rows.get(i), colors.get(i), y + base, 0xFFFFFFFF);
		}
	}

	/** One row at baseline {@code y}: the lead column, then the others shifted by the sideways offset. */
	private void drawRow(Canvas canvas, String[] cells, int[] cellColors, int y, int color) {
		int lead = widths.length > 0 ? widths[0] : 0;
		// x is the left edge of column 1 after scrolling; each column starts where the widths
		// before it end.
		int x = lead - left;
		for (int k = 0; k < cells.length; k++) {
			int cx = k == 0 ? 0 : x;
			if (k > 0) {
				x += k < widths.length ? widths[k] : 0;
				// A column whose left edge falls under the lead column is skipped. Example: with
				// widths 100, 80, 80 and left 60, column 1 starts at 40 and is skipped, while
				// column 2 at 120 is drawn.
				if (cx < lead) {
					continue;
				}
			}
			// A cell colour of 0, or a missing one, uses the row's default colour.
			paint.setColor(cellColors != null && k < cellColors.length && cellColors[k] != 0 ? cellColors[k] : color);
			canvas.drawText(cells[k] == null ? "" : cells[k], cx + AppState.fontSize / 4, y, paint);
		}
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement under one row height in both axes stays a tap.
			if (Math.abs(event.getY() - downY) >= rowHeight() || Math.abs(event.getX() - downX) >= rowHeight()) {
				dragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// Vertical movement counts in whole rows, positive when the finger moved up.
				// Horizontal movement counts in pixels, positive when it moved left. Example: row
				// height 40 and the finger up 130 pixels give 3 rows.
				drag((int) (downX - event.getX()), (int) ((downY - event.getY()) / rowHeight()));
			} else {
				// The first row under the header is visible index 0; a tap on the header gives -1
				// and is ignored.
				tap((int) (event.getY() / rowHeight()) - 1);
			}
			return true;
		default:
			return true;
		}
	}

	/** Moves the rows by {@code by} rows (positive: toward later rows) and the columns by {@code dx}. */
	private void drag(int dx, int by) {
		int wide = 0;
		for (int w : widths) {
			wide += w;
		}
		// Example: widths adding to 500 in a 320-wide view allow left from 0 to 180.
		left = Math.max(0, Math.min(left + dx, Math.max(0, wide - getWidth())));
		WindowsManager screen = getContext() instanceof WindowsManager ? (WindowsManager) getContext() : null;
		// last is the highest top that still fills the view.
		int last = Math.max(0, rows.size() - visibleRows());
		// Dragging past the end asks for the next page only while the result has more; otherwise
		// top is clamped.
		if (by > 0 && top + by > last && hasMoreRows()) {
			top = last;
			turnPage(screen, 3);
		} else if (by < 0 && top + by < 0 && firstIndex > 0) {
			top = 0;
			turnPage(screen, 2);
		} else {
			top = Math.max(0, Math.min(top + by, last));
		}
		invalidate();
	}

	/** Asks the screen for the page before (2) or after (3), unless a page is still loading. */
	private void turnPage(WindowsManager screen, int direction) {
		// Without a screen nothing is asked, and loading stays false.
		if (screen != null && !loading) {
			loading = true;
			screen.onPageTurn(direction);
		}
	}

	private void tap(int visible) {
		int row = top + visible;
		if (visible >= 0 && row < rows.size()) {
			selected = row;
			invalidate();
			// The screen is told after selected is set, so it can read getSelectedRow.
			if (getContext() instanceof WindowsManager) {
				((WindowsManager) getContext()).onRowClick();
			}
		}
	}
}
