package com.calnotro.hartnissan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.DealerLocationList;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.marketing.DealershipApplication;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.DoProgressDialog;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** START-5: Home's dealer-info refresh into the local tables and preferences, and the tiles' gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int homeRefreshes() {
        int n = 0;
        for (Map<String, Object> q : Backend.rows("HartNova", "received"))
            if ("GetInfo".equals(q.get("webservice")) && !q.containsKey("getOnlineBookingUrl")) n++;
        return n;
    }

    /** Native graphics: the legacy shadow of BitmapFactory decodes a bitmap even when only the bounds are asked for. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeStoresTheStoresDealerInfo() throws Exception {
        Backend.start();
        File photo = new File(DealershipApplication.STORAGE_ROOT_PATH + "/Hart Nissan/.imagecache/Alex Brooks_41.png");
        photo.delete();
        int refreshes = homeRefreshes();
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        // Home's own refresh (GetInfo without the booking url) goes to the store picked
        AppDriver.await(() -> homeRefreshes() > refreshes);
        AppDriver.await(() -> DatabaseHelper.getAllDetails("staff").size() == 3);
        // the refresh runs on the application's context, which has no window for its dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof DoProgressDialog && d.getOwnerActivity() == null);

        HashMap<String, String> info = DatabaseHelper.getAllDetails("basicinfo").get(0);
        assertEquals("Example Motors Two", info.get("dealershipName"));
        assertEquals("555-020-0202", info.get("mainSalesNum"));
        assertEquals(3, DatabaseHelper.getAllDetails("hoursofoperation").size());
        assertEquals("555-020-0250", DatabaseHelper.getAllDetails("additionalinfo").get(0).get("collisionCenterNo"));
        assertEquals("555-020-0202", SharedDataUtils.getPreferences(main, "SALES_NUMBER", ""));
        assertEquals("555-020-0201", SharedDataUtils.getPreferences(main, "SERVICE_NUMBER", ""));
        assertEquals("555-020-0203", SharedDataUtils.getPreferences(main, "PARTS_NUMBER", ""));
        assertEquals("https://www.southfield-motors.example/", SharedDataUtils.getPreferences(main, "WEBSITE_URL", ""));
        // the staff photo is kept in the image cache
        AppDriver.await(photo::exists);
    }

    @Test
    public void tilesAskForWhatTheyNeed() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        List<String> texts = new ArrayList<>();

        // no profile yet: the deals tile asks for one and its Create opens the profile form
        main.findViewById(R.id.deals_image).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.visibleTexts(prompt.getWindow().getDecorView(), texts);
        assertEquals("Welcome!", texts.get(0));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        AppDriver.follow(UserProfileActivity.class);

        // no connection: the info tile only says so
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.info_image).performClick();
        AppDriver.idleFor(100);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    /** A profile made from a tile's prompt counts once the user is back on that Home. */
    @Test
    public void profileMadeFromThePromptCountsBackHome() throws Exception {
        AppDriver.launch();
        AppDriver.idleFor(3000);
        AppDriver.follow(DealerLocationList.class).findViewById(R.id.btn_nova).performClick();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AppDriver.createProfile(home.get(), R.id.deals_image);
        home.pause().stop().restart().resume();
        AppDriver.tap(home.get(), R.id.deals_image);
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DealFragment);
    }

    /** The parts order and social buttons: no page without a link, and their progress dialog closes. */
    @Test
    public void floatingLinksCloseTheirDialog() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        SharedDataUtils.savePreferences(main, "PARTS_URL", "");
        AppDriver.tap(main, R.id.fab5);
        assertNull(AppDriver.started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppDriver.await(() -> !SharedDataUtils.getPreferences(main, "TWITTER_URL", "").isEmpty()); // Home's refresh stored it
        AppDriver.tap(main, R.id.fab7);
        assertEquals("com.twitter.android", AppDriver.started().getPackage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
