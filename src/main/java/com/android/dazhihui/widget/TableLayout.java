/*
 * Keeps parallel Vectors of row texts, cell colours and codes for a slice of the server's list,
 * and turns presses and drags into row and column scrolling. Sizes come from rebuild, which reads
 * width, height and the header count, so setArea and setHeaders both call it. A drag past the held
 * rows raises loading once and asks the screen for a page. The new rows then arrive through
 * setStartIndex and setData, and stopLoading clears the flag.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.ctrl.BaseControl;
import com.android.dazhihui.util.ActivityNav;

import java.util.HashMap;
import java.util.Vector;

/**
 * A market table: a title line, a header line and rows, with the first column pinned and the
 * others scrolled sideways. It holds a window of the server's rows: {@link #getStartIndex()} is
 * the server index of the first row held, {@link #getDataCount()} how many are held, and
 * {@link #setTotalCount(int)} how many the server has. Its screen ({@code windows}) hears a tap on
 * a sortable header ({@code onSortColumn(column)}), a drag past the last or first row held
 * ({@code onPageTurn(3)} / {@code onPageTurn(2)}) and a tap on a row ({@code onRowClick()}).
 * <p>
 * {@link #setData(int, String[][], int[][])} with mode 1 places new rows at the start given to
 * {@link #setStartIndex(int)}: after the held rows (next page), before them (previous page), or
 * instead of them; mode 0 refreshes the rows held in place. The last column of a row is its code
 * ({@link #getCodes()}).
 */
public class TableLayout extends BaseControl {

	/** Rows held at most once a page has been dropped. */
	static final int MAX_ROWS = 40;

	/** Texts cut to fit their column, by column width and text. */
	private static final HashMap<String, String> fitted = new HashMap<String, String>();

	private String title;
	private String[] headers;
	private boolean[] sortable;
	private int headerStyle;
	private byte sortDirection;
	/**
	 * -1 until a sortable header is tapped; onDraw marks this column only with header style 2.
	 */
	private int sortColumn = -1;

	private final Vector rows = new Vector();
	private final Vector colors = new Vector();
	private final Vector codes = new Vector();
	private int startIndex;
	/**
	 * Held apart from startIndex so that setData can still compare the new start with the old one.
	 */
	private int pendingStart;
	private int totalCount;
	/**
	 * Set when onDrag asks for a page and cleared only by stopLoading, so at most one page request
	 * is out at a time.
	 */
	private boolean loading;

	/**
	 * Index among the rows held of the top row shown; selected is also an index among the rows
	 * held, not a server index.
	 */
	private int firstRow;
	private int selected;
	/**
	 * How many scrollable columns are hidden to the left of the visible ones; column 0 never
	 * scrolls.
	 */
	private int colOffset;
	private int rowHeight;
	private int firstWidth;
	private int colWidth;
	private int visibleCols;
	private int visibleRows;

