package com.calnotro.hartnissan.geofencing;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.TinyDB;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import java.util.ArrayList;

/**
 * Receives the geofence transitions of the fences MainActivity.Start_Geofence registered. The
 * request id of a fence is its geofence id; its position in the TinyDB lists saved with it gives
 * the deal, the store database and the store name. Each fence notifies once until the scheduled
 * jobs clear "Triggred_Geofence".
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "geofence_deals";

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Leaving a fence offers no deal; the initial EXIT trigger fires for every far-away fence.
        if (event.hasError() || event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }
        TinyDB tinydb = new TinyDB(context);
        ArrayList<Integer> geoIds = tinydb.getListInt("Triggred_Geofence_uniqueID_list");
        ArrayList<Integer> dealIds = tinydb.getListInt("Triggred_Geofence_dealID_list");
        ArrayList<String> dbNames = tinydb.getListString("Triggred_Geofence_deal_dbname_list");
        ArrayList<String> storeNames = tinydb.getListString("Triggred_Geofence_dealname_List");
        ArrayList<String> triggered = tinydb.getListString("Triggred_Geofence");

        for (Geofence geofence : event.getTriggeringGeofences()) {
            String geoId = geofence.getRequestId();
            int i = geoIds.indexOf(Integer.valueOf(geoId));
            if (i < 0 || triggered.contains(geoId)) {
                continue;
            }
            triggered.add(geoId);
            tinydb.putListString("Triggred_Geofence", triggered);
            SharedDataUtils.savePreferences(context, "geofence_dealid", dealIds.get(i));
            SharedDataUtils.savePreferences(context, "geostore_dbname", dbNames.get(i));
            sendNotification(context, geoIds.get(i), String.valueOf(dealIds.get(i)), dbNames.get(i), storeNames.get(i));
        }
    }

    private void sendNotification(Context context, int geoId, String dealId, String dbName, String storeName) {
        String msg = "Dealership Specials at " + storeName;
        Intent intent = MainActivity.makeNotificationIntent(context, msg);
        intent.putExtra("type", "GeoDeal");
        intent.putExtra("id", dealId);
        intent.putExtra("db", dbName);
        // MainActivity reads the extras only in onCreate, so the tap starts a fresh one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, geoId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Dealership Specials",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(geoId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
