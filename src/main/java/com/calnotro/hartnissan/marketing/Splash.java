/*
 * Runs the launch screen: it registers for a push token, writes default colours into preferences,
 * then decides when to leave. A user with the "false_login" flag goes straight on. Anyone else
 * first passes a storage permission check, which either proceeds at once or asks the system and
 * continues in onRequestPermissionsResult. Each of these paths ends in startHomeActivity, which
 * waits SPLASH_TIME milliseconds and opens MainActivity when a "databasename" preference is set,
 * otherwise DealerLocationList.
 */
package com.calnotro.hartnissan.marketing;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnotro.hartnissan.ColorOptionsView;
import com.calnotro.hartnissan.DealerLocationList;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.utils.DownloadImage;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
    RelativeLayout bg;
    boolean profileSaved;
    boolean locationDisclosureboolValue;
    String facebookURL, twitterURL;
    /**
     * These are static, so their values outlive any one instance and other classes can read them;
     * in this file only namedb is assigned, by startHomeActivity.
     */
    public static String user_id, dealer_id, mail_address, namedb;

    /**
     * Delay in milliseconds between a startHomeActivity call and the screen change; 3000 gives
     * three seconds.
     */
    private static final int SPLASH_TIME = 3000;
    private int userId;
    /**
     * checkPermissions tests both of these, and it requests only the ones not yet granted.
     */
    private String[] permissions = new String[]{android.Manifest.permission.
            WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code used by both permission requests; onRequestPermissionsResult acts only on this
     * value.
     */
    public static final int CODE = 2909;
    ImageView splashLogoImage;
    private Context mContext;
    private String projectNumber = "YOUR_PUSH_PROJECT_NUMBER";
    String collisionEmail;


    /**
     * The layout must be set before findViewById. The colour defaults are written before either
     * navigation path starts, so they are stored before the delayed screen change.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mContext = this;
        setContentView(R.layout.splash);
        registerPushNotification();
        ColorOptionsView.colorSet("#00FF00");
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        bg = (RelativeLayout) findViewById(R.id.splashImage);

        // The flag defaults to false when the key was never saved, which sends a first run through
        // the permission check.
        profileSaved = SharedDataUtils.getPreferences(Splash.this, "false_login", false);

        bg.setBackgroundResource(R.drawable.splash_background);
        splashLogoImage = (ImageView) findViewById(R.id.splashImageLogo);

        storeDesignSetupInLocalDb();


        if (profileSaved) {
            startHomeActivity();
        } else {
            isStoragePermissionGranted();
        }

    }

    /**
     * Returns true only when startHomeActivity was scheduled right away. False means a request is
     * open and the flow resumes in onRequestPermissionsResult. onCreate ignores the return value.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions(this, CODE)) {
                Log.v("Permission is granted4", "Permission is granted5");
                startHomeActivity();
                return true;
            }
            return false;
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permission is granted5", "Permission is granted");
            startHomeActivity();
            return true;
        }
    }

    /**
     * Example: if WRITE is granted and READ is not, only READ is requested and the method returns
     * false. With both granted, nothing is requested and it returns true.
     */
    private boolean checkPermissions(Activity context, int code) {
        List<String> result = new ArrayList<>();

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }
        if (!result.isEmpty()) {
            ActivityCompat.requestPermissions(context, result.toArray(new String[result.size()]), code);
            return false;
        }

        return true;
    }

    /**
     * These keys are overwritten on every launch, so values saved under them earlier are replaced.
     * Colours are stored as resolved int values.
     */
    private void storeDesignSetupInLocalDb() {
        SharedDataUtils.savePreferences(mContext, "header_color", getResources().getColor(R.color.white));
        SharedDataUtils.savePreferences(mContext, "bg_color", getResources().getColor(R.color.grey));
        SharedDataUtils.savePreferences(mContext, "header_text_color", getResources().getColor(R.color.white));
        SharedDataUtils.savePreferences(mContext, "shape_text_color", getResources().getColor(R.color.white));
        SharedDataUtils.savePreferences(mContext, "server_flag", 1);
    }



    /**
     * Every branch starts the same two downloads, tagged "splash_image" and "background_image",
     * within this call. On API 23+ without write-settings access it also requests storage under
     * CODE, and the answer to that request reaches splashPermission, which starts navigation.
     */
    public void storeSplashAndBackgroundImage(String splashImage, String backGroundImage) throws IOException {


        Log.i("Splash image", "https://uat.autoportal.example/" + splashImage);
        Log.i("Background Image", "https://uat.autoportal.example/" + backGroundImage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(Splash.this)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        CODE);
                new DownloadImage(mContext, "splash_image").execute("https://uat.autoportal.example/" + splashImage);
                new DownloadImage(mContext, "background_image").execute("https://uat.autoportal.example/" + backGroundImage);
            } else {
                new DownloadImage(mContext, "splash_image").execute("https://uat.autoportal.example/" + splashImage);
                new DownloadImage(mContext, "background_image").execute("https://uat.autoportal.example/" + backGroundImage);
            }
        } else {
            new DownloadImage(mContext, "splash_image").execute("https://uat.autoportal.example/" + splashImage);
            new DownloadImage(mContext, "background_image").execute("https://uat.autoportal.example/" + backGroundImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CODE:
                splashPermission(grantResults);
        }
    }

    /**
     * A grant and a denial both continue to startHomeActivity; only the log line differs. An empty
     * grantResults array counts as denied, and only the first entry is checked.
     */
    public void splashPermission(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Granted");
            startHomeActivity();
        } else {
            Log.e("Permission", "Denied");
            startHomeActivity();
        }
    }


    /**
     * The id and database name are read now, but the screen is chosen when the runnable runs. Each
     * call posts its own runnable. finish() removes the splash from the back stack.
     */
    private void startHomeActivity() {
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        namedb = SharedDataUtils.getPreferences(Splash.this, "databasename", null);
        // A Handler made without a looper binds to the calling thread's looper, so the runnable
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (namedb != null && !namedb.isEmpty()) {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(Splash.this, DealerLocationList.class));
                    finish();
                }
            }
        }, SPLASH_TIME);
    }


    /**
     * Asks Firebase (a host: Play services and its servers hand out the token) for this install's
     * push token and keeps it where the store pick, the profile and the settings read it. The
     * FirebaseApp is made from the project's values in res (google_services.xml).
     */
    public void registerPushNotification() {
        // Initializing first makes the default FirebaseApp exist before the instance-id call.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                // The token arrives asynchronously and may come after this activity has finished.
                // With only a success listener attached, a failed fetch stores nothing.
                getSharedPreferences("pushtokenpref", MODE_PRIVATE).edit().putString("notification_token", result.getToken()).apply();
            }
        });
    }

    @Override
    protected void onResume() {
        // The screen is reported before the superclass resume runs.
        DealershipApplication.logCurrentScreenInFirebase(this, "Splash Screen", getClass().getSimpleName());
        super.onResume();
    }

}
