package com.android.dazhihui.trade.ui;

/**
 * Holds two global name/value array pairs, chosen by a string key: the column dictionaries of
 * the functions 12344 and 12346, which the login asks for ({@link #keyOf(int)}) and hands over
 * ({@link #setArrays}).
 */
public final class ArrayHolder {
    public static String[] altNames;
    public static String[] altValues;
    public static String[] names;
    public static String[] values;

    /**
     * Returns value + 1 as text, e.g. keyOf(12344) is "12345".
     */
    public static String keyOf(int value) {
        String str = "";
        try {
            return String.valueOf(value + 1);
        } catch (Exception e) {
            return str;
        }
    }

    public static void setArrays(String key, String[] names, String[] values) {
        // Key "12345" fills names/values and "12347" fills the alt pair. Any other key is ignored.
        if (key.equals(keyOf(12344))) {
            ArrayHolder.names = names;
            ArrayHolder.values = values;
        } else if (key.equals(keyOf(12346))) {
            altNames = names;
            altValues = values;
        }
    }
}
