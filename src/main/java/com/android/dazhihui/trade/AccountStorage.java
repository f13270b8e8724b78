/*
 * Loads and stores the trade records through one CacheDatabase. The constructor fills every static
 * field at once, closing the store after each key it reads, so callers read the statics
 * afterwards. save writes one record from its static field and then closes the store again. Tables
 * are kept as a count key plus one string list per row, stored under key_index. clear empties
 * every record, writes each one, and then sets registerInfo and dictIds back to null in memory.
 */
package com.android.dazhihui.trade;

import android.content.Context;

import com.android.dazhihui.cache.CacheDatabase;

/**
 * Trade accounts and settings kept between runs, in {@link CacheDatabase}. Building one loads
 * every record into the static fields; {@link #save(int)}
 * stores one record: 27 {@link #registerInfo}, 28 {@link #hostIndex}, 29 {@link #configVersion},
 * 30 {@link #dictIds}, 31 {@link #dictValues}, 32 {@link #dictKeys}, 39 {@link #savedAccounts}.
 */
public class AccountStorage {

	/** The device's registration: {code, secret}; null until the device is registered. */
	public static String[] registerInfo;
	/** Saved accounts, rows of {kind, depart code, account, type code, depart name, type name}. */
	public static String[][] savedAccounts;
	/** Version of the column dictionaries kept here (the trade server's 1329). */
	public static String configVersion = "";
	/** The column dictionaries kept here: their ids, and per id the titles and the field ids. */
	public static String[] dictIds;
	public static String[][] dictValues;
	public static String[][] dictKeys;
	/** Index of the chosen host. */
	public static int hostIndex;
	public static String brokerName;
	/** The watch list kept (cache key SELF_STOCKS, see AppUtil.saveSelfStockCodes). */
	public static String[] selfStockCodes;
	/**
	 * The mobile accounts whose services ServiceInfo shows: the registration's phone number and
	 * user id (cache keys PHONE_NUMBER, USER_ID), one row.
	 */
	public static String[][] mobileAccounts;

	private final CacheDatabase db;

	public AccountStorage(Context context) {
		db = new CacheDatabase(context);
		registerInfo = strings("TRADE_REGISTER");
		// hostIndex is read from ACCOUNT_28, the same key save(28) writes, and the store closes
		// right after, as with every other read.
		hostIndex = db.getInt("ACCOUNT_28");
		db.close();
		String version = string("TRADE_CONFIG_VERSION");
		// A version that was never stored reads as null and becomes "", so configVersion is never
		// null after loading.
		configVersion = version == null ? "" : version;
		dictIds = strings("TRADE_DICT_IDS");
		dictValues = loadTable("TRADE_DICT_VALUES");
		dictKeys = loadTable("TRADE_DICT_KEYS");
		savedAccounts = loadTable("TRADE_ACCOUNTS");
		selfStockCodes = strings("SELF_STOCKS");
		String phone = string("PHONE_NUMBER");
		String user = string("USER_ID");
		// A missing phone number or user id becomes "", so the single row always holds two
		// non-null entries.
		mobileAccounts = new String[][] { { phone == null ? "" : phone, user == null ? "" : user } };
	}

	/** One stored value; the store is closed after each read, so that no cursor stays open. */
	private String string(String key) {
		String v = db.getString(key);
		db.close();
		return v;
	}

	private String[] strings(String key) {
		String[] v = db.getStrings(key);
		db.close();
		return v;
	}

	/** A table stored as its row count and one list per row; null when it was never stored. */
	private String[][] loadTable(String key) {
		String count = string(key);
		if (count == null) {
			return null;
		}
		// The stored count is parsed as an int; a count of "2" makes the rows come from key_0 and
		// key_1.
		String[][] table = new String[Integer.parseInt(count)][];
		for (int i = 0; i < table.length; i++) {
			String[] row = strings(key + "_" + i);
			// A row that was never stored becomes an empty array, so the loaded table holds no
			// null rows.
			table[i] = row == null ? new String[0] : row;
		}
		return table;
	}

	private void saveTable(String key, String[][] table) {
		// A null table writes nothing, so the count and rows stored earlier stay in place.
		if (table == null) {
			return;
		}
		// If an earlier table was longer, its extra rows stay in the store, but loadTable reads
		// only up to this count.
		db.putString(key, String.valueOf(table.length));
		for (int i = 0; i < table.length; i++) {
			db.putStrings(key + "_" + i, table[i]);
		}
	}

	/** Stores one record (see the class comment); the store opens again if it was closed. */
	public void save(int record) {
		switch (record) {
		case 27:
			db.putStrings("TRADE_REGISTER", registerInfo);
			break;
		case 28:
			db.putInt("ACCOUNT_28", hostIndex);
			break;
		case 29:
			db.putString("TRADE_CONFIG_VERSION", configVersion);
			break;
		case 30:
			db.putStrings("TRADE_DICT_IDS", dictIds);
			break;
		case 31:
			saveTable("TRADE_DICT_VALUES", dictValues);
			break;
		case 32:
			saveTable("TRADE_DICT_KEYS", dictKeys);
			break;
		case 39:
			saveTable("TRADE_ACCOUNTS", savedAccounts);
			break;
		// Any other record number writes nothing but still closes the store.
		default:
			break;
		}
		db.close();
	}

	public void close() {
		db.close();
	}

	/** Forgets every stored record. */
	public void clear() {
		registerInfo = new String[0];
		hostIndex = 0;
		configVersion = "";
		dictIds = new String[0];
		dictValues = new String[0][];
		dictKeys = new String[0][];
		savedAccounts = new String[0][];
		// Writes the emptied fields, and saveTable stores a count of "0" for each of the three
		// tables.
		for (int record : new int[] { 27, 28, 29, 30, 31, 32, 39 }) {
			save(record);
		}
		// This reset is in memory only: the register record and dict ids stay stored as the empty
		// lists just written.
		registerInfo = null;
		dictIds = null;
	}
}
