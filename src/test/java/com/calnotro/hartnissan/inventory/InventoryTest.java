/*
 * Drives the inventory screens end to end under Robolectric, acting as a user would. Each test
 * reaches Home through AppDriver, then either taps the inventory tile or swaps in the detail
 * fragment, and works spinners, buttons, lists and dialogs. Checks read two sources: what is
 * visible on screen (spinner items, texts, adapter counts, dialogs, toasts), and what Backend
 * recorded (request parameters per webservice and rows stored per table). Class setup switches
 * spinner selection to device behaviour and saves the default uncaught-exception handler. Every
 * test first enables RealTabs, and waits on asynchronous replies with AppDriver.await or idleFor.
 */
package com.calnotro.hartnissan.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.fragments.inventoryfragments.ImageViewerFragment;
import com.calnotro.hartnissan.fragments.inventoryfragments.InventoryDetailFragment;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * INV-1..4 and Inventory_None: the inventory search from Home's tile, the result tabs, the vehicle detail, request info
 * and test drive (activity and fragment), against the stand-in's HartInventory seed (12 cars: 6 New, 6 Used, two stores).
 * Spinners select as on a device (a selection fires once, on layout) and the result tabs start their activities (RealTabs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Spec.class, RealTabs.Host.class, RealTabs.Sandbox.class})
public class InventoryTest {
    // The default uncaught-exception handler from before any test ran, captured once so restore
    // can put it back after the screens replace it.
    private static Thread.UncaughtExceptionHandler handler;