	private int lastX;
	private int lastY;
	/**
	 * Drag distance not yet turned into whole rows or columns; it carries over between onDrag
	 * calls.
	 */
	private int dragX;
	private int dragY;

	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rebuild();
	}

	/** Forgets the cut texts (a new reply may bring other texts). */
	public static void clearCache() {
		fitted.clear();
	}

	public void setTitle(String title) {
		this.title = title;
		postInvalidate();
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
		rebuild();
	}

	/** Which header columns can be tapped to sort; a column past the end cannot. */
	public void setColumnFlags(boolean[] flags) {
		this.sortable = flags;
	}

	/** Style 2 marks the sorted column with the direction. */
	public void setHeaderStyle(int style) {
		this.headerStyle = style;
	}

	/** 0: descending (↓), 1: ascending (↑). */
	public void setSortDirection(byte direction) {
		this.sortDirection = direction;
		postInvalidate();
	}

	public void setTotalCount(int count) {
		this.totalCount = count;
	}

	/** The server index of the rows of the next {@link #setData} of mode 1. */
	public void setStartIndex(int index) {
		this.pendingStart = index;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return startIndex + rows.size() - 1;
	}

	public int getDataCount() {
		return rows.size();
	}

	/** Whether the server has rows after those held. */
	public boolean hasMore() {
		// Example: rows 20 to 39 held of 100 gives 20 + 20 < 100, true.
		return startIndex + rows.size() < totalCount;
	}

	public void setData(int mode, String[][] data, int[][] cellColors) {
		// Mode 0, or the first page: the rows are replaced. Only mode 1 moves the start and resets
		// scroll and choice, so a refresh keeps the user's place.
		if (mode == 0 || rows.isEmpty()) {
			if (mode != 0) {
				startIndex = pendingStart;
				firstRow = 0;
				selected = 0;
			}
			rows.clear();
			colors.clear();
			add(rows.size(), data, cellColors);
		} else if (pendingStart == startIndex + rows.size()) {
			add(rows.size(), data, cellColors);
		} else if (pendingStart + data.length == startIndex) {
			add(0, data, cellColors);
			startIndex = pendingStart;
			firstRow = 0;
			selected += data.length;
		} else {
			rows.clear();
			colors.clear();
			startIndex = pendingStart;
			firstRow = 0;
			selected = 0;
			add(0, data, cellColors);
		}
		// Codes are rebuilt from the last column of every held row, so they stay aligned with rows
		// after any branch.
		codes.clear();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			codes.addElement(row[row.length - 1]);
		}
		postInvalidate();
	}

	private void add(int at, String[][] data, int[][] cellColors) {
		for (int i = 0; i < data.length; i++) {
			// data and cellColors must be the same length; row i goes to at + i, keeping the
			// page's order.
			rows.insertElementAt(data[i], at + i);
			colors.insertElementAt(cellColors[i], at + i);
		}
	}

	/** The page asked for has come (or failed). */
	public void stopLoading() {
		loading = false;
		postInvalidate();
	}

	/** Drops rows at the front so that no more than {@link #MAX_ROWS} are held. */
	public void dropFrontRows() {
		// Called after a next page was appended. Each dropped row advances startIndex and moves
		// firstRow and selected up by one, stopping at 0. Example: 60 rows from 0 become 40 rows
		// from 20.
		while (rows.size() > MAX_ROWS) {
			rows.removeElementAt(0);
			colors.removeElementAt(0);
			codes.removeElementAt(0);
			startIndex++;
			firstRow = Math.max(0, firstRow - 1);
			selected = Math.max(0, selected - 1);
		}
	}

	/** Drops rows at the back so that no more than {@link #MAX_ROWS} are held. */
	public void dropBackRows() {
		// Used after a page was put in front; startIndex is unchanged because the front stays.
		while (rows.size() > MAX_ROWS) {
			rows.removeElementAt(rows.size() - 1);
			colors.removeElementAt(colors.size() - 1);
			codes.removeElementAt(codes.size() - 1);
		}
		selected = Math.min(selected, rows.size() - 1);
	}

	/** The code (last column) of each row held. */
	public Vector getCodes() {
		return codes;
	}

	/** The rows held, each a String[]. */
	public Vector getRows() {
		return rows;
	}

	/** Index of the chosen row among those held. */
	public int getSelectedIndex() {
		return selected;
	}

	@Override
	public void setArea(HitArea area) {
		super.setArea(area);
		rebuild();
	}

	@Override
	public void reset() {
		firstRow = 0;
		colOffset = 0;
	}

	/** Works out the row and column sizes from the area. */
	public void rebuild() {
		// Example: font 16, width 320, height 480, five headers. Rows are 32 high, the first
		// column 96 wide and three columns 74 wide, with 480 / 32 - 2 = 13 rows under the title
		// and header lines.
		rowHeight = AppState.fontSize + 16;
		firstWidth = width * 3 / 10;
		visibleCols = headers == null ? 1 : Math.max(1, Math.min(3, headers.length - 1));
		colWidth = (width - firstWidth) / visibleCols;
		visibleRows = Math.max(1, height / rowHeight - 2);
	}

	// ---------------------------------------------------------------- touch

	@Override
	public void onPress(int x, int y) {
		lastX = x;
		lastY = y;
		dragX = 0;
		dragY = 0;
	}

	@Override
	public void onDrag(int x, int y) {
		// Distances accumulate, and each whole rowHeight or colWidth moves one step; the remainder
		// is kept for the next move.
		dragX += x - lastX;
		dragY += y - lastY;
		lastX = x;
		lastY = y;
		// Finger moved up: scroll down one row. At the last held row, ask for the next page (3) if
		// the server has more and no page is loading.
		while (dragY <= -rowHeight) {
			dragY += rowHeight;
			if (firstRow + visibleRows < rows.size()) {
				firstRow++;
			} else if (!loading && hasMore()) {
				loading = true;
				windows.onPageTurn(3);
			}
		}
		// Finger moved down: scroll up one row. At the first held row, ask for the previous page
		// (2) if rows exist before startIndex.
		while (dragY >= rowHeight) {
			dragY -= rowHeight;
			if (firstRow > 0) {
				firstRow--;
			} else if (!loading && startIndex > 0) {
				loading = true;
				windows.onPageTurn(2);
			}
		}
		while (dragX <= -colWidth) {
			dragX += colWidth;
			// The offset stops once the last column is in view. Example: six headers and three
			// visible columns allow at most 2.
			colOffset = Math.min(colOffset + 1, Math.max(0, headers.length - 1 - visibleCols));
		}
		while (dragX >= colWidth) {
			dragX -= colWidth;
			colOffset = Math.max(colOffset - 1, 0);
		}
	}

	@Override
	public void onClick(int x, int y) {
		int line = y / rowHeight;
		if (line == 1) {
			// Example: firstWidth 96, colWidth 74, colOffset 1 and x 200 give 1 + 1 + 104 / 74,
			// which is column 3.
			int column = x < firstWidth ? 0 : 1 + colOffset + (x - firstWidth) / colWidth;
			// A column beyond the flags, or any column when no flags were set, cannot be sorted.
			if (sortable != null && column < sortable.length && sortable[column]) {
				sortColumn = column;
				windows.onSortColumn(column);
			}
		} else if (line >= 2 && firstRow + line - 2 < rows.size()) {
			selected = firstRow + line - 2;
			windows.onRowClick();
		}
	}

	// ---------------------------------------------------------------- drawing

	@Override
	public void onDraw(Canvas canvas) {
		Paint p = ActivityNav.paint;
		p.setTextSize(AppState.fontSize);
		p.setColor(0xFF000000);
		ActivityNav.fillRect(0, 0, width, height, canvas);
		// Centres the font in a row, e.g. (32 - 16) / 2 = 8.
		int pad = (rowHeight - AppState.fontSize) / 2;
		if (title != null) {
			p.setColor(0xFFFFFFFF);
			ActivityNav.drawText(title, width / 2, pad, Paint.Align.CENTER, canvas);
		}
		// Draws column 0 and columns colOffset + 1 through colOffset + visibleCols; those in
		// between are scrolled away.
		for (int c = 0; c < headers.length && c <= colOffset + visibleCols; c++) {
			if (c > 0 && c <= colOffset) {
				continue;
			}
			String text = headers[c];
			if (headerStyle == 2 && c == sortColumn) {
				text += sortDirection == 0 ? "↓" : "↑";
			}
			p.setColor(0xFF00FFFF);
			drawCell(text, c, rowHeight + pad, canvas);
		}
		ActivityNav.drawLine(0, 2 * rowHeight - 1, width, 2 * rowHeight - 1, 0xFF008080, canvas);
		// With no rows, the table shows a loading text while a page is out and a no-records text
		// otherwise.
		if (rows.isEmpty()) {
			p.setColor(0xFFFFFFFF);
			ActivityNav.drawText(loading ? "正在加载…" : "- 无记录 -", width / 2, 2 * rowHeight + pad, Paint.Align.CENTER, canvas);
			return;
		}
		// Only visibleRows rows from firstRow are drawn, and the selected row gets a grey band
		// under its text.
		for (int i = firstRow; i < rows.size() && i < firstRow + visibleRows; i++) {
			int y = (2 + i - firstRow) * rowHeight;
			if (i == selected) {
				p.setColor(0xFF606060);
				ActivityNav.fillRect(0, y, width, rowHeight, canvas);
			}
			String[] row = (String[]) rows.elementAt(i);
			int[] color = (int[]) colors.elementAt(i);
			for (int c = 0; c < row.length && c < headers.length && c <= colOffset + visibleCols; c++) {
				if (c > 0 && c <= colOffset) {
					continue;
				}
				// Colours are per cell, taken from the colours given with the page.
				p.setColor(color[c]);
				drawCell(row[c], c, y + pad, canvas);
			}
		}
		// While a page is out, the loading text is drawn on the last line.
		if (loading) {
			p.setColor(0xFFFFFF00);
			ActivityNav.drawText("正在加载…", width / 2, height - rowHeight + pad, Paint.Align.CENTER, canvas);
		}
	}

	private void drawCell(String text, int column, int y, Canvas canvas) {
		int w = column == 0 ? firstWidth : colWidth;
		// The cache is static and keyed by width and text, so all tables share it, and clearCache
		// empties it for all of them.
		String key = w + "|" + text;
		String fit = fitted.get(key);
		if (fit == null) {
			fit = text;
			// Cuts two characters and adds an ellipsis until the text fits in w - 4 or is one
			// character long. A too-wide two-character text becomes the ellipsis alone.
			while (fit.length() > 1 && ActivityNav.stringWidth(fit) > w - 4) {
				fit = fit.substring(0, fit.length() - 2) + "…";
			}
			fitted.put(key, fit);
		}
		if (column == 0) {
			ActivityNav.drawText(fit, 2, y, Paint.Align.LEFT, canvas);
		} else {
			// Scrolled columns are right-aligned 2 pixels inside their column's right edge; column
			// 0 is left-aligned at 2.
			ActivityNav.drawText(fit, firstWidth + (column - 1 - colOffset) * colWidth + colWidth - 2, y, Paint.Align.RIGHT, canvas);
		}
	}
}
