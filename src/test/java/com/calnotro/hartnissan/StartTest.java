package com.calnotro.hartnissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** START-1, START-2 and START-4: the first run and a later launch, the store picker, the forced update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(String db, String webservice) {
        int n = 0;
        for (Map<String, Object> q : Backend.rows(db, "received")) if (webservice.equals(q.get("webservice"))) n++;
        return n;
    }

    /** Home's own dealer-info requests (GetInfo without the booking url) a store received. */
    private static int homeRefreshes(String db) {
        int n = 0;
        for (Map<String, Object> q : Backend.rows(db, "received"))
            if ("GetInfo".equals(q.get("webservice")) && !q.containsKey("getOnlineBookingUrl")) n++;
        return n;
    }

    /** The showing dialog that holds the view {@code id}. */
    private static Dialog showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        throw new AssertionError("no dialog shows " + id);
    }

    /** The update dialog showing, or null. */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && d.findViewById(android.R.id.button1) != null) return (AlertDialog) d;
        return null;
    }

    @Test
    public void firstRunPicksAStoreAndReachesHome() throws Exception {
        Backend.start();
        int installs = Backend.rows("dma", "downloads").size();
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);

        assertEquals("HartNova", SharedDataUtils.getPreferences(main, "databasename", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        AppDriver.await(() -> Backend.rows("dma", "downloads").size() == installs + 1);
        assertEquals("HartNova", Backend.last("dma", "saveDownloadCounts").get("dbName"));
        assertNotNull(main.findViewById(R.id.dealer_locationtv));

        // first-run dialogs: the location disclosure, then the profile prompt, which only its button closes
        showing(R.id.buttonok).findViewById(R.id.buttonok).performClick();
        assertEquals(1, SharedDataUtils.getPreferences(main, "SHOW_LOCATION_ALERT", 0));
        assertEquals(112, shadowOf(main).getLastRequestedPermission().requestCode);
        Dialog prompt = showing(R.id.btn_ok);
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, SharedDataUtils.getPreferences(main, "push_noti", 0));
        AppDriver.follow(UserProfileActivity.class);
    }

    /** A later pick from Home's location tile moves the user's profile and the app to the other store. */
    @Test
    public void laterPickMovesTheProfileToTheOtherStore() throws Exception {
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_nova), R.id.deals_image);
        String userId = "" + SharedDataUtils.getPreferences(main, "user_id", 0);
        // the profile on the device has a tagged e-mail address
        DatabaseManager db = DatabaseManager.getInstance(main);
        DBUser me = db.getByUserId(Integer.parseInt(userId));
        me.setPersonal_profile_email("ann+cars@mail.example");
        db.deleteUserById(Integer.parseInt(userId));
        db.insertUser(me);
        int refreshes = homeRefreshes("HartMechanicsville");
        Thread.sleep(1000); // the answers to this Home's refresh come back before the user moves on
        AppDriver.idleFor(100);
        main.findViewById(R.id.location_menu).performClick();
        AppDriver.follow(DealerLocationList.class).findViewById(R.id.btn_mechanicsville).performClick();
        main = AppDriver.follow(MainActivity.class);

        assertEquals("Sample Motors of Eastfield", ((TextView) main.findViewById(R.id.dealer_locationtv)).getText().toString());
        // sent to the database the user was made in, with the new store
        AppDriver.await(() -> "328".equals(Backend.last("HartNova", "createOrUpdateProfile").get("dealer_id")));
        Map<String, Object> sent = Backend.last("HartNova", "createOrUpdateProfile");
        assertEquals(userId, String.valueOf(sent.get("userId")));
        assertEquals("HartMechanicsville", sent.get("database"));
        assertEquals("Ann", sent.get("firstName"));
        assertEquals("ann+cars@mail.example", sent.get("email"));
        assertEquals(userId, "" + SharedDataUtils.getPreferences(main, "user_id", 0));
        // the new Home's own refresh asks the new store, and its numbers are stored
        AppDriver.await(() -> homeRefreshes("HartMechanicsville") > refreshes);
        AppDriver.await(() -> "555-010-0102".equals(SharedDataUtils.getPreferences(app, "SALES_NUMBER", "")));
    }

    /** A later launch goes straight home; a store whose server has a newer version forces the update. */
    @Test
    @SuppressWarnings("unchecked")
    public void laterLaunchGoesHomeAndForcesTheUpdate() throws Exception {
        Backend.start();
        ((Map<String, Object>) Backend.db("HartNova").get("forceupdateDetails")).put("androidVersion", "1.7");
        // a new process: no receiver of an earlier test's activities is left in the (static) broadcast manager
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        SharedDataUtils.savePreferences(app, "databasename", "HartNova");
        SharedDataUtils.savePreferences(app, "SHOW_LOCATION_ALERT", 1);
        SharedDataUtils.savePreferences(app, "Initial Login Screen", 1);
        SharedDataUtils.savePreferences(app, "push_noti", 1);
        int asked = count("HartNova", "forceUpdateStatus"), fences = count("HartNova", "allGeoFencingDeals");
        AppDriver.launch();
        AppDriver.idleFor(3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();

        AppDriver.await(() -> updateDialog() != null);
        assertEquals(asked + 1, count("HartNova", "forceUpdateStatus"));
        AlertDialog update = updateDialog();
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.calnotro.hartnissan&hl=en",
                AppDriver.started().getDataString());

        // back from the Play Store: asked again; the geofence broadcast then runs once (Home's start asked once too)
        home.pause().stop().restart().resume(); // restart() runs onStart too
        assertTrue(updateDialog() != null && updateDialog() != update);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.RECEIVER_INTENT));
        AppDriver.await(() -> count("HartNova", "allGeoFencingDeals") >= fences + 2);
        Thread.sleep(1000);
        assertEquals(fences + 2, count("HartNova", "allGeoFencingDeals"));

        // a store whose server has the app's own version (1.6): nothing to update
        SharedDataUtils.savePreferences(app, "databasename", "HartMechanicsville");
        AppDriver.launch();
        AppDriver.idleFor(3000);
        AppDriver.follow(MainActivity.class);
        AppDriver.await(() -> "1.6".equals(SharedDataUtils.getPreferences(app, "latestappversionname", "")));
        Thread.sleep(500);
        AppDriver.idleFor(100);
        assertFalse(updateDialog() != null);
    }
}
