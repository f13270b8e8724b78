package com.android.dazhihui.trade;

/**
 * Trade accounts and settings kept between runs.
 */
public class AccountStorage {

	/** Saved accounts, rows of {kind, depart code, account, type code, depart name, type name}. */
	public static String[][] accounts;
}
