package com.android.dazhihui.trade.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * One trade record, a request or a reply: the function id, header fields and rows of
 * {@code id=value} fields, and for a reply its outcome.
 * <p>
 * On the wire it is UTF-8 text of fields, each led by {@code \u0001} and the text ended by one
 * more {@code \u0001}: {@code \u0001id=value\u0001id=value…\u0001}. The function id is field
 * {@link #FUNCTION}; a reply's outcome is {@link #CODE} (negative: failed) with the text
 * {@link #MESSAGE}. A table is {@code 21000=n}, then per row {@code 21002=i}, its fields,
 * {@code 21003=i}, then {@code 21001=n}; a record may hold several tables, whose rows are counted
 * together ({@link #getRowCount()}, {@link #getString(int, String)}). Fields outside rows are
 * header fields ({@link #get(String)}).
 */
public class ResponseData {

	/** Field of the function id. */
	public static final String FUNCTION = "21004";
	/** Field of a reply's outcome: 0 or more succeeded, negative failed. */
	public static final String CODE = "21008";
	/** Field of a reply's message (the reason when it failed). */
	public static final String MESSAGE = "21009";
	/** Row count before a table's rows. */
	public static final String TABLE = "21000";
	/** Row count after a table's rows. */
	public static final String TABLE_END = "21001";
	/** Row index before a row's fields. */
	public static final String ROW = "21002";
	/** Row index after a row's fields. */
	public static final String ROW_END = "21003";

	private static final char SOH = '\u0001';

	/** The fields in the order they go on the wire: {id, value}. */
	private final ArrayList<String[]> entries = new ArrayList<String[]>();
	private LinkedHashMap<String, String> header;
	private ArrayList<Hashtable<String, String>> rows;

	/** A record of function {@code functionId}; null for one without (the session's template). */
	public ResponseData(String functionId) {
		if (functionId != null) {
			entries.add(new String[] { FUNCTION, functionId });
		}
	}

	// ---------------------------------------------------------------- building

	/** Sets a header field (a second put of the same id replaces its value). */
	public ResponseData put(String id, String value) {
		String v = value == null ? "" : value;
		boolean inRow = false;
		for (String[] e : entries) {
			if (ROW.equals(e[0])) {
				inRow = true;
			} else if (ROW_END.equals(e[0])) {
				inRow = false;
			} else if (!inRow && e[0].equals(id)) {
				e[1] = v;
				changed();
				return this;
			}
		}
		return append(id, v);
	}

	public ResponseData put(String id, int value) {
		return put(id, String.valueOf(value));
	}

	/** Writes a table's row count under {@code id} ({@link #TABLE} before the rows, {@link #TABLE_END} after). */
	public ResponseData putCount(String id, int count) {
		return append(id, String.valueOf(count));
	}

	/** Writes one whole row: {@code begin=index}, the two fields, {@code end=index}. */
	public ResponseData putRow(String begin, String end, int index, String id1, int value1, String id2, String value2) {
		append(begin, String.valueOf(index));
		append(id1, String.valueOf(value1));
		append(id2, value2);
		return append(end, String.valueOf(index));
	}

	/** Starts a table of {@code count} rows. */
	public ResponseData setRowCount(int count) {
		return putCount(TABLE, count);
	}

	public ResponseData beginRow(int index) {
		return append(ROW, String.valueOf(index));
	}

	/** Adds a field to the row begun last. */
	public ResponseData putRowString(String id, String value) {
		return append(id, value);
	}

	public ResponseData endRow(int index) {
		return append(ROW_END, String.valueOf(index));
	}

	/** Ends the table of {@code count} rows. */
	public ResponseData finishRows(int count) {
		return putCount(TABLE_END, count);
	}

	/** Puts every field of {@code other} but its function id. */
	void putAll(ResponseData other) {
		for (String[] e : other.entries) {
			if (!FUNCTION.equals(e[0])) {
				put(e[0], e[1]);
			}
		}
	}

	private ResponseData append(String id, String value) {
		entries.add(new String[] { id, value == null ? "" : value });
		changed();
		return this;
	}

	private void changed() {
		header = null;
		rows = null;
	}

	// ---------------------------------------------------------------- wire

	/** The record as text. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String[] e : entries) {
			sb.append(SOH).append(e[0]).append('=').append(e[1]);
		}
		return sb.append(SOH).toString();
	}

	public byte[] toBytes() {
		return toString().getBytes(StandardCharsets.UTF_8);
	}

	public static ResponseData fromString(String text) {
		ResponseData d = new ResponseData(null);
		if (text != null) {
			for (String field : text.split(String.valueOf(SOH))) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					d.entries.add(new String[] { field.substring(0, eq), field.substring(eq + 1) });
				}
			}
		}
		return d;
	}

	public static ResponseData parse(byte[] data) {
		return fromString(PacketWriter.decodeString(data));
	}

	// ---------------------------------------------------------------- reading

	private void index() {
		if (header != null) {
			return;
		}
		header = new LinkedHashMap<String, String>();
		rows = new ArrayList<Hashtable<String, String>>();
		Hashtable<String, String> row = null;
		for (String[] e : entries) {
			if (ROW.equals(e[0])) {
				row = new Hashtable<String, String>();
				rows.add(row);
			} else if (ROW_END.equals(e[0])) {
				row = null;
			} else if (row != null) {
				row.put(e[0], e[1]);
			} else {
				header.put(e[0], e[1]);
			}
		}
	}

	/** A header field, or null. */
	public String get(String id) {
		index();
		return header.get(id);
	}

	/** A header field as a number; -1 when it is absent or no number. */
	public int getInt(String id) {
		return toInt(get(id));
	}

	/** A field of row {@code row} (all tables counted together), or null. */
	public String getString(int row, String id) {
		index();
		return row >= 0 && row < rows.size() ? rows.get(row).get(id) : null;
	}

	/** A field of a row as a number; -1 when it is absent or no number. */
	public int getInt(int row, String id) {
		return toInt(getString(row, id));
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Number of rows of all tables. */
	public int getRowCount() {
		index();
		return rows.size();
	}

	/** The rows, each a map from field id to value. */
	public Hashtable[] getRows() {
		index();
		return rows.toArray(new Hashtable[rows.size()]);
	}

	/** Whether the reply reports success (its {@link #CODE} is not negative). */
	public boolean isSuccess() {
		String code = get(CODE);
		return code == null || toInt(code) >= 0;
	}

	/** The reply's message, "" when it has none. */
	public String getMessage() {
		String m = get(MESSAGE);
		return m == null ? "" : m;
	}

	public String getFunctionId() {
		return get(FUNCTION);
	}
}
