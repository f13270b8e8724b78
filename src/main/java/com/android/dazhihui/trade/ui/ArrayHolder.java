package com.android.dazhihui.trade.ui;

/**
 * Holds two global name/value array pairs, chosen by a string key.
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
