/*
 * Maps a function to its dictionary id, its id plus one, and keeps only dictionaries whose
 * function is in the list below, as {values, keys} under the dictionary id. A repeated id
 * overwrites the stored entry.
 */
package com.android.dazhihui.trade.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The column dictionaries of the functions 12292,12294,12298,12300,12302,12310,12314,12316,12318,12382,12376: the login asks for
 * them ({@link #getFieldCode(int)}) and hands them back ({@link #setDictionary}).
 */
public final class DictTable12292 {

	private DictTable12292() {
	}

	/** Column titles and field ids by dictionary id. */
	static final Map<String, String[][]> dictionaries = new HashMap<String, String[][]>();

	/** The dictionary id of function {@code functionId}: the id of its reply, one more. */
	public static String getFieldCode(int functionId) {
		return String.valueOf(functionId + 1);
	}

	/** Keeps dictionary {@code id} when it is one of these functions'. */
	public static void setDictionary(String id, String[] values, String[] keys) {
		// Reverses the +1 of getFieldCode; parseInt throws on an id that is not a number.
		int functionId = Integer.parseInt(id) - 1;
		// The commas make only whole ids match; for example, id 12293 gives ",12292," and is kept,
		// while a shorter id that is only part of a listed one is not.
		if (",12292,12294,12298,12300,12302,12310,12314,12316,12318,12382,12376,".contains("," + functionId + ",")) {
			dictionaries.put(id, new String[][] { values, keys });
		}
	}
}
