package com.calnotro.hartnissan.geofencing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.TinyDB;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** The broadcast Play services sends through MainActivity's PendingIntent on a transition. */
    private void deliver(int transition, String requestId) {
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder()
                .setRequestId(requestId).setCircularRegion(37.6, -77.4, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()));
        context.sendBroadcast(new Intent(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void enteringAFenceStoresItsDealAndNotifiesOncePerClear() {
        // The lists MainActivity.Start_Geofence saves for the fences it registers.
        TinyDB tinydb = new TinyDB(context);
        tinydb.putListInt("Triggred_Geofence_uniqueID_list", new ArrayList<>(Arrays.asList(11, 12)));
        tinydb.putListInt("Triggred_Geofence_dealID_list", new ArrayList<>(Arrays.asList(501, 502)));
        tinydb.putListString("Triggred_Geofence_deal_dbname_list", Arrays.asList("HartMechanicsville", "HartNova"));
        tinydb.putListString("Triggred_Geofence_dealname_List", Arrays.asList("Mechanicsville", "Nova"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(Geofence.GEOFENCE_TRANSITION_EXIT, "11");
        assertEquals(0, shadowOf(manager).size());

        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "12");
        assertEquals(502, SharedDataUtils.getPreferences(context, "geofence_dealid", 0));
        assertEquals("HartNova", SharedDataUtils.getPreferences(context, "geostore_dbname", ""));
        assertEquals(Arrays.asList("12"), tinydb.getListString("Triggred_Geofence"));
        assertEquals(1, shadowOf(manager).size());
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("GeoDeal", tap.getStringExtra("type"));
        assertEquals("HartNova", tap.getStringExtra("db"));

        // Already triggered: no second notification until the jobs clear the list.
        deliver(Geofence.GEOFENCE_TRANSITION_DWELL, "12");
        assertEquals(1, shadowOf(manager).size());
        tinydb.putListString("Triggred_Geofence", new ArrayList<String>());
        deliver(Geofence.GEOFENCE_TRANSITION_DWELL, "12");
        assertEquals(1, tinydb.getListString("Triggred_Geofence").size());
    }

    @Test
    public void theJobAsksMainActivityToFetchTheGeofencesAgain() {
        final int[] received = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter(MainActivity.RECEIVER_INTENT));
        Robolectric.setupService(Geofencing_JobService.class).onStartJob(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, received[0]);
    }
}
