/*
 * Stores cached values as key and data text pairs in one SQLite table, with typed put and get
 * methods over the same two columns. Each put opens a writable handle and updates before it
 * inserts, so a key gets one row on its first write and later writes overwrite that row. Each get
 * opens a readable handle, closes the cursor left by the previous get, and keeps the new cursor in
 * a field until the next get or close(). Arrays are flattened into one string with '|' between
 * items and '$' at the end, and the array getters parse that form back.
 */
package com.android.dazhihui.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.util.AppUtil;

import java.util.Vector;

/**
 * 数据库的底层操作
 */
public final class CacheDatabase extends SQLiteOpenHelper {

  /**
   * Handle from the most recent put or get; ensureOpen() and close() act on it, so it stays null
   * until one of those has run.
   */
  private SQLiteDatabase db;
  /**
   * Cursor of the latest get, left open after the method returns; the next get or close() closes
   * it.
   */
  private Cursor c;

  public CacheDatabase(Context context) {
    // Name, table and version are fixed constants, so every instance opens the same database.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // _id is only a row number and key has no unique constraint, so one row per key depends on the
    // puts updating before they insert.
    db.execSQL("create table " + DATABASE_TABLE
        + " (_id integer primary key autoincrement, "
        + "key text not null, data text not null);");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion,
      int newVersion) {
    // Any version change discards every cached row and recreates an empty table.
    db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    onCreate(db);
  }

