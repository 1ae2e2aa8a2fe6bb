/*
 * Drives the app under Robolectric from a first run to Home, then through the dealer Info screen,
 * its map and roadside screens, the team pager and Home's call-us sheet. Each test checks what a
 * screen shows and which intent each tap starts. HostGeocoder replaces Geocoder, so every lookup
 * returns the same single address and the map's coordinates are known in advance. Every test
 * starts with home(), which waits for three staff rows to be stored. The helpers then tap views,
 * read the fragment in frame_container and collect visible texts. For the team pages, they find
 * the shown AllStaffsFragment and lay out its RecyclerView so that its rows exist to read and
 * click.
 */
package com.calnotro.hartnissan.fragments.informationfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.fragments.teamfragments.AllStaffsFragment;
import com.calnotro.hartnissan.fragments.teamfragments.TeamFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** INFO-1, INFO-2, INFO-3: the dealer's Info screen, its team, and Home's call-us sheet; calls, mails, pages, map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealerInfoTest.HostGeocoder.class)
public class DealerInfoTest {
    /**
     * Its shadow grants permissions and it supplies the TelephonyManager. Granting CALL_PHONE is
     * what turns a later tap from a permission request into a started intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by home() at the start of every test; every helper reads it, so calling a helper first
     * would throw a NullPointerException.
     */
    private MainActivity main;

    /** The device's geocoder, a host: it places any address at 38.5, -77.25. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Returning true lets any code that checks Geocoder.isPresent() go on to the lookups
         * below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The name is ignored and the lookup goes through getFromLocation with fixed coordinates,
         * so any address lands at 38.5, -77.25.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return getFromLocation(38.5, -77.25, max);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Whatever max is asked for, the list holds exactly one Address carrying the given
            // coordinates and one address line.
            Address a = new Address(Locale.US);
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setAddressLine(0, "200 Sample Road");
            return Collections.singletonList(a);
        }
    }

    /** Home of a first run at HartNova, once the store's dealer info is stored. */
    private void home() throws Exception {
        // btn_nova picks the store. Waiting for three staff rows gives the team tests and the call
        // buttons stored data to work from.
        main = AppDriver.firstRunToHome(R.id.btn_nova);
        AppDriver.await(() -> DatabaseHelper.getAllDetails("staff").size() == 3);
    }

    private void tap(int id) {
        // The 100 ms idle lets work posted by the click, such as fragment transactions and
        // dialogs, run before the caller asserts.
        main.findViewById(id).performClick();
        AppDriver.idleFor(100);
    }

    private Fragment screen() {
        // Commits any replace that a click queued. Without it, findFragmentById could still return
        // the previous screen.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppDriver.visibleTexts(root, out);
        return out;
    }

    private Intent started() {
        return AppDriver.started();
    }

    private boolean spinning() {
        // True while any shown dialog still showing holds a ProgressBar anywhere in its view tree;
        // used to wait for the Info refresh's progress dialog to close.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && has(d.getWindow().getDecorView())) return true;
        return false;
    }

