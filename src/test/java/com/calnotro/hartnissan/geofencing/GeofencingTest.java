/*
 * Robolectric tests of the geofencing flow, driven by a helper that sends
 * GeofenceBroadcastReceiver the same kind of intent Play services would send for a transition.
 * They check that entering a fence stores that fence's deal and posts one notification until the
 * triggered list is cleared, and that tapping it opens the deal in MainActivity with that store's
 * contacts and tracking. They also check that an unloaded deal or a missing booking page opens
 * nothing, and that Geofencing_JobService clears the fences or asks MainActivity to fetch them
 * again. Tests share state only through TinyDB lists, SharedDataUtils preferences and the Backend
 * stub, so each assertion waits or idles the looper first.
 */
package com.calnotro.hartnissan.geofencing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.TinyDB;
import com.calnotro.hartnissan.fragments.DealsTest;
import com.calnotro.hartnissan.fragments.Geofence_Push_Deal_Fragment;
import com.calnotro.hartnissan.stubs.Backend;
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
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {
    /**
     * The Robolectric application; TinyDB, SharedDataUtils and the notification service all read
     * their state through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The broadcast Play services sends through MainActivity's PendingIntent on a transition. */
    private void deliver(int transition, String requestId) {
        // The fence-list extra holds each fence as SafeParcelable bytes; one fence carrying the
        // given request ID is all the receiver needs here.
        ArrayList<byte[]> fences = new ArrayList<>();
        // The cast exposes the built Geofence as a SafeParcelable so the serializer can write it.
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder()
                .setRequestId(requestId).setCircularRegion(37.6, -77.4, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()));
        // An explicit component targets only GeofenceBroadcastReceiver, and the extras use the
        // keys the location library reads a transition and its fences from.
        context.sendBroadcast(new Intent(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // The broadcast is queued on the main looper; idling it runs onReceive before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void enteringAFenceStoresItsDealAndNotifiesOncePerClear() {
        // The lists MainActivity.Start_Geofence saves for the fences it registers.
        TinyDB tinydb = new TinyDB(context);
        // The four lists line up by index, so fence 12 at index 1 pairs with deal 502, database
        // HartNova and name Nova.
        tinydb.putListInt("Triggred_Geofence_uniqueID_list", new ArrayList<>(Arrays.asList(11, 12)));
        tinydb.putListInt("Triggred_Geofence_dealID_list", new ArrayList<>(Arrays.asList(501, 502)));
        tinydb.putListString("Triggred_Geofence_deal_dbname_list", Arrays.asList("HartMechanicsville", "HartNova"));
        tinydb.putListString("Triggred_Geofence_dealname_List", Arrays.asList("Mechanicsville", "Nova"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // An exit transition stores nothing and posts no notification.
        deliver(Geofence.GEOFENCE_TRANSITION_EXIT, "11");
        assertEquals(0, shadowOf(manager).size());

        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "12");
        // Request "12" is found at index 1 of the unique ID list, so index 1 of the other lists
        // gives 502 and HartNova.
        assertEquals(502, SharedDataUtils.getPreferences(context, "geofence_dealid", 0));
        assertEquals("HartNova", SharedDataUtils.getPreferences(context, "geostore_dbname", ""));
        // The receiver records each notified request ID here.
        assertEquals(Arrays.asList("12"), tinydb.getListString("Triggred_Geofence"));
        assertEquals(1, shadowOf(manager).size());
        // The saved intent of the notification's PendingIntent is what a tap would launch.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("GeoDeal", tap.getStringExtra("type"));
        assertEquals("HartNova", tap.getStringExtra("db"));

        // Already triggered: no second notification until the jobs clear the list.
        deliver(Geofence.GEOFENCE_TRANSITION_DWELL, "12");
        // "12" is still in the triggered list, so the dwell adds no second notification.
        assertEquals(1, shadowOf(manager).size());
        // Emptying the list stands for the jobs clearing it.
        tinydb.putListString("Triggred_Geofence", new ArrayList<String>());
        deliver(Geofence.GEOFENCE_TRANSITION_DWELL, "12");
        // Once cleared, the next transition records "12" again, leaving exactly one entry.
        assertEquals(1, tinydb.getListString("Triggred_Geofence").size());
    }

    /** The notification's tap, as the user makes it. */
    private MainActivity tapNotification(int index) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(index).contentIntent).getSavedIntent();
        // setup() takes MainActivity through create, start and resume with the tap intent, as a
        // real launch would.
        return Robolectric.buildActivity(MainActivity.class, tap).setup().get();
    }

    @Test
    public void anotherStoresFenceOpensItsDealWithThatStoresContactsAndTracking() throws Exception {
        DealsTest.signedUp(R.id.btn_mechanicsville);
        // Home fetched every store's geofence deals and handed them to Play services (the host from there on).
        TinyDB tinydb = new TinyDB(context);
        // The fetch runs in the background, so the test waits until both stores' fences, 11 and
        // 21, are saved.
        AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").equals(Arrays.asList(11, 21)));
        assertEquals(Arrays.asList("HartMechanicsville", "HartNova"), tinydb.getListString("Triggred_Geofence_deal_dbname_list"));

        // Baseline row counts, since earlier steps may already have written view or click rows.
        int views = Backend.rows("HartNova", "dealViews").size(), clicks = Backend.rows("HartNova", "dealClicks").size();
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "21");
        MainActivity opened = tapNotification(0);
        assertTrue(DealsTest.screen(opened) instanceof Geofence_Push_Deal_Fragment);
        DealsTest.awaitText(opened, "Oil Change Special");
        AppDriver.await(() -> ((ImageView) opened.findViewById(R.id.dealImage)).getDrawable() != null);
        // Opening the pushed deal adds exactly one view row to HartNova.
        AppDriver.await(() -> Backend.rows("HartNova", "dealViews").size() == views + 1);
        assertEquals("4", Backend.last("HartNova", "dealViewedCustomers").get("viewedFrom"));
        AppDriver.await(() -> !SharedDataUtils.getPreferences(context, "geofence_pushviewedcustomerid", "").isEmpty()
                && !SharedDataUtils.getPreferences(context, "geodeal_service_mailid", "").isEmpty());
        // Calling started() here empties the intents recorded so far, so the later call returns
        // only those the click starts.
        DealsTest.started();
        DealsTest.callGranted(opened);
        opened.findViewById(R.id.message).performClick();
        List<Intent> hosts = DealsTest.started();
        // The dial number is HartNova's, not that of the Mechanicsville store the user signed up
        // with.
        assertEquals("tel:555-020-0201", hosts.get(0).getDataString()); // HartNova's service contacts
        assertEquals("service@southfield-motors.example", hosts.get(1).getData().getSchemeSpecificPart());
        // The two clicks recorded match the two intents started by the message button.
        AppDriver.await(() -> Backend.rows("HartNova", "dealClicks").size() == clicks + 2);
        // The click record points back to the view ID the deal screen kept in preferences.
        assertEquals(SharedDataUtils.getPreferences(context, "geofence_pushviewedcustomerid", ""),
                Backend.last("HartNova", "dealButtonClickedDetails").get("viewedCustomerID"));
    }

    @Test
    public void aFenceDealNotLoadedOrWithoutBookingPageOpensNothing() throws Exception {
        DealsTest.signedUp(R.id.btn_mechanicsville);
        TinyDB tinydb = new TinyDB(context);
        AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").equals(Arrays.asList(11, 21)));
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "21");
        // network(null) takes the connection away and returns the old one so it can be restored.
        NetworkInfo online = DealsTest.network(null);
        MainActivity offline = tapNotification(0);
        DealsTest.started();
        // Share is pressed with no deal loaded; the test only needs this not to throw.
        offline.findViewById(R.id.share).performClick(); // no deal came to share
        DealsTest.network(online);
        MainActivity opened = tapNotification(0);
        DealsTest.awaitText(opened, "Oil Change Special");
        // Booking is tried only after the progress indicator is gone.
        AppDriver.await(() -> !DealsTest.progressShown(opened));
        DealsTest.bookWithoutPage(opened, "HartNova");
        // With no booking page, nothing is started and the progress indicator stays hidden.
        assertTrue(DealsTest.started().isEmpty());
        assertFalse(DealsTest.progressShown(opened));
    }

    @Test
    public void withNoGeofenceDealLeftTheOldFencesOfferNone() throws Exception {
        DealsTest.signedUp(R.id.btn_mechanicsville);
        TinyDB tinydb = new TinyDB(context);
        AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").size() == 2);
        // The Backend lists are live, so clearing them leaves both stores with no geofence rows.
        List<Map<String, Object>> one = Backend.rows("HartMechanicsville", "geofences"), two = Backend.rows("HartNova", "geofences");
        List<Map<String, Object>> saved = new ArrayList<>(one);
        saved.addAll(two);
        one.clear();
        two.clear();
        try {
            // With no rows returned, the job is expected to empty the saved unique ID list.
            Robolectric.setupService(Geofencing_JobService.class).onStartJob(null);
            AppDriver.await(() -> tinydb.getListInt("Triggred_Geofence_uniqueID_list").isEmpty());
        } finally {
            one.add(saved.get(0));
            two.add(saved.get(1));
        }
        // Fence 21 is no longer saved, so entering it posts no notification.
        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, "21");
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void theJobAsksMainActivityToFetchTheGeofencesAgain() {
        // A one-element array lets the anonymous receiver change a count that the test can read.
        final int[] received = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter(MainActivity.RECEIVER_INTENT));
        Robolectric.setupService(Geofencing_JobService.class).onStartJob(null);
        // Idling delivers the local broadcast the job sends, which must arrive exactly once.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, received[0]);
    }
}