  /**
   * Upsert: update returns how many rows had a matching key, and a new row is inserted only when
   * that count is 0. If several rows ever share a key, all of them are overwritten.
   */
  public final void putInt(String key, int value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, value);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Same update-then-insert as putInt, with a long value.
   */
  public final void putLong(String key, long value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, value);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Same update-then-insert as putInt, with a string value.
   */
  public final void putString(String key, String value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, value);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Same update-then-insert; the bytes go in as a blob, the form getBytes reads back.
   */
  public final void putBytes(String key, byte[] value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, value);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Joins the items as item|item|...|item$, e.g. {"a","b"} becomes "a|b$". Items must not contain
   * '|' or '$' because getStrings splits on them. An empty array is stored as an empty string with
   * no '$'.
   */
  public final void putStrings(String key, String[] value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      sb.append(value[i]);
      if (i == value.length - 1) {
        sb.append("$");
      } else {
        sb.append("|");
      }
    }
    String v = sb.toString();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, v);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Each value is appended through StringBuffer.append(boolean), so {true,false} becomes
   * "true|false$", the form getBooleans parses.
   */
  public final void putBooleans(String key, boolean[] value) {
    db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++) {
      sb.append(value[i]);
      if (i == value.length - 1) {
        sb.append("$");
      } else {
        sb.append("|");
      }
    }
    String v = sb.toString();
    String[] whereArgs = { key };
    values.put(KEY_KEY, key);
    values.put(KEY_DATA, v);
    int id = db.update(DATABASE_TABLE, values, KEY_KEY + " = ?", whereArgs);
    if (id == 0) {
      db.insert(DATABASE_TABLE, null, values);
    }
  }

  /**
   * Returns 0 both when the key is absent and when the query or read throws, so a stored 0 can't
   * be told apart from a missing key.
   */
  public final int getInt(String key) {
    int value = 0;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      // Only one cursor is kept in c, so the previous get's cursor is closed before it is
      // replaced.
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      // With no matching row the data column is never read and the default value is returned.
      if (c.getCount() != 0) {
        c.getInt(0);
        c.getString(keyColumn);
        value = c.getInt(dataColumn);
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Same lookup as getInt; returns 0 for a missing key or on error.
   */
  public final long getLong(String key) {
    long value = 0;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      if (c.getCount() != 0) {
        c.getInt(0);
        c.getString(keyColumn);
        value = c.getLong(dataColumn);
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Null when the key is absent or the read fails.
   */
  public final String getString(String key) {
    String value = null;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      if (c.getCount() != 0) {
        c.getInt(0);
        c.getString(keyColumn);
        value = c.getString(dataColumn);
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Null when the key is absent or on error; the data column is read as a blob, matching putBytes.
   */
  public final byte[] getBytes(String key) {
    byte[] value = null;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      if (c.getCount() != 0) {
        c.getInt(0);
        c.getString(keyColumn);
        value = c.getBlob(dataColumn);
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Rebuilds the array written by putStrings, or returns null for a missing key or a string that
   * can't be parsed.
   */
  public final String[] getStrings(String key) {
    String[] value = null;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      if (c.getCount() != 0) {
        c.getInt(0);
        c.getString(keyColumn);
        String v = c.getString(dataColumn);
        Vector<String> vector = new Vector<String>();
        StringBuffer sb = new StringBuffer();
        // Scans up to the '$' terminator and cuts at each '|'; "a|b$" yields "a" at the '|' and
        // "b" after the loop. A string without '$', such as the empty one stored for an empty
        // array, runs past its end, and the exception is logged while value is still null.
        for (int i = 0; true; i++) {
          if (v.charAt(i) == '$') {
            break;
          }
          if (v.charAt(i) == '|') {
            vector.addElement(sb.toString());
            sb = new StringBuffer();
          } else {
            sb.append(v.charAt(i));
          }
        }
        // The item after the last '|' is added only here, once the terminator stops the loop.
        vector.addElement(sb.toString());
        value = new String[vector.size()];
        vector.toArray(value);
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Unlike the other getters, this returns null directly when no row matches; the cursor stays in
   * c as it does for the others.
   */
  public final boolean[] getBooleans(String key) {
    boolean[] value = null;
    try {
      String[] content = new String[3];
      content[0] = KEY_ID;
      content[1] = KEY_KEY;
      content[2] = KEY_DATA;
      db = this.getReadableDatabase();
      if (c != null)
        c.close();
      c = db.query(DATABASE_TABLE, content, KEY_KEY + "=?",
          new String[] { String.valueOf(key) }, null, null, null);
      int keyColumn = c.getColumnIndex(KEY_KEY);
      int dataColumn = c.getColumnIndex(KEY_DATA);
      c.moveToFirst();
      if (c.getCount() == 0)
        return null;
      c.getInt(0);
      c.getString(keyColumn);
      String v = c.getString(dataColumn);
      Vector<Boolean> vector = new Vector<Boolean>();
      StringBuffer sb = new StringBuffer();
      for (int i = 0; true; i++) {
        if (v.charAt(i) == '$') {
          break;
        }
        if (v.charAt(i) == '|') {
          // Only the exact text "true" maps to true; any other item, including an empty one,
          // becomes false.
          boolean b = sb.toString().equals("true");
          vector.addElement(new Boolean(b));
          sb = new StringBuffer();
        } else {
          sb.append(v.charAt(i));
        }
      }
      boolean b = sb.toString().equals("true");
      vector.addElement(new Boolean(b));
      value = new boolean[vector.size()];
      for (int i = 0; i < vector.size(); i++) {
        value[i] = vector.elementAt(i).booleanValue();
      }
    } catch (Exception e) {
      AppUtil.log(e.toString());
    }
    return value;
  }

  /**
   * Reopens a writable handle only if the one kept in db was closed; db must already have been set
   * by an earlier put or get.
   */
  public final void ensureOpen() {
    if (!db.isOpen()) {
      db = this.getWritableDatabase();
    }
  }

  @Override
  public final void close() {
    if (db != null)
      db.close();
    if (c != null) {
      c.deactivate();
      c.close();
    }
  }

  private static final String DATABASE_NAME = "AJZQDAZHIHUI";
  private static final String DATABASE_TABLE = "dzh_table";
  private static final int DATABASE_VERSION = 1;

  private static final String KEY_ID = "_id";
  private static final String KEY_KEY = "key";

  private static final String KEY_DATA = "data";
}
