/*
 * Gives typed reads and writes of one private SharedPreferences file. Every overload resolves the
 * same file through prefs. Reads pick getString, getInt or getBoolean by the type of the default
 * value passed. Writes go through edit().apply(), so a value is visible to later reads at once and
 * reaches disk in the background.
 */
package com.calnotro.hartnissan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes of the app's own preferences file. It is one file for every store and
 * is not the default SharedPreferences file.
 */
public class SharedDataUtils {
    /**
     * Renaming this points every read at a new, empty file, and values saved under the old name
     * are no longer found.
     */
    private static final String PREFS_NAME = "com.calnotro.hartnissan";

    /**
     * Android returns the same SharedPreferences instance for the same name within a process, so
     * calling this on each access does not reload the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * If the key holds a value of another type, such as a String saved under it, getInt throws
     * ClassCastException instead of returning defValue.
     */
    public static int getPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getPreferences(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * apply() does not report failure, and the disk write finishes after this returns; use
     * commit() where the write must complete first.
     */
    public static void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a float. No overload here reads a float back, so a reader must call getFloat on
     * SharedPreferences directly.
     */
    public static void savePreferences(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
