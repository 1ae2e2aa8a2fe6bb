package com.calnotro.hartnissan.fragments.settingsfragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The settings screens as a user reaches them, at the HartNova store. */
final class SettingsDriver {
    static final String DB = "HartNova";

    private SettingsDriver() {
    }

    /** A first run, a profile made from the prompt of Settings' Driver Info row, then Home's settings tile again. */
    static MainActivity open() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        tap(main, R.id.customize_image);
        main = AppDriver.createProfile(main, R.id.driver_info);
        tap(main, R.id.customize_image);
        return main;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idleFor(100);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the user sees, snackbars included (after their slide-in). */
    static List<String> shown(Activity a) {
        AppDriver.idleFor(300);
        List<String> texts = new ArrayList<>();
        AppDriver.visibleTexts(a.getWindow().getDecorView(), texts);
        return texts;
    }

    static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static int userId(Context c) {
        return SharedDataUtils.getPreferences(c, "user_id", 0);
    }

    /** How many requests of an operation the stand-in has received for the store. */
    static int sent(String webservice) {
        int n = 0;
        for (Map<String, Object> q : Backend.rows(DB, "received")) n += webservice.equals(q.get("webservice")) ? 1 : 0;
        return n;
    }

    /** The server no longer knows the user (its answers to this user's requests are failures). */
    static void forgetUser(int userId) {
        Backend.rows(DB, "users").removeIf(u -> String.valueOf(userId).equals(u.get("id")));
    }

    static void offline(Context c) {
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
