package com.calnotro.hartnissan.marketing;

import android.app.Application;
import android.content.SharedPreferences;

import com.calnotro.hartnissan.AppDriver;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TokenExperimentTest {
    @Test
    public void a() throws Exception {
        run("tok-A");
    }

    @Test
    public void b() throws Exception {
        run("tok-B");
    }

    void run(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        FirebaseInstanceId.getInstance();
        SharedPreferences iid = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(FirebaseInstanceId.class, "zzb"), "zza");
        iid.edit().putString("|T|000000000000|*", "{\"token\":\"" + token + "\",\"appVersion\":\"8\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        AppDriver.launch();
        String t = null;
        for (int i = 0; i < 60 && t == null; i++) {
            AppDriver.idleFor(100);
            Thread.sleep(100);
            t = app.getSharedPreferences("pushtokenpref", 0).getString("notification_token", null);
        }
        System.out.println("TOKEN " + token + " -> " + t);
    }
}
