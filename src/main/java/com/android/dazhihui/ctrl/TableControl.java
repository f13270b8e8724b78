/*
 * Draws a scrolling table on a Canvas, with a header row, a fixed first column of shortened names,
 * and a window of data columns and rows moved by colOffset and rowOffset. setHeaders and
 * setColumnTypes have to run before setRows, because setRows formats cells by column type and
 * onDraw reads the header count and alignments. Keys, drags and presses all change the same
 * selectedRow, rowOffset and colOffset state. Moving past the first row, or past the last row when
 * loading more is enabled, calls windows.onPageTurn with action 2 or 3. onDraw reads this state on
 * every frame and also advances the shared scroll-bar timer.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.trade.format.FieldFormatter;
import com.android.dazhihui.util.ActivityNav;

import java.lang.reflect.Array;

public final class TableControl extends BaseControl {
	// 操作流程
	public int action;
	/**
	 * True once the current touch has scrolled; it hides the selection highlight in onDraw and
	 * blocks onPress and onClick until onRelease clears it.
	 */
	private boolean scrolling;
	private int keyCode;
	/**
	 * Set by onPress when the touched row had to be forced into range (header, past the data, or
	 * past the last slot); onClick then reports no row click.
	 */
	private boolean clamped;

	// 元素区域
	private HitArea contentArea = null;

	// 内容数据
	private String headers[] = null;
	/**
	 * Cell text by [row][column]; column 0 feeds the fixed first column, and with hasSubRow the
	 * trailing code column is removed.
	 */
	private String[][] rows = null;
	/**
	 * Column 0 of each row, shortened to fit; its length is the row count used for scrolling and
	 * selection, and null means setRows has not yet applied data.
	 */
	private String firstColumn[] = null;
	private String codes[] = null;
	/**
	 * Per-column alignment as the draw helpers read it: 1 centred, 8 right, any other value left.
	 */
	private int alignments[] = null;
	/**
	 * True for each cell whose text differs from the previous setRows call that had the same row
	 * count.
	 */
	private boolean[][] changedCells = null;
	/**
	 * Text colour by [row][column], supplied with the rows; onDraw indexes it for every drawn
	 * cell, so it must cover every row and drawn column.
	 */
	private int cellColors[][] = null;
	private String columnTypes[] = null;

	// 尺寸
	private int colWidth = 0;
	private int rowHeight = 0;
	/**
	 * Row slots in the height, including the header slot, so visibleRows - 1 data rows are on
	 * screen at once.
	 */
	private int visibleRows = 0;
	/**
	 * Column slots across the width; colOffset is capped at rows[0].length - visibleCols.
	 */
	private int visibleCols = 2;

	// 界面
	private ScrollBar scrollBar = null;
	private boolean layoutDone = false;
	private boolean loadMoreEnabled;
	private boolean hasSubRow;// 每行是否带代码副行
	/**
	 * 0 before any setRows, 1 while setRows runs, and 2 once data, an empty result or clearRows
	 * has been applied; the empty-list text is drawn only at 2.
	 */
	private int loadState;
	boolean marked = false;
	/**
	 * Draws the scroll bar even while its visible flag is off.
	 */
	boolean forceDraw = false;
	private boolean updating;

	// 交互
	private boolean paged;
	/**
	 * Touch point of the previous press or drag step, with x relative to area.x; drags measure
	 * their delta from it.
	 */
	private int lastTouchY;
	/**
	 * Whether an earlier step of the current touch already scrolled; it stops one drag from
	 * turning several pages.
	 */
	private boolean touchMoved;
	private int lastTouchX;

	// 滚动
	private int colOffset = 0;// 水平滚动列数
	private int rowOffset = 0;// 纵向滚动行数
	/**
	 * Screen row of the highlight, counted from 1 because screen row 0 is the header.
	 */
	private int selectedRow = 0;
	private int pressedRow;

	private HitArea scrollBarArea = null;

	// 箭头
	private int arrowWidth = 6;
	/**
	 * Box size of the triangles drawn on the header row when columns lie off-screen.
	 */
	private int arrowHeight = 10;

	public TableControl(Context context) {
		super(context);
		visibleCols = 2;//表固定两列,用户可通过左右滑动浏览所有列
		// 以当前键值初始化
		if (layoutDone == false)
			onKeyDown(AppState.lastKeyCode);

		// 计算本控件尺寸
		colWidth = width / visibleCols;
		// Grows colWidth until visibleCols copies no longer fit, then steps back one, which gives
		// the largest width with colWidth * visibleCols <= width. For width 481 and 2 columns, it
		// starts at 240, the loop stops at 241 (482 > 481), and the result is 240.
		while (width - colWidth * visibleCols >= 0) {
			colWidth++;
		}
		colWidth--;

		if (hasSubRow) {
			rowHeight = AppState.fontSize + 32;//列表项为两行时,行高度为单行高度 + 32
			visibleRows = height / rowHeight;
		} else {
			// Splits the height into listRowCount data rows plus one header row; height 550 and
			// listRowCount 10 give rowHeight 50 and visibleRows 11.
			rowHeight = height / (AppState.listRowCount + 1);
			visibleRows = height / rowHeight;
		}
		colOffset = 0;
		rowOffset = 0;
		// Row 1 is the first data slot, because slot 0 is the header.
		selectedRow = 1;

		// Touch region covering every column slot and every row slot, header included; presses,
		// drags and clicks outside it are ignored.
		contentArea = new HitArea(left, top, colWidth * visibleCols, rowHeight
				* visibleRows);

		scrollBarArea = new HitArea(left + width - 15, top + AppState.fontSize + 3, 15, height
				- 5 - AppState.fontSize);
		loadState = 0;
	}

	@Override
	public final void reset() {
		// Clears only the stored key; data, offsets and selection are kept.
		keyCode = 0;
	}

	// 响应键值
	@Override
	public final void onKeyDown(int key) {
		// Keys do nothing until setRows has filled firstColumn, so the constructor's initial call
		// returns here.
		if (this.firstColumn == null)
			return;
		scrolling = false;
		keyCode = key;
		action = 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:// 上
			AppState.scrollBarTimer = 0;
			// When there are more rows than the visibleRows - 1 data slots, Up moves the highlight
			// first and scrolls only once the highlight is on slot 1; in this case it never turns
			// a page.
			if (firstColumn.length > visibleRows - 1) {// 数据高过一屏时
				if (selectedRow == 1) {
					rowOffset -= 1; // 往上滚屏
					if (rowOffset < 0)
						rowOffset = 0;
				} else {
					selectedRow -= 1; // 选中行上移
				}
			} else {
				//数据记录少于一屏
				selectedRow -= 1;
				// Moving above the first row keeps row 1 selected and asks for the previous page
				// (action 2).
				if (selectedRow <= 0) {
					selectedRow = 1;
					action = 2;
					this.windows.onPageTurn(action);
				}
			}
			if (scrollBar != null)
				scrollBar.scrollUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:// 下
			AppState.scrollBarTimer = 0;
			if (firstColumn.length > visibleRows - 1) {
				// On the last slot Down scrolls instead, capping rowOffset so the last row ends on
				// the bottom slot; 25 rows with visibleRows 11 cap rowOffset at 15.
				if (selectedRow >= visibleRows - 1) {
					rowOffset += 1; // 往下滚屏
					if (rowOffset > firstColumn.length - (visibleRows - 1))
						rowOffset = firstColumn.length - (visibleRows - 1);
				} else {
					// 选中行下移
					selectedRow += 1;
				}
			} else {
				selectedRow += 1;
				// Moving past the last row stays on it and asks for the next page (action 3), but
				// only when loading more is enabled.
				if (selectedRow > firstColumn.length) {
					selectedRow = firstColumn.length;
					if (this.loadMoreEnabled) {
						action = 3;
						this.windows.onPageTurn(action);
					}
				}
			}
			if (scrollBar != null)
				scrollBar.scrollDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:// 左
			colOffset -= 1;
			colOffset = colOffset >= 0 ? colOffset : 0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
			if (rows == null)
				break;
			colOffset += 1;
			// The cap keeps all slots filled: with 6 columns and visibleCols 2, colOffset stops at
			// 4.
			colOffset = colOffset > rows[0].length - visibleCols ? rows[0].length
					- visibleCols
					: colOffset;
			break;
		}
	}

	// 是否允许到达底部时请求下一页
	public final void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	// 外界设置纵向坐标项
	public final void setHeaders(String headers[]) {
		this.headers = headers;
		alignments = new int[this.headers.length];
		// With fewer headers than slots, visibleCols drops to the header count and colWidth is
		// recomputed for visibleCols + 1 slots, so one header on width 480 gives colWidth 240.
		if (this.headers.length < visibleCols) {
			visibleCols = this.headers.length;
			colWidth = width / (visibleCols + 1);
			while (width - colWidth * (visibleCols + 1) >= 0) {
				colWidth++;
			}
			colWidth--;
		}
		// 首列左对齐，其余列右对齐
		alignments[0] = 4;
		for (int i = 1; i < alignments.length; i++)
			alignments[i] = 8;
	}

	// 设置列表数据及各单元格字体颜色
	public final void setRows(String newRows[][],int[][] colors) {
		
		// An empty or null result sets loadState to 2 at once and leaves the previous rows,
		// firstColumn and offsets in place.
		loadState = 1;
		if (newRows == null || newRows.length == 0) {
			loadState = 2;
			return;
		}
		
			// 标记与上次数据不同的单元格
			if (rows != null && rows.length == newRows.length) {
				// Cells are compared only when the row count is unchanged; the column count comes
				// from the old first row, so each new row needs at least that many cells.
				int[] dim = { rows.length, rows[0].length };
				changedCells = (boolean[][]) Array.newInstance(boolean.class, dim);
				for (int i = 0; i < rows.length; i++)
					for (int j = 0; j < rows[0].length; j++) {
						changedCells[i][j] = false;
						if (!rows[i][j].equals(newRows[i][j]))
							changedCells[i][j] = true;
					}
			}
			// rows now refers to the caller's array, so the formatting below rewrites newRows in
			// place.
			rows = newRows;
			
			// Every cell in a column whose type code matches one of the five handled codes is
			// replaced by the matching FieldFormatter result; rows too short for that column are
			// skipped.
			if (columnTypes != null) {
				
				for(int i=0; i< columnTypes.length; i++){
					if (columnTypes[i].equals("1026")){
						
						for (int j = 0; j < rows.length; j++) {
							if(i<rows[j].length)
								rows[j][i] = FieldFormatter.format1026(rows[j][i]);
								
						}
					}else if (columnTypes[i].equals("1028")){
						
						for (int j = 0; j < rows.length; j++) {
							if(i<rows[j].length)
								rows[j][i] = FieldFormatter.format1028(rows[j][i]);
								
						}
					}else if (columnTypes[i].equals("1214")){
						
						for (int j = 0; j < rows.length; j++) {
							if(i<rows[j].length)
								rows[j][i] = FieldFormatter.format1214(rows[j][i]);
								
						}
					}else if (columnTypes[i].equals("1193")){
						
						for (int j = 0; j < rows.length; j++) {
							if(i<rows[j].length)
								rows[j][i] = FieldFormatter.format1193(rows[j][i]);
								
						}
					}else if (columnTypes[i].equals("1021")){
						
						for (int j = 0; j < rows.length; j++) {
							if(i<rows[j].length)
								rows[j][i] = FieldFormatter.format1021(rows[j][i]);	
						}
					}
				}
			}
			cellColors = colors;// 字体颜色集合
			codes = new String[rows.length];
			// The code column is dropped into a new array, but codes are still read from newRows,
			// whose last column stays intact.
			if(hasSubRow){// 带副行时去掉最后一列(代码列)
				codes = new String[rows.length];
				// The trimmed copy is sized from newRows[0], so every row is assumed to be as wide
				// as the first.
				rows = new String[newRows.length][newRows[0].length - 1];
				for (int i = 0; i < newRows.length; i++) {
					for (int j = 0; j < newRows[i].length - 1; j++) {
						rows[i][j] = newRows[i][j];
					}
				}
			}
			
			firstColumn = new String[rows.length];// 列表的第一列
			for (int i = 0; i < firstColumn.length; i++) {
				firstColumn[i] = rows[i][0];
				// Removes one trailing character at a time until the name fits in colWidth + 8 px,
				// but never goes below 4 characters; onDraw clips this column to colWidth + 38.
				while (ActivityNav.stringWidth(firstColumn[i]) > colWidth + 8 && firstColumn[i].length() > 4) {
					firstColumn[i] = firstColumn[i].substring(0, firstColumn[i].length() - 1);
				}
				// The code is the caller's last column; a listed two-letter market prefix is
				// stripped only from codes longer than two characters, so "SZ123456" becomes
				// "123456".
				codes[i] = newRows[i][newRows[0].length-1];
				if (codes[i].length()>2) {
					String zonebit = codes[i].substring(0, 2);
					if (zonebit.equals("SZ") || zonebit.equals("SH") || zonebit.equals("BI") || zonebit.equals("SC")|| zonebit.equals("DC") || zonebit.equals("ZC")
							||zonebit.equals("SF") || zonebit.equals("SG") || zonebit.equals("FE")) {
						codes[i] = codes[i].substring(2, codes[i].length());
					}
				}
				// With hasSubRow the full code, prefix included, is put back for the sub-row.
				if(hasSubRow){
					codes[i] = newRows[i][newRows[0].length-1];
				}
			}
			// A refresh with fewer rows pulls the offset and the selection back onto the data.
			if (rowOffset > firstColumn.length - (visibleRows - 1))
				rowOffset = Math.max(0, firstColumn.length - (visibleRows - 1));
			if (selectedRow > firstColumn.length - rowOffset)
				selectedRow = Math.max(1, firstColumn.length - rowOffset);
		// 数据超过一屏时创建滚动条
		if (rows.length > visibleRows && getSelectedIndex() == 0
				&& colOffset == 0)
			scrollBar = new ScrollBar(new HitArea(left + width - 4, top + AppState.fontSize + 3, 4,
					height - 5 - AppState.fontSize), rows.length);
		// The scroll-bar step above builds a new bar only when rows exceed visibleRows and the
		// view is on data row 0 with no horizontal scroll; otherwise any earlier bar is kept.
		loadState = 2;
	}

	public final String[][] getRows() {
		// Returns the live array after formatting and, with hasSubRow, without the code column.
		return rows;
	}

	// 选中行在数据中的下标
	public final int getSelectedIndex() {
		// Converts the 1-based screen row to a data index: rowOffset 5 and selectedRow 3 give
		// index 7.
		return rowOffset + selectedRow - 1;
	}

	/**
	 * Only rows is dropped, so onDraw shows the empty-list text and onPress ignores taps, while
	 * firstColumn stays and Up/Down keys still move the selection.
	 */
	public final void clearRows() {
		loadState = 2;
		rows = null;

	}

	// 移动屏幕
	@Override
	public final void onDrag(int x, int y) {
		if (!contentArea.contains(x, y))
			return;
		// x is made relative to area.x to match lastTouchX from onPress, while y stays absolute.
		x = x - area.x;
		action = 0;
		AppState.scrollBarTimer = 0;
		// The larger move since the last step decides the axis, and a tie counts as horizontal; a
		// step must exceed 15 px on that axis and then moves one column or one row.
		int type = Math.abs(y - lastTouchY) > Math.abs(x - lastTouchX) ? 1 : 2;
		switch (type) {
		case 2:// 水平滚动表
			if (x - lastTouchX > 15) {
				scrolling = true;
				colOffset -= 1;
				colOffset = colOffset < 0 ? 0 : colOffset;
			} else if (x - lastTouchX < -15) {
				if(rows != null && rows.length != 0){
					scrolling = true;
					colOffset += 1;
					colOffset = colOffset > rows[0].length - visibleCols ? rows[0].length
							- visibleCols
							: colOffset;
				}
			}
			break;
		default: // 垂直滚动表
			// A finger moving down scrolls up one row in paged mode; otherwise it asks for the
			// previous page, but only if no earlier step of this touch scrolled.
			if (y - lastTouchY > 15) {
				if (this.firstColumn == null)
					break;
				scrolling = true;
				if (paged) { // 分页显示
					rowOffset -= 1; // 往上滚屏
					if (rowOffset < 0)
						rowOffset = 0;
					if (scrollBar != null)
						scrollBar.scrollUp();
				} else if (!touchMoved) {
					action = 2;
					this.windows.onPageTurn(action);
				}
			} else if (y - lastTouchY < -15) {
				if (this.firstColumn == null)
					break;
				scrolling = true;
				// A finger moving up scrolls down with the same cap as the Down key in paged mode;
				// otherwise it requests the next page only when loading more is enabled.
				if (paged) {
					if (firstColumn.length > visibleRows - 1) {
						rowOffset += 1; // 往下滚屏
						if (rowOffset > firstColumn.length - (visibleRows - 1))
							rowOffset = firstColumn.length - (visibleRows - 1);
					}
					if (scrollBar != null)
						scrollBar.scrollDown();
				} else if (this.loadMoreEnabled && !touchMoved) {
					action = 3;
					this.windows.onPageTurn(action);
				}
			}
			break;
		}
		// The reference point moves after every event, so a drag of 15 px or less per event never
		// acts.
		lastTouchY = y;
		lastTouchX = x;
		// Once a step has scrolled, the later steps of the same touch turn no page.
		touchMoved = scrolling;
	}

	// 按下
	@Override
	public final void onPress(int x, int y) {
		if (!contentArea.contains(x, y))
			return;
		// The origin is recorded even without data, so a following drag still has a reference
		// point.
		lastTouchY = y;
		lastTouchX = x - area.x;
		if (rows == null || firstColumn == null)
			return;
		if (scrolling)
			return;
		clamped = false;
		scrolling = false;
		// Screen row under the finger: with rowHeight 50 and contentArea.y 100, a press at y 230
		// hits row 2. Row 0 (the header), rows past the data and rows past the last slot are
		// clamped and flagged.
		pressedRow = (y - contentArea.y) / rowHeight;
		if (pressedRow <= 0) {
			pressedRow = 1;
			clamped = true;
		}
		if (pressedRow > firstColumn.length) {
			pressedRow = firstColumn.length;
			clamped = true;
		}
		if (pressedRow > visibleRows - 1) {
			pressedRow = visibleRows - 1;
			clamped = true;
		}
		selectedRow = pressedRow;
		if (scrollBar != null)
			scrollBar.setPosition(selectedRow - 1 + rowOffset);
	}

	@Override
	public final void onRelease(int x, int y) {
		// Ends the touch, so the next press can select again and the next drag can turn a page.
		scrolling = false;
		touchMoved = false;
	}

	// 按下抬起
	@Override
	public final void onClick(int x, int y) {
		// Clicks after a drag, clicks outside the table and clicks on a clamped press are dropped,
		// so taps on the header or below the data never report a row click.
		if (scrolling == true || !contentArea.contains(x, y))
			return;
		if (clamped)
			return;
		this.windows.onRowClick();
		clamped = false;
	}

	/** While the rows are being replaced (between this and {@link #endUpdate()}) nothing is drawn. */
	public final void beginUpdate() {
		updating = true;
	}

	public final void endUpdate() {
		updating = false;
	}

	/**
	 * Type codes by column index, applied by the next setRows; setting them does not reformat rows
	 * already stored.
	 */
	public final void setColumnTypes(String types[]) {
		columnTypes = types;
	}

	// 重绘
	@Override
	public final void onDraw(Canvas canvas) {
		if (updating) {
			return;
		}
		ActivityNav.paint.setTextSize(AppState.fontSize);
		ActivityNav.paint.setColor(-6723994);// 边框

		// 绘制纵向坐标项
		if (headers != null) {// 表头
			canvas.save();
			// The highlight is drawn on screen row selectedRow under the header and is hidden
			// while a drag is scrolling.
			if (rows != null && rows.length > 0) {// 选中行背景
				if (scrolling == false) {
					ActivityNav.paint.setColor(-10461088);
					ActivityNav.fillRect(left + 1, top + rowHeight * selectedRow + 1,
							width - 2, rowHeight - 1, canvas);
					ActivityNav.paint.setColor(-8355712);
					ActivityNav
							.drawRect(left,
									top + rowHeight * selectedRow,
									width - 2, rowHeight - 1, canvas);
				}
			}
			// Header cell 0 is drawn before the header clip is set, so it stays fixed while
			// colOffset changes.
			drawCellRaw(canvas, headers[0], left, top, alignments[0],
					-16711681);//表头固定为青色

			if (rows != null && firstColumn != null && firstColumn.length > 0) {// 绘制列表第一列
				// 限定第一列绘制区域
				ActivityNav.clipRect(left, top + rowHeight, colWidth + 38, rowHeight
						* (visibleRows - 1), canvas);
				// Drawing starts at rowOffset and relies on the clip for the bottom edge; row i
				// lands on screen row i + 1 - rowOffset, so rowOffset 4 puts row 4 on slot 1.
				for (int i = rowOffset; i < firstColumn.length; i++) {
					int dy = top + rowHeight
							* (i + 1 - rowOffset);
					drawCellRaw(canvas, firstColumn[i], left + 2, dy,
							alignments[0], cellColors[i][0]);
					// 副行显示代码
					if(hasSubRow){
						// The code sub-row is drawn fontSize + 2 px lower inside the same row
						// slot.
						drawCellRaw(canvas, codes[i], left + 2, AppState.fontSize + dy+2,
								alignments[0], -16711681);
					}
				}
				canvas.restore();
			}
			

			// 绘制表头
			ActivityNav.clipRect(left + colWidth, top, width, rowHeight, canvas);
			// Header columns from colOffset fill visibleCols slots; the last slot is moved left by
			// arrowWidth to make room for the arrow, and column 0 is pinned to left.
			for (int i = colOffset; i < headers.length
					&& i <= colOffset + visibleCols - 1; i++) {
				int dx = left + colWidth * (i - colOffset);
				if (i == colOffset + visibleCols - 1) {
					dx = left + colWidth * (i - colOffset) - arrowWidth;
				}
				if (i == 0) {
					dx = left;
				}
				drawCellRaw(canvas, headers[i], dx, top, alignments[i],
						-16711681);
			}
			canvas.restore();

			ActivityNav.clipRect(left, top + rowHeight - 1, left
					+ width - 1, top + rowHeight - 1, canvas);
			// Separator line under the header row.
			ActivityNav.drawLine(left, top + rowHeight - 1, left + width
					- 1, top + rowHeight - 1, -16744320, canvas);
			canvas.restore();
		}

		// 绘制数据
		canvas.save();
		// Without rows, the empty-list text waits for loadState 2, so nothing is shown before the
		// first setRows finishes.
		if (rows == null) {
			if (loadState >= 2) {// 数据已加载
				ActivityNav.drawText("- 无记录 -", width / 2, top + rowHeight,
						Paint.Align.CENTER, canvas);
			}
		} else if (rows.length != 0) {
			// Data cells are clipped to the area right of the fixed column and below the header.
			ActivityNav.clipRect(left + colWidth, top + rowHeight, colWidth * visibleCols
					+ 4, rowHeight * (visibleRows - 1), canvas);
			// The column count is read from headers, so setHeaders must run before rows are drawn;
			// with hasSubRow the trimmed row width is used instead.
			int len = headers.length;
			if(hasSubRow)
				len = rows[0].length;
			for (int colIndex = colOffset; colIndex < len
					&& colIndex <= colOffset + visibleCols - 1; colIndex++) {
				// Column 0 is skipped because the fixed column above already shows it with the
				// shortened names.
				if (colIndex != 0) {
					// Only rows rowOffset through rowOffset + visibleRows - 2 are drawn, which
					// fills the visibleRows - 1 data slots.
					for (int j = rowOffset; j < firstColumn.length
							&& j <= rowOffset + visibleRows - 2; j++) {
						int dx = left + colWidth * (colIndex - colOffset);
						int dy = top + rowHeight
								* (j + 1 - rowOffset);
						// With more than three columns, the last column shows codes[j] in place of
						// the row's own cell, which is the prefix-stripped code when hasSubRow is
						// off.
						if(len > 3 && colIndex == len-1){
						drawCell(canvas, codes[j], dx, dy, alignments[colIndex],
								cellColors[j][colIndex]);
						}else{
						drawCell(canvas, rows[j][colIndex], dx, dy, alignments[colIndex],
								cellColors[j][colIndex]);
						}	
					}
				}
			}
			canvas.restore();

			// Vertical text position of the header row, used to place both arrows.
			int dyCell = top + (rowHeight - AppState.fontSize)
					/ 2;
			// Type 0 is drawn beside the fixed column while columns remain beyond the window, and
			// type 1 at the right edge once colOffset > 0; (fontSize - arrowHeight) >> 1 centres
			// the triangle, so fontSize 20 gives an offset of 5.
			if (colOffset < rows[0].length - visibleCols)
				drawArrow(0, left + colWidth + 1,
						dyCell + ((AppState.fontSize - arrowHeight) >> 1), arrowWidth,
						arrowHeight, canvas);
			if (colOffset > 0)
				drawArrow(1, left + colWidth * (visibleCols) - arrowWidth,
						dyCell + ((AppState.fontSize - arrowHeight) >> 1), arrowWidth,
						arrowHeight, canvas);
		} else if (loadState >= 2) {// 数据已加载
			ActivityNav.drawText("- 无记录 -", width / 2, top + rowHeight,
					Paint.Align.CENTER, canvas);
		}
		// 绘制卷轴
		if (scrollBar != null) {
			if (scrollBar.visible || forceDraw) {
				scrollBar.draw(canvas);
			}
			// AppState.scrollBarTimer is shared: key and drag handlers reset it to 0, which shows
			// the bar on the next frame, and the bar is hidden again after 15 further frames
			// without input.
			if (AppState.scrollBarTimer == 15) {// 计时到15帧后隐藏卷轴
				scrollBar.visible = false;
				AppState.scrollBarTimer = 0;
			} else if (AppState.scrollBarTimer == 0) {// 重新显示卷轴
				scrollBar.visible = true;
			}
			AppState.scrollBarTimer++;
		}
	}

	
	//绘制list的值(text)，超宽时截断并加省略号
	private void drawCell(Canvas canvas, String text, int x, int y,
			int alignment, int color) {
		if (text == null)
			return;

		// A trailing ↑ or ↓ is split off and drawn red or green, and only the text before it is
		// shortened with an ellipsis to fit colWidth.
		if (text.endsWith("↑") || text.endsWith("↓")) {
			String s1 = text.substring(0, text.length() - 1);
			if (ActivityNav.paint.measureText(s1) > colWidth) {
				// Characters are dropped until text plus ellipsis fits, so any text wider than
				// colWidth always ends in the ellipsis.
				while (ActivityNav.paint.measureText(s1 + "…") > colWidth)
					s1 = s1.substring(0, s1.length() - 1);
				s1 += "…";
			}
			String s2 = text.substring(text.length() - 1);

			int c;
			if (text.endsWith("↑"))
				c = Color.RED;
			else
				c = Color.GREEN;
			// Centred: the text is centred in the column and the arrow starts half the text width
			// to the right of the centre.
			if (alignment == 1) {
				int dx1 = colWidth / 2 + x;
				int textWidth = ActivityNav.stringWidth(s1);
				int dx2 = dx1 + (textWidth >> 1);

				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, dx1, (rowHeight - AppState.fontSize) / 2 + y,
						Paint.Align.CENTER, canvas);

				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx2, (rowHeight - AppState.fontSize) / 2 + y,
						Paint.Align.LEFT, canvas);

			} else if (alignment == 8) {
				// Right-aligned: the arrow ends at the column's right edge, and the text ends one
				// ↑-width before it.
				int dx1 = colWidth + x;
				String sz = "↑"; // 取↑做宽度参考
				int dx2 = dx1 - ActivityNav.stringWidth(sz);
				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, dx2, (rowHeight - AppState.fontSize) / 2 + y,
						Paint.Align.RIGHT, canvas);
				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx1, (rowHeight - AppState.fontSize) / 2
						+ y, Paint.Align.RIGHT, canvas);
			} else {
				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, x,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.LEFT, canvas);

				int textWidth = ActivityNav.stringWidth(s1);
				int dx2 = x + textWidth;
				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx2,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.LEFT, canvas);
			}
		} else {
			// Plain text is shortened the same way, then placed by alignment.
			if (ActivityNav.paint.measureText(text) > colWidth) {
				while (ActivityNav.paint.measureText(text + "…") > colWidth)
					text = text.substring(0, text.length() - 1);
				text += "…";
			}
			ActivityNav.paint.setColor(color);
			if (alignment == 1) {
				ActivityNav.drawText(text, x + colWidth / 2, (rowHeight - AppState.fontSize)
						/ 2 + y, Paint.Align.CENTER, canvas);
			} else if (alignment == 8) {
				ActivityNav.drawText(text, x + colWidth,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.RIGHT, canvas);
			} else {
				ActivityNav.drawText(text, x, (rowHeight - AppState.fontSize) / 2
						+ y, Paint.Align.LEFT, canvas);
			}
		}
	}
	
	//绘制list的值(text)，不截断
	private void drawCellRaw(Canvas canvas, String text, int x, int y,
			int alignment, int color) {
		// Same layout as drawCell but with no width limit; the header row and the fixed first
		// column are drawn through it.
		if (text == null)
			return;
		if (text.endsWith("↑") || text.endsWith("↓")) {
			String s1 = text.substring(0, text.length() - 1);
			String s2 = text.substring(text.length() - 1);
			int c;
			if (text.endsWith("↑"))
				c = Color.RED;
			else
				c = Color.GREEN;
			if (alignment == 1) {
				int dx1 = colWidth / 2 + x;
				int textWidth = ActivityNav.stringWidth(s1);
				int dx2 = dx1 + (textWidth >> 1);
				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, dx1, (rowHeight - AppState.fontSize) / 2 + y,
						Paint.Align.CENTER, canvas);
				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx2, (rowHeight - AppState.fontSize) / 2
						+ y, Paint.Align.LEFT, canvas);
			} else if (alignment == 8) {
				int dx1 = colWidth + x;
				String sz = "↑";
				int dx2 = dx1 - ActivityNav.stringWidth(sz);
				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, dx2, (rowHeight - AppState.fontSize) / 2 + y,
						Paint.Align.RIGHT, canvas);
				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx1, (rowHeight - AppState.fontSize) / 2
						+ y, Paint.Align.RIGHT, canvas);
			} else {
				ActivityNav.paint.setColor(color);
				ActivityNav.drawText(s1, x,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.LEFT, canvas);
				int textWidth = ActivityNav.stringWidth(s1);
				int dx2 = x + textWidth;
				ActivityNav.paint.setColor(c);
				ActivityNav.drawText(s2, dx2,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.LEFT, canvas);
			}
		} else {
			ActivityNav.paint.setColor(color);
			if (alignment == 1) {
				ActivityNav.drawText(text, x + colWidth / 2, (rowHeight - AppState.fontSize)
						/ 2 + y, Paint.Align.CENTER, canvas);
			} else if (alignment == 8) {
				ActivityNav.drawText(text, x + colWidth,
						(rowHeight - AppState.fontSize) / 2 + y, Paint.Align.RIGHT, canvas);
			} else {
				ActivityNav.drawText(text, x, (rowHeight - AppState.fontSize) / 2
						+ y, Paint.Align.LEFT, canvas);
			}
		}
	}

	/**
	 * Fills a triangle inside the w×h box at (x, y), inset by one pixel; type 0 has its point on
	 * the left edge and any other type on the right.
	 */
	private static void drawArrow(int type, int x, int y, int w, int h,
			Canvas canvas) {
		if (type == 0) { // 向右
			int my = y + h / 2;
			int baseX = x + w;
			ActivityNav.paint.setColor(-16711681);
			ActivityNav.fillTriangle(x + 1, my, baseX, y + 1, baseX,
					y + h - 1, canvas);
		} else { // 向左
			int my = y + h / 2;
			ActivityNav.paint.setColor(-16711681);
			ActivityNav.fillTriangle(x + w - 1, my, x + 1, y + 1, x
					+ 1, y + h - 1, canvas);
		}
	}
}
