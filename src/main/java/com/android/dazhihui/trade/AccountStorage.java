package com.android.dazhihui.trade;

import android.content.Context;

import com.android.dazhihui.cache.CacheDatabase;

/**
 * Trade accounts and settings kept between runs, in the app's {@link CacheDatabase}. The
 * constructor loads the static fields; {@link #save(int)} stores one of them, chosen by its record
 * number (28 = {@link #hostIndex}); {@code write(int)} callers point at it.
 */
public class AccountStorage {

	/** Saved accounts, rows of {kind, depart code, account, type code, depart name, type name}. */
	public static String[][] accounts;
	/** Index of the chosen market host (record 28). */
	public static int hostIndex;

	private final CacheDatabase db;

	public AccountStorage(Context context) {
		db = new CacheDatabase(context);
		hostIndex = db.getInt("ACCOUNT_28");
		db.close();
	}

	/** Stores the field of record {@code record}; it may follow {@link #close()}. */
	public void save(int record) {
		if (record == 28) {
			db.putInt("ACCOUNT_28", hostIndex);
		}
		db.close();
	}

	public void close() {
		db.close();
	}

	/** Forgets every stored record. */
	public void clear() {
		hostIndex = 0;
		save(28);
	}
}