    private static boolean has(View v) {
        // Depth-first search that returns at the first ProgressBar it finds.
        if (v instanceof ProgressBar) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void infoShowsTheStoreAndHandsItsContactsToTheHosts() throws Exception {
        home();
        tap(R.id.info_image);
        assertTrue(screen() instanceof DealerInfoFragment);
        // The toolbar must hold exactly these two texts, in this order.
        assertEquals(Arrays.asList("Info", "Home"), texts(main.findViewById(R.id.toolbar))); // its header, no activity title
        List<String> shown = texts(main.findViewById(R.id.dealerInfoRootLayout));
        assertTrue(shown.containsAll(Arrays.asList("Example Motors Two", "Drive home happy", "555-020-0202", "555-020-0201", "9:00 AM - 8:00 PM")));
        assertTrue(shown.contains("200 Sample Road, Springfield, LA 00000, United States"));
        // its progress dialog closes once the refresh has answered
        AppDriver.await(() -> !spinning());

        // no call permission yet: it is asked for and nothing is dialled
        tap(R.id.sales_No);
        // Without CALL_PHONE, the first tap only requests it with request code 205, and started()
        // stays null.
        assertEquals(205, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(started());
        // Once granted, the same sales tap dials. ACCESS_FINE_LOCATION is granted together with
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        tap(R.id.sales_No);
        assertEquals("tel:555-020-0202", started().getDataString());
        tap(R.id.service_No);
        assertEquals("tel:555-020-0201", started().getDataString());
        tap(R.id.parts_email);
        Intent mail = started();
        // The parts mail is a SEND_MULTIPLE intent whose EXTRA_EMAIL array carries the parts
        // address first.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("parts@southfield-motors.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap(R.id.website);
        assertEquals("https://www.southfield-motors.example/", started().getDataString());

        // the map gets the coordinates the geocoder found for the address
        tap(R.id.dealerLocationMap);
        assertTrue(screen() instanceof MapFragment);
        // The text is the latitude and longitude from HostGeocoder joined by ", ": 38.5 and -77.25
        // give "38.5, -77.25".
        assertEquals("38.5, -77.25", ((TextView) main.findViewById(R.id.map_position)).getText().toString());
        // Going back returns to Info so the roadside row can be tapped.
        main.onBackPressed();
        AppDriver.idleFor(100);

        tap(R.id.roadside);
        assertTrue(screen() instanceof RoadsideAssistanceFragment);
        assertEquals("Nissan 24 HR Road Side Assistance", ((TextView) main.findViewById(R.id.roadside_description)).getText().toString());
        tap(R.id.roadside_call);
        Intent dial = started();
        // Roadside assistance opens the dialer with ACTION_DIAL rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:800-225-2476", dial.getDataString());
    }

    /** The team row is hidden on the Info screen; its handler is what opens the team. */
    @Test
    public void teamListsTheStaffByDepartment() throws Exception {
        home();
        tap(R.id.info_image);
        assertEquals(View.GONE, main.findViewById(R.id.team).getVisibility());
        tap(R.id.team);
        assertTrue(screen() instanceof TeamFragment);
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        // Tab labels are collected in order; "All" must come first, followed by the departments.
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("All", "Management", "Sales", "Service"), names);
        assertEquals(Arrays.asList("Alex Brooks", "Riley Chen", "Taylor Quinn"), staff());

        // Index 2 is Sales in the order asserted above.
        tabs.getTabAt(2).select();
        AppDriver.idleFor(100);
        assertEquals("Sales", ((TextView) main.findViewById(R.id.headerText)).getText().toString());
        assertEquals(Arrays.asList("Riley Chen"), staff());
        View riley = row(0);
        riley.findViewById(R.id.staff_mail).performClick();
        Intent chooser = started();
        // Mail goes through a chooser, and the real mailto intent is its EXTRA_INTENT. The
        // scheme-specific part of that intent is the bare address.
        Intent mailto = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("riley.chen@southfield-motors.example", mailto.getData().getSchemeSpecificPart());

        // a call needs a SIM, then the call permission, which the fragment asks for and then dials
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With no SIM, the tap shows the no_sim text somewhere in the window and starts nothing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        riley.findViewById(R.id.staff_phone).performClick();
        AppDriver.idleFor(100);
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.no_sim)));
        assertNull(started());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        riley.findViewById(R.id.staff_phone).performClick();
        AppDriver.idleFor(100);
        // With the SIM ready but no permission yet, the fragment asks for CALL_PHONE and still
        // starts nothing.
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is handed straight to the shown page with request code 1 and grant
        // result 0, which is PERMISSION_GRANTED; the page then dials the rep's number.
        page().onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        assertEquals("tel:555-020-0232", started().getDataString());
    }

    /** Leaving the Info screen before its staff photo has arrived is no harm. */
    @Test
    public void leavingInfoBeforeThePhotoArrives() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the screen keeps the photo
        home();
        main.findViewById(R.id.info_image).performClick();
        assertTrue(screen() instanceof DealerInfoFragment);
        main.onBackPressed();
        // Real time passes, so the background photo download finishes after the fragment is gone.
        // The test passes if nothing throws and Home is shown.
        Thread.sleep(1000); // the photo's download ends after the screen is gone
        AppDriver.idleFor(100);
        assertTrue(screen() instanceof HomeFragment);
    }

    /** Staff only of departments that have no tab are all listed on the one page. */
    @Test
    public void teamOfOtherDepartmentsListsEveryone() throws Exception {
        home();
        Thread.sleep(1000); // the refreshes of the first run have answered
        AppDriver.idleFor(100);
        // Moves every staff row to the "Parts" department and keeps its other fields. Parts has no
        // tab, so the TabLayout below ends up with zero tabs while the page lists all three.
        for (HashMap<String, String> s : DatabaseHelper.getAllDetails("staff"))
            DatabaseHelper.updateStaffInformation(s.get("id"), "Parts", s.get("name"), s.get("position"), s.get("email"), s.get("phone"), s.get("staffimage"));
        tap(R.id.info_image);
        tap(R.id.team);
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertEquals(Arrays.asList("Alex Brooks", "Riley Chen", "Taylor Quinn"), staff());
    }

    /** INFO-3: the call-us sheet of the first Home dials the numbers its refresh stored. */
    @Test
    public void callUsSheetDialsTheStore() throws Exception {
        home();
        tap(R.id.call_us_image);
        // The sheet is the newest dialog shown after the tap.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The Parts row of the sheet is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.Parts_Call_Layout).getVisibility());
        sheet.findViewById(R.id.Sales_Call_Layout).performClick();
        // The sheet asks for CALL_PHONE with its own request code, 211, and dials nothing.
        assertEquals(211, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        sheet.findViewById(R.id.Sales_Call_Layout).performClick();
        assertEquals("tel:555-020-0202", started().getDataString());
        sheet.findViewById(R.id.Service_Call_Layout).performClick();
        assertEquals("tel:555-020-0201", started().getDataString());
        // Cancel dismisses the sheet.
        sheet.findViewById(R.id.Cancel_Layout).performClick();
        assertFalse(sheet.isShowing());
    }

    private AllStaffsFragment page() {
        // Returns the first child fragment that has a view and a user-visible hint, that is, the
        // current pager page. It throws AssertionError when no page qualifies.
        for (Fragment f : screen().getChildFragmentManager().getFragments())
            if (f.getView() != null && f.getUserVisibleHint()) return (AllStaffsFragment) f;
        throw new AssertionError("no page shown");
    }

    private View row(int i) {
        RecyclerView list = page().getView().findViewById(R.id.staff_list);
        // Forces a layout pass over 1000 by 2000 px. findViewHolderForAdapterPosition returns null
        // for positions that are not laid out, and reading itemView would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private List<String> staff() {
        RecyclerView list = page().getView().findViewById(R.id.staff_list);
        List<String> out = new ArrayList<>();
        // Reads one name per adapter item in adapter order; each row() call lays the list out
        // again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(i).findViewById(R.id.staff_name)).getText().toString());
        return out;
    }
}
