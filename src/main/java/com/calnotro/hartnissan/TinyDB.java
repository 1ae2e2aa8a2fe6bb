/*
 * Stores and reads string and integer lists in the app's default SharedPreferences, one joined
 * string per key. Each put replaces the whole value under its key, and getListInt reads back what
 * putListInt wrote by splitting the string and parsing each piece.
 */
package com.calnotro.hartnissan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists kept in the default SharedPreferences, each as one string whose items are joined by a
 * separator.
 */
public class TinyDB {
    private static final String SEPARATOR = "‚‗‚";
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * A missing key and an empty stored string both come back as an empty list that the caller can
     * change.
     */
    public ArrayList<String> getListString(String key) {
        String value = preferences.getString(key, "");
        if (value.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(TextUtils.split(value, SEPARATOR)));
    }

    /**
     * For example, [3, 14] stored by putListInt reads back as [3, 14]. A piece that is not a whole
     * number makes parseInt throw NumberFormatException.
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String item : getListString(key)) {
            list.add(Integer.parseInt(item));
        }
        return list;
    }

    public void putListString(String key, List<String> list) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, list)).apply();
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, list)).apply();
    }
}
