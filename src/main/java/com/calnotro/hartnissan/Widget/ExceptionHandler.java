package com.calnotro.hartnissan.Widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: logs the crash, starts the app again at its
 * launcher screen and ends the broken process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity myContext;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName(), exception);
        Intent intent = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
