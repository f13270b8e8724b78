/*
 * getFieldCode gives the dictionary id to request for a function: its id plus one. setDictionary
 * undoes the +1 and keeps only dictionaries whose function is in the list, stored as {values,
 * keys} under the dictionary id. A later dictionary with the same id replaces the earlier one.
 */
package com.android.dazhihui.trade.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The column dictionaries of the functions 12190,12194,12198,12206,12208,12210,12216,12218,12220,12214,12284,12286,12288,12290,12328,12340,12202,12248,12418,12410: the login asks for
 * them ({@link #getFieldCode(int)}) and hands them back ({@link #setDictionary}).
 */
public final class DictTable12190 {

	private DictTable12190() {
	}

	/** Column titles and field ids by dictionary id. */
	static final Map<String, String[][]> dictionaries = new HashMap<String, String[][]>();

	/** The dictionary id of function {@code functionId}: the id of its reply, one more. */
	public static String getFieldCode(int functionId) {
		return String.valueOf(functionId + 1);
	}

	/** Keeps dictionary {@code id} when it is one of these functions'. */
	public static void setDictionary(String id, String[] values, String[] keys) {
		// A non-numeric id makes parseInt throw NumberFormatException.
		int functionId = Integer.parseInt(id) - 1;
		// Commas around both the list and the probe force a whole-number match. For example, id
		// 12191 gives ",12190," and is kept, while id 1220 gives ",1219," and is not, although
		// "1219" occurs inside 12190.
		if (",12190,12194,12198,12206,12208,12210,12216,12218,12220,12214,12284,12286,12288,12290,12328,12340,12202,12248,12418,12410,".contains("," + functionId + ",")) {
			dictionaries.put(id, new String[][] { values, keys });
		}
	}
}
