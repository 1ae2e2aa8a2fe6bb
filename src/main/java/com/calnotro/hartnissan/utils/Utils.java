/*
 * Holds small static helpers: an OK/Cancel dialog, a numeric-text check, a timestamp string, a
 * colour darkener, and the saved user profile. The profile helpers store HomeLogin as Gson JSON
 * under USER_KEY through SharedDataUtils. saveUser must run before getUser can return anything but
 * null.
 */
package com.calnotro.hartnissan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.model.HomeLogin;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * The preferences key under which the profile JSON is kept; getUser and saveUser must share
     * it.
     */
    private static final String USER_KEY = "home_login";

    /**
     * Cancel has a null listener, so it only closes the dialog, while OK runs okListener.
     */
    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional minus sign, digits, and an optional fraction after trimming. "-12"
        // and " 3.5 " pass, while "1.", ".5", "+1" and "1e3" fail.
        return str != null && str.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** The current date and time as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        // Uses the default locale, so on some locales the digits may not be ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Multiplies each RGB channel by factor and keeps alpha. For example, red 200 with factor 0.8
     * gives (int) 160. Math.max only stops negative results, which come from a negative factor.
     */
    public static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.max((int) (Color.red(color) * factor), 0),
                Math.max((int) (Color.green(color) * factor), 0),
                Math.max((int) (Color.blue(color) * factor), 0));
    }

    /** The stored profile, or null before one is saved. */
    public static HomeLogin getUser(Context context) {
        String json = SharedDataUtils.getPreferences(context, USER_KEY, null);
        // Missing key gives null. Gson.toJson(null) in saveUser stores "null", which fromJson also
        // turns back into null.
        return json == null ? null : new Gson().fromJson(json, HomeLogin.class);
    }

    public static void saveUser(Context context, HomeLogin user) {
        SharedDataUtils.savePreferences(context, USER_KEY, new Gson().toJson(user));
    }
}
