/*
 * Reacts to any broadcast it receives by logging it, showing a short toast and recording in shared
 * preferences that a notification arrived.
 */
package com.calnotro.hartnissan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calnotro.hartnissan.utils.SharedDataUtils;

public class BackgroundBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BackgroundBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        Toast.makeText(context, "Broadcast Received", Toast.LENGTH_SHORT).show();
        // Stores true under notification_received; nothing in this receiver sets it back to false.
        SharedDataUtils.savePreferences(context, "notification_received", true);
    }
}
