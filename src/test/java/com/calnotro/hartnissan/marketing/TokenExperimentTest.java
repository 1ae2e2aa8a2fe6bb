package com.calnotro.hartnissan.marketing;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.calnotro.hartnissan.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TokenExperimentTest {
    @Test
    public void plant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(ContextCompat.getNoBackupFilesDir(app), "com.google.android.gms.appid-no-backup").createNewFile();
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|000000000000|*",
                "{\"token\":\"tok-123\",\"appVersion\":\"8\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        System.out.println("APPS " + com.google.firebase.FirebaseApp.getApps(app));
        AppDriver.launch();
        for (int i = 0; i < 60; i++) {
            AppDriver.idleFor(100);
            Thread.sleep(100);
            String t = app.getSharedPreferences("pushtokenpref", 0).getString("notification_token", null);
            if (t != null) { System.out.println("TOKEN " + t + " after " + i); break; }
        }
        System.out.println("TOKEN end " + app.getSharedPreferences("pushtokenpref", 0).getAll());
    }
}