    @BeforeClass
    public static void deviceSpinners() {
        // Set in the class setup so it is already in effect when each test creates its first
        // activity.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Saved here, before any inventory screen exists, because after that the default handler
        // may be the screens' own.
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void restore() {
        // Cleared so later test classes in the same JVM get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Thread.setDefaultUncaughtExceptionHandler(handler); // the inventory screens install their own
    }

    @Before
    public void tabs() {
        // Repeated before every test so the system context points at the application of the test
        // that is about to run.
        RealTabs.enable();
    }

    @Test
    public void searchFormFiltersByStoreMakeModelYearAndPrice() throws Exception {
        InventorySearch search = openSearch(R.id.btn_nova);
        // The location spinner lists All Locations first, then the two stores in the order the
        // reply gave them.
        assertEquals(Arrays.asList("All Locations", "Hart Southfield", "Hart Northfield"), items(search, R.id.sp_location_list));
        assertEquals(Arrays.asList("All", "Ford", "Honda", "Nissan", "Toyota"), items(search, R.id.make));

        pick(search, R.id.sp_location_list, "Hart Southfield");
        // Choosing a store re-queries the makes, and the wait ends when the list shrinks from five
        // entries to four (All plus three makes).
        AppDriver.await(() -> items(search, R.id.make).size() == 4);
        // The make request carries the store's database key, not the display name shown in the
        // spinner.
        assertEquals("HartNova", last("getInventoryMake").get("location"));
        assertEquals(Arrays.asList("All", "Ford", "Honda", "Nissan"), items(search, R.id.make));
        pick(search, R.id.make, "Nissan");
        // Models load only after a make is picked; until then the list holds just All, hence the
        // size > 1 wait.
        AppDriver.await(() -> items(search, R.id.model).size() > 1);
        assertEquals(Arrays.asList("All", "Altima", "Pathfinder", "Sentra"), items(search, R.id.model));
        pick(search, R.id.model, "Altima");
        AppDriver.await(() -> items(search, R.id.year).size() > 1);
        pick(search, R.id.year, "2020");
        // The price spinner needs no wait because its entries do not depend on the earlier
        // choices.
        pick(search, R.id.priceRange, "< $20,000");

        InventoryListTab tabs = results(search);
        Map<String, Object> sent = last("getInventoryBySearch");
        // Trace: location, make, model and year come from the spinners. Body type falls back to
        // the wildcard % because none was chosen. The price band "< $20,000" becomes min 0 and max
        // 20000.
        assertEquals(Arrays.asList("HartNova", "Nissan", "Altima", "2020", "%", "0", "20000"), Arrays.asList(sent.get("location"),
                sent.get("cMake"), sent.get("sModel"), sent.get("year"), sent.get("bodyType"), sent.get("minPrice"), sent.get("maxPrice")));
        // Captions and counts are separate texts: the single match, a used 2020 Altima priced at
        // 17,400, gives All 1, New 0 and Used 1.
        assertEquals(Arrays.asList("All", " ( 1 ) ", "New", " ( 0 ) ", "Used", " ( 1 ) "), texts(tabs.getTabWidget()));
        assertEquals(Arrays.asList("2020 Nissan Altima", "Altima S", "Location: HartNova", "$17,400"), texts(list(tabs, "All")));
    }

    @Test
    public void resultTabsCountPageAndFilterAsTheUserTypes() throws Exception {
        InventoryListTab tabs = results(openSearch(R.id.btn_mechanicsville));
        // Twelve cars across both stores: 6 new plus 6 used.
        assertEquals(Arrays.asList("All", " ( 12 ) ", "New", " ( 6 ) ", "Used", " ( 6 ) "), texts(tabs.getTabWidget()));
        RecyclerView all = list(tabs, "All");
        // The first page holds ten of the twelve.
        assertEquals(10, all.getAdapter().getItemCount());

        scrollToEnd(all);
        AppDriver.await(() -> all.getAdapter().getItemCount() == 12);
        // The second page is asked for from offset 10, and 10 + 2 rows reaches the 12 total.
        assertEquals("10", String.valueOf(last("getInventoryAll").get("offsetLimit")));
        // Page requests so far, kept so the scroll below can be shown to add none.
        int pages = requests("HartInventory", "getInventoryAll");
        scrollToEnd(all); // nothing after the 12th car: no request for a page past the end
        // A fixed wait instead of await, because the check is that nothing happens.
        Thread.sleep(1000);
        assertEquals(pages, requests("HartInventory", "getInventoryAll"));

        tabs.getTabHost().setCurrentTab(1);
        AppDriver.await(() -> list(tabs, "New").getAdapter().getItemCount() == 6);
        // Switching to the New tab loads that tab's list with stock type N.
        assertEquals("N", last("getInventoryAll").get("stockType"));
        tabs.getTabHost().setCurrentTab(2);
        AppDriver.await(() -> list(tabs, "Used").getAdapter().getItemCount() == 6);

        EditText box = tabs.findViewById(R.id.editInputList);
        box.setText("2016"); // the 2016 Focus came with the second page of the All tab
        // Filtering runs at once on each tab's loaded rows: only the 2016 car matches, and it is
        // used, so the counts are 1, 0, 1.
        assertEquals(Arrays.asList(1, 0, 1), counts(tabs));
        // Lets the Used list lay out the filtered row before its texts are read.
        AppDriver.idleFor(200);
        assertEquals(Arrays.asList("2016 Ford Focus", "Focus SE", "Location: HartNova", "$9,800"), texts(list(tabs, "Used")));
        box.setText("");
        // Clearing the box brings back every loaded row, including those from the All tab's second
        // page.
        assertEquals(Arrays.asList(12, 6, 6), counts(tabs));
    }

    @Test
    public void vehicleDetailShowsPhotosPriceAndCallsTheSeller() throws Exception {
        InventorySearch search = openSearch(R.id.btn_nova);
        // The intent is kept so its result can be handed back to the search form at the end.
        Intent toTabs = startedNext(search, R.id.searchBtn);
        InventoryListTab tabs = AppDriver.follow(InventoryListTab.class);
        AppDriver.await(() -> tabs.getTabWidget().getTabCount() == 3);
        // The All tab's activity started the detail, so it is the one that receives the detail's
        // result later.
        Activity row = tabs.getLocalActivityManager().getActivity("All");
        AppDriver.idleFor(200);
        // Button 0 clicks the row view itself; the first row is the car with stock number N1001.
        Intent toDetail = startedNext(list(tabs, "All").getChildAt(0), 0);
        assertEquals("N1001", toDetail.getStringExtra("stockNo"));
        InventoryCarDetails detail = AppDriver.follow(InventoryCarDetails.class);

        // The first six visible texts of the detail window, in layout order.
        assertEquals(Arrays.asList("2024 Nissan Altima", "Home", "Price : $27,450", "Color: Gun Metallic", "Mileage : 12", "Stock # N1001"),
                texts(detail.getWindow().getDecorView()).subList(0, 6));
        // Opening the general section fetches the full record by stock number; trim, transmission
        // and body fill in only after it answers.
        detail.findViewById(R.id.general_layout).performClick();
        AppDriver.await(() -> "SV".equals(text(detail, R.id.trim)));
        assertEquals("N1001", last("GetInventoryByStockValue").get("StockNo"));
        assertEquals(Arrays.asList("CVT", "Sedan"), Arrays.asList(text(detail, R.id.transmission), text(detail, R.id.body)));

        // Two photos in the flipper.
        assertEquals(2, ((ViewFlipper) detail.findViewById(R.id.flipper)).getChildCount());
        detail.findViewById(R.id.rightArrow).performClick();
        // After one step right the second photo is current, so zoom opens that one with the car's
        // title.
        detail.findViewById(R.id.zoom).performClick();
        Intent zoom = AppDriver.started();
        assertEquals(ImageViewer.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://uat.autoportal.example/images/car2.png", zoom.getStringExtra("image"));
        assertEquals("2024 Nissan Altima", zoom.getStringExtra("title"));

        detail.findViewById(R.id.callSeller).performClick(); // the dialer needs the call permission first
        // The click only asks for the permission; no call intent is started yet.
        assertTrue(Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission answer is replayed by hand with request code 11, and the call intent
        // starts only after it.
        detail.onRequestPermissionsResult(11, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = AppDriver.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-020-0202", call.getDataString());

        // Home closes the detail, the result tabs and the search form, back to the app's Home screen
        detail.findViewById(R.id.home).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not pass results between activities, so the detail's result code is
        // handed to the row by hand; the row finishing shows Home's result travels up.
        shadowOf(row).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        assertTrue(row.isFinishing());
        tabs.finishFromChild(row); // what a tab activity's finish() does on a device; Robolectric's stops at the child
        assertTrue(tabs.isFinishing());
        // The same hand-off one level up: the tabs' result reaches the search form, which finishes
        // as well.
        shadowOf(search).receiveResult(toTabs, shadowOf((Activity) tabs).getResultCode(), null);
        assertTrue(search.isFinishing());
    }

    @Test
    public void requestInfoAndTestDriveAskForAProfileFirst() throws Exception {
        InventoryListTab tabs = results(openSearch(R.id.btn_nova));
        AppDriver.idleFor(200);
        list(tabs, "All").getChildAt(0).performClick();
        InventoryCarDetails detail = AppDriver.follow(InventoryCarDetails.class);

        // Table sizes before the taps, so newRow can pick out the single row each action adds.
        int infos = Backend.rows("HartNova", "infoRequests").size(), drives = Backend.rows("HartNova", "testDrives").size();
        int sent = requests("HartNova", "SubmitRequestInfo");
        detail.findViewById(R.id.requestInfo).performClick();
        AppDriver.idleFor(100);
        // Without a saved profile the first tap shows a welcome dialog instead of sending.
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        // The request count is unchanged, proving nothing was sent before a profile exists.
        assertEquals(sent, requests("HartNova", "SubmitRequestInfo"));
        // The positive button opens the profile form.
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        UserProfileActivity profile = AppDriver.follow(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Ann");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Lee");
        ((EditText) profile.findViewById(R.id.phoneUser)).setText("804-555-0100");
        ((EditText) profile.findViewById(R.id.emailUser)).setText("ann+cars@mail.example");
        profile.findViewById(R.id.submit).performClick();
        // Registration stores a nonzero user_id in preferences (0 being the default read here), so
        // the wait ends when the profile has been saved.
        AppDriver.await(() -> SharedDataUtils.getPreferences(profile, "user_id", 0) != 0);
        String userId = String.valueOf(SharedDataUtils.getPreferences(profile, "user_id", 0));

        Calendar now = Calendar.getInstance();
        // Month is zero-based in Calendar, hence + 1, and no part is zero-padded: March 5 gives
        // year-3-5.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        // Second tap, now with a profile, sends the request.
        detail.findViewById(R.id.requestInfo).performClick();
        List<String> thanks = awaitDialog();
        Map<String, Object> info = newRow("infoRequests", infos);
        // The stored row joins the car (stock, make, model, year) with the profile's user id,
        // names and email, and today's date.
        assertEquals(Arrays.asList("N1001", "Nissan", "Altima", "2024", userId, "Ann", "Lee", "ann+cars@mail.example", today),
                Arrays.asList(info.get("stockNo"), info.get("cMake"), info.get("SModel"), info.get("year"), String.valueOf(info.get("userId")),
                        info.get("firstName"), info.get("lastName"), info.get("email"), info.get("date")));
        // Title with the first name, message, then the single button.
        assertEquals(Arrays.asList("Thank You Ann! \uD83D\uDE03", "Thank you! We will contact you with more information.", "OK"), thanks);

        detail.findViewById(R.id.scheduleInfo).performClick();
        // The test drive reuses the same dialog, with its own message as the second text.
        assertEquals("Thank you! We will contact you to schedule your test drive.", awaitDialog().get(1));
        Map<String, Object> drive = newRow("testDrives", drives);
        assertEquals(Arrays.asList("N1001", userId, today), Arrays.asList(drive.get("stockNo"), String.valueOf(drive.get("userId")), drive.get("date")));

        offline(); // the wait dialog closes again and nothing is sent
        detail.findViewById(R.id.requestInfo).performClick();
        AppDriver.idleFor(500);
        // The latest dialog is the wait dialog, now dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the earlier online request added a row.
        assertEquals(infos + 1, Backend.rows("HartNova", "infoRequests").size());
    }

    @Test
    public void detailFragmentShowsTheCarAndSendsTestDriveAndRequestInfo() throws Exception {
        // A profile exists before the fragment opens, so its actions send at once instead of
        // asking for one.
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_nova), R.id.deals_image);
        Bundle args = new Bundle();
        args.putString("inventory_id", "U2003");
        args.putString("inventory_make", "Nissan");
        args.putString("inventory_year", "2020");
        // The arguments carry stock number, make and year; the fragment fetches the rest by stock
        // number.
        main.fragmentChange(InventoryDetailFragment.createInstance(args));
        // The price view exists only once the fragment's view is attached, so both conditions are
        // checked.
        AppDriver.await(() -> main.findViewById(R.id.price_value) != null && text(main, R.id.price_value).length() > 0);
        assertEquals("U2003", Backend.last("HartNova", "GetInventoryByStockValue").get("StockNo"));
        // The fragment formats differently from the activity: a space after $, grouped mileage
        // digits, and N/A for a location it is not given.
        assertEquals(Arrays.asList("$ 17,400", "Mileage:  39,020", "Stock #  U2003", "S", "N/A"), Arrays.asList(text(main, R.id.price_value),
                text(main, R.id.mileage_caption), text(main, R.id.stock_caption), text(main, R.id.trim_value), text(main, R.id.location_value)));

        Calendar now = Calendar.getInstance();
        // Unlike the activity's row, the fragment sends month-day-year.
        String today = (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + "-" + now.get(Calendar.YEAR);
        int infos = Backend.rows("HartNova", "infoRequests").size(), drives = Backend.rows("HartNova", "testDrives").size();
        main.findViewById(R.id.schedule_test_drive).performClick();
        assertEquals(Arrays.asList("Thank You Ann! \uD83D\uDE03", "Thank you! We will contact you to schedule your test drive.", "OK"), awaitDialog());
        Map<String, Object> drive = newRow("testDrives", drives);
        // The test drive row keys the stock number as StockNo, while the info row uses stockNo.
        assertEquals(Arrays.asList("U2003", "Nissan", "Altima", "2020", today), Arrays.asList(drive.get("StockNo"), drive.get("cMake"),
                drive.get("SModel"), drive.get("year"), drive.get("date")));
        main.findViewById(R.id.request_info).performClick();
        awaitDialog();
        assertEquals("U2003", newRow("infoRequests", infos).get("stockNo"));

        // Granted beforehand, so the call starts at once with no permission round trip.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.call).performClick();
        assertEquals("tel:555-020-0202", AppDriver.started().getDataString());
        main.findViewById(R.id.zoom).performClick();
        AppDriver.idleFor(100);
        // Zoom swaps the image viewer into the frame container instead of starting an activity.
        Fragment zoom = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(zoom instanceof ImageViewerFragment);
        assertEquals("https://uat.autoportal.example/images/car1.png", zoom.getArguments().getString("image"));
        assertEquals("2020 Nissan Altima", zoom.getArguments().getString("shortDescription"));
    }

    @Test
    public void detailFragmentClosesItsWaitForACarNotFoundAndCallsNoMissingNumber() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        Bundle args = new Bundle();
        // An unknown stock number: the fetch finds no car.
        args.putString("inventory_id", "X1");
        main.fragmentChange(InventoryDetailFragment.createInstance(args));
        AppDriver.idleFor(100);
        // The wait dialog is dismissed even though no car came back.
        AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to Fetch Results!", ShadowToast.getTextOfLatestToast());

        DatabaseHelper.deleteEntireRowOfTable("basicinfo"); // no dealer info: no sales number to call
        args.putString("inventory_id", "U2003");
        main.fragmentChange(InventoryDetailFragment.createInstance(args));
        AppDriver.await(() -> main.findViewById(R.id.price_value) != null && text(main, R.id.price_value).length() > 0);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.call).performClick();
        // No intent starts: with no dealer number the call button does nothing.
        assertNull(AppDriver.started());
    }

    @Test
    public void noneScreenSaysNothingWasFound() {
        Inventory_None none = Robolectric.buildActivity(Inventory_None.class).setup().get();
        // The screen shows exactly one text.
        assertEquals(Arrays.asList("No vehicles found"), texts(none.getWindow().getDecorView()));
    }

    @Test
    public void searchFormHintsAClearedYearAndNoConnection() throws Exception {
        InventorySearch search = openSearch(R.id.btn_nova);
        Spinner model = search.findViewById(R.id.model), make = search.findViewById(R.id.make);
        // A touch on model while make is still All gives a hint toast instead of opening the list.
        model.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("Please choose a make to search", toast());

        // a year chosen, the make reset to All by hand, then make, model and year again, and year back to All
        chooseYear(search, "2024");
        make.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pick(search, R.id.make, "All");
        // Resetting make to All empties the year list back to All alone and reloads all five
        // makes.
        AppDriver.await(() -> items(search, R.id.year).size() == 1 && items(search, R.id.make).size() == 5);
        chooseYear(search, "2024");
        pick(search, R.id.year, "All");
        search.findViewById(R.id.searchBtn).performClick();
        Intent toTabs = AppDriver.started();
        // With year set back to All, the search still carries make and model but has no year
        // extra.
        assertEquals(Arrays.asList("Nissan", "Altima", null), Arrays.asList(toTabs.getStringExtra("make"),
                toTabs.getStringExtra("model"), toTabs.getStringExtra("year")));

        offline();
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("No internet connection", toast());
        // Offline, the search shows a toast and starts nothing.
        assertNull(AppDriver.started());
    }

    @Test
    public void stockNumberSearchKeepsTheNumberAndAnUnknownOneFindsNothing() throws Exception {
        InventorySearch search = openSearch(R.id.btn_nova);
        ((EditText) search.findViewById(R.id.editInp)).setText("U2003");
        InventoryListTab tabs = results(search);
        // The stock number drives both the lookup and the counts request.
        assertEquals("U2003", last("GetInventoryByStockValue").get("stockNo"));
        assertEquals("U2003", last("getInventoryCounts").get("stockNo"));
        assertEquals(Arrays.asList("2020 Nissan Altima", "Altima S", "Location: HartNova", "$17,400"), texts(list(tabs, "All")));
        Context app = RuntimeEnvironment.getApplication();
        // The number is kept in preferences while the results are open.
        assertEquals("U2003", app.getSharedPreferences("InventoryStock", 0).getString("stockNumber", null));
        tabs.findViewById(R.id.back).performClick();
        assertTrue(tabs.isFinishing());
        // Back clears it again.
        assertNull(app.getSharedPreferences("InventoryStock", 0).getString("stockNumber", null));

        ((EditText) search.findViewById(R.id.editInp)).setText("X1");
        search.findViewById(R.id.searchBtn).performClick();
        InventoryListTab none = AppDriver.follow(InventoryListTab.class);
        // An unknown number still opens the tabs, which finish by themselves once the empty answer
        // arrives.
        AppDriver.await(none::isFinishing);
        assertEquals("Sorry, Records Not found for the Specified Filter!", ShadowToast.getTextOfLatestToast());
    }

    // ---- the user's steps

    private static InventorySearch openSearch(int store) throws Exception {
        MainActivity main = AppDriver.firstRunToHome(store);
        // The Home inventory tile opens the search form.
        main.findViewById(R.id.inventory_image).performClick();
        AppDriver.idleFor(100);
        InventorySearch search = AppDriver.follow(InventorySearch.class);
        // Waits for the makes reply: until then the make spinner holds only All.
        AppDriver.await(() -> items(search, R.id.make).size() > 1);
        return search;
    }

    private static InventoryListTab results(InventorySearch search) throws Exception {
        search.findViewById(R.id.searchBtn).performClick();
        InventoryListTab tabs = AppDriver.follow(InventoryListTab.class);
        // Three tabs mean the counts have answered and the tabs have been added.
        AppDriver.await(() -> tabs.getTabWidget().getTabCount() == 3);
        return tabs;
    }

    private static void chooseYear(InventorySearch search, String year) throws Exception {
        pick(search, R.id.make, "Nissan");
        AppDriver.await(() -> items(search, R.id.model).size() > 1);
        pick(search, R.id.model, "Altima");
        AppDriver.await(() -> items(search, R.id.year).size() > 1);
        pick(search, R.id.year, year);
    }

    private static void pick(Activity screen, int spinner, String item) {
        Spinner s = screen.findViewById(spinner);
        // The position comes from the spinner's current items, so it stays correct after a reload.
        s.setSelection(items(screen, spinner).indexOf(item));
        AppDriver.idleFor(100);
        // Checked after idling, so a reload triggered by the selection cannot have replaced the
        // item unnoticed.
        assertEquals(item, s.getSelectedItem());
    }

    private static Intent startedNext(View screen, int button) {
        (button == 0 ? screen : screen.findViewById(button)).performClick();
        // peek leaves the intent in Robolectric's started queue, so later steps can still take it.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Intent startedNext(Activity screen, int button) {
        return startedNext(screen.getWindow().getDecorView(), button);
    }

    private static void scrollToEnd(RecyclerView rv) {
        // smoothScrollToPosition only starts an animation; forty idles of 50 ms give about two
        // seconds for the scroll to finish and any paging request to go out.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 40; i++) AppDriver.idleFor(50);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connection check reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // ---- what the user sees and what the stand-in received

    private static List<String> items(Activity screen, int spinner) {
        Spinner s = screen.findViewById(spinner);
        List<String> out = new ArrayList<>();
        // String.valueOf lets items of any adapter type be compared as text.
        for (int i = 0; i < s.getCount(); i++) out.add(String.valueOf(s.getItemAtPosition(i)));
        return out;
    }

    private static RecyclerView list(InventoryListTab tabs, String tab) {
        // Each tab's activity is looked up by its tag, which is the tab's label.
        return tabs.getLocalActivityManager().getActivity(tab).findViewById(R.id.recyclerView);
    }

    private static List<Integer> counts(InventoryListTab tabs) {
        List<Integer> out = new ArrayList<>();
        for (String tab : new String[]{"All", "New", "Used"}) out.add(list(tabs, tab).getAdapter().getItemCount());
        return out;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppDriver.visibleTexts(root, out);
        return out;
    }

    /** The texts of the dialog the app shows once the answer came back (the wait dialog before it has none). */
    private static List<String> awaitDialog() throws Exception {
        // The latest dialog is read again on each poll, since a new dialog replaces the wait
        // dialog.
        AppDriver.await(() -> ShadowDialog.getLatestDialog().isShowing() && !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).isEmpty());
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The one row the stand-in stored in a table of the store's database since it held {@code before} rows. */
    private static Map<String, Object> newRow(String table, int before) {
        List<Map<String, Object>> rows = Backend.rows("HartNova", table);
        // Fails when none or more than one row was added.
        assertEquals(before + 1, rows.size());
        // Index before is the first row past the earlier ones, i.e. the new row.
        return rows.get(before);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the text view inside the toast's own view instead of the plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static Map<String, Object> last(String webservice) {
        // All inventory webservice calls are recorded under the inventory database key.
        return Backend.last("HartInventory", webservice);
    }

    private static int requests(String db, String webservice) {
        int n = 0;
        // Counts the received requests whose webservice name matches; anything else Backend
        // received is ignored.
        for (Map<String, Object> q : Backend.rows(db, "received")) if (webservice.equals(q.get("webservice"))) n++;
        return n;
    }
}
