/*
 * Round-trips int and string lists through TinyDB, using a fresh instance on the same context for
 * each write and read. Order and duplicates must survive. Storing an empty list must read back as
 * empty, and so must a key that was never written.
 */
package com.calnotro.hartnissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The geofence lists MainActivity.Start_Geofence stores and the jobs clear. */
@RunWith(RobolectricTestRunner.class)
public class TinyDBTest {

    @Test
    public void listsRoundTripAndAnEmptyListClears() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The repeated 7 checks that duplicates and their order are kept, not collapsed into a
        // set.
        new TinyDB(ctx).putListInt("Triggred_Geofence_uniqueID_list", new ArrayList<>(Arrays.asList(7, 12, 7)));
        // One name holds a space, so values with spaces must round-trip unchanged.
        new TinyDB(ctx).putListString("Triggred_Geofence_deal_dbname_list",
                new ArrayList<>(Arrays.asList("HartNova", "Hart Mechanicsville")));
        List<String> triggered = Arrays.asList("12");
        new TinyDB(ctx).putListString("Triggred_Geofence", triggered);

        TinyDB db = new TinyDB(ctx);
        assertEquals(Arrays.asList(7, 12, 7), db.getListInt("Triggred_Geofence_uniqueID_list"));
        assertEquals(Arrays.asList("HartNova", "Hart Mechanicsville"), db.getListString("Triggred_Geofence_deal_dbname_list"));
        assertEquals(triggered, db.getListString("Triggred_Geofence"));

        // DailyJobScheduler.clearGEOUniqueID / PeriodicJobScheduler store an empty list
        db.putListString("Triggred_Geofence", new ArrayList<String>());
        assertTrue(new TinyDB(ctx).getListString("Triggred_Geofence").isEmpty());
        // A key that was never saved reads back as an empty list, not null.
        assertTrue(db.getListInt("never_saved").isEmpty());
    }
}
