/*
 * Drives the app's service and parts menus through a Robolectric-hosted MainActivity, following
 * each flow from a tap on Home to what it leaves behind. The flows covered are the appointment web
 * page, online booking, the booking sheet, the geofence page, calling and ordering parts, the
 * parts inquiry form and feedback. Each test starts a fresh first run for one store through
 * AppDriver, then taps views and types into them. It checks the fragment left in frame_container,
 * the intents the app started, the rows Backend recorded for that store's database and any toasts,
 * snackbars or dialogs. Shared helpers add vehicles, poll for started activities and detect a
 * progress dialog still on screen.
 */
package com.calnotro.hartnissan.fragments.servicefragments;

import static com.calnotro.hartnissan.AppDriver.tap;
import static com.calnotro.hartnissan.AppDriver.type;
import static com.calnotro.hartnissan.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.ExBottomsheet;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.fragments.HomeFragment;
import com.calnotro.hartnissan.fragments.PartsInquireFragment;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SERVICE-1 to SERVICE-4: appointment, online booking, parts and feedback, from Home's service and parts menus. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * The Robolectric application, used to read and clear the activities the app starts and to
     * grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appointmentShowsTheStoresSchedulingPage() throws Exception {
        // The first run picks the btn_nova store, whose Backend rows are read under "HartNova"
        // further down; createProfile then signs a user in before any menu is used.
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_nova), R.id.referral_imagetwo);
        // no vehicle yet: the appointment asks for one first
        addVehicleFromPrompt(main, "Nissan", "Rogue", "2021");

        // With a vehicle saved, the same two taps that opened the vehicle prompt now open the
        // appointment screen.
        tap(main, R.id.service_image);
        tap(main, R.id.fab1);
        assertTrue(screen(main) instanceof AppointmentFragment);
        assertEquals("Request Appointment", text(main, R.id.headerText));
        WebView page = main.findViewById(R.id.appointment_webview);
        // The appointment page is the plain schedule URL loaded inside the app's WebView, with no
        // dealer or source query parameters, unlike the browser booking further down.
        assertEquals("https://www.southfield-motors.example/schedule-service.html", shadowOf(page).getLastLoadedUrl());
        tap(main, R.id.back);
        assertTrue(screen(main) instanceof HomeFragment);
        // Exactly one back-stack entry remains, so back popped the appointment screen instead of
        // pushing another Home on top.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void onlineBookingOpensTheBookingPageOnceReportedADay() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        // The current booking count is read first, so the test checks for one added row rather
        // than an absolute total.
        int bookings = Backend.rows("HartNova", "bookings").size();
        // Activities started during first-run setup are dropped here, so awaitStarted only returns
        // the browser intent this booking opens.
        shadowOf(app).clearNextStartedActivities();
        tap(main, R.id.service_image);
        tap(main, R.id.fab2);
        Intent browser = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the server sends the url HTML-escaped
        assertEquals("https://www.southfield-motors.example/schedule-service.html?dealer=329&source=app", browser.getDataString());
        // Polls until exactly one booking row is added for this tap; the request also records
        // DealerID "329" for the HartNova store.
        AppDriver.await(() -> Backend.rows("HartNova", "bookings").size() == bookings + 1);
        assertEquals("329", Backend.last("HartNova", "saveOnlineBooking").get("DealerID"));
        assertFalse("a progress dialog is left up", progressShowing());

        // A second booking in the same run opens the identical URL but adds no booking row, so the
        // count stays at bookings + 1.
        tap(main, R.id.service_image);
        tap(main, R.id.fab2);
        assertEquals(browser.getDataString(), awaitStarted().getDataString());
        assertEquals(bookings + 1, Backend.rows("HartNova", "bookings").size());
        assertFalse(progressShowing());
    }

    @Test
    public void bookingSheetAndGeofenceOpenTheirPages() throws Exception {
        MainActivity main = AppDriver.firstRunToHome(R.id.btn_nova);
        shadowOf(app).clearNextStartedActivities();
        // online booking: ServiceFragment's page asks for the url, hands it to the browser and leaves
        sheetButton(main, R.id.b2);
        assertEquals("https://www.southfield-motors.example/schedule-service.html?dealer=329&source=app", awaitStarted().getDataString());
        AppDriver.await(() -> screen(main) instanceof HomeFragment);
        // service now, pay later
        sheetButton(main, R.id.b3);
        assertEquals("https://www.autodealer.example/service-now-pay-later.htm", awaitStarted().getDataString());
        AppDriver.await(() -> screen(main) instanceof HomeFragment);
        // Neither sheet page stays on the back stack after handing its URL off, so the stack is
        // still Home's single entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(progressShowing());

        // a geofence of the other store was entered (GeofenceBroadcastReceiver keeps its database)
        SharedDataUtils.savePreferences(main, "geostore_dbname", "HartMechanicsville");
        // With geostore_dbname set to HartMechanicsville, the geofence page requests the
        // northfield URL with dealer 328, not the HartNova store's dealer 329.
        main.fragmentChange(new Geofence_Webview_Fragment());
        // Idling lets the fragment transaction commit and the page start its request before the
        // started intent is polled.
        AppDriver.idleFor(100);
        assertEquals("https://www.northfield-motors.example/schedule-service.html?dealer=328&source=app", awaitStarted().getDataString());
    }

    @Test
    public void partsCallOrderAndInquiry() throws Exception {
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_mechanicsville), R.id.referral_imagetwo);
        shadowOf(app).clearNextStartedActivities();
        tap(main, R.id.partsOption);
        // The parts menu shows fab3 to fab5 and hides fab1, the service menu's appointment button.
        for (int fab : new int[]{R.id.fab3, R.id.fab4, R.id.fab5}) assertEquals(View.VISIBLE, main.findViewById(fab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab1).getVisibility());
        List<String> labels = new ArrayList<>();
        // Labels are collected from the visible children of the fab menu in view order, which
        // gives the expected call, inquiry, order sequence.
        AppDriver.visibleTexts(main.findViewById(R.id.fab_menu), labels);
        assertEquals(Arrays.asList("Call For Parts", "Parts Inquiry", "Parts Order"), labels);
        // call for parts, the dialer's permission given
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(main, R.id.fab3);
        // The call intent is read at once with started() because it is fired directly from the
        // tap; flows that wait on a request use awaitStarted instead.
        Intent call = AppDriver.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-010-0103", call.getDataString());
        // parts order page
        tap(main, R.id.partsOption);
        tap(main, R.id.fab5);
        assertEquals("https://shop.northfield-motors.example/", AppDriver.started().getDataString());
        // parts inquiry
        tap(main, R.id.partsOption);
        tap(main, R.id.fab4);
        assertEquals("Parts Inquiry", text(main, R.id.headerText));
        type(main, R.id.partsName, "oil filter");
        type(main, R.id.descriptionedt, "two oil & air filters, 50% off?");
        tap(main, R.id.submitBtn);
        AppDriver.await(() -> screen(main) instanceof HomeFragment);
        Map<String, Object> inquiry = lastRow("HartMechanicsville", "partsInquiries");
        // The row holds the description in title case: "two oil & air filters, 50% off?" becomes
        // "Two Oil & Air Filters, 50% Off?", so the ampersand and percent reach the row unchanged.
        assertEquals("Two Oil & Air Filters, 50% Off?", inquiry.get("Description"));
        assertEquals("Ann", inquiry.get("customerName"));
        assertEquals("ann@mail.example", inquiry.get("customerEmail"));
        assertEquals("328", inquiry.get("DealerID"));
        // customerId is compared as a string with the stored user_id pref, because the row's value
        // and the pref's int differ in type.
        assertEquals(String.valueOf(SharedDataUtils.getPreferences(main, "user_id", 0)), String.valueOf(inquiry.get("customerId")));
    }

    @Test
    public void partsInquiryNeedsADescriptionAndGivesBackTheToolbarsBack() throws Exception {
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_mechanicsville), R.id.referral_imagetwo);
        // Inquiries are counted from the log of received requests, not from stored rows, because
        // the refused attempt later in this test stores no row but still counts as sent.
        int inquiries = sent("HartMechanicsville", "savePartsInquiry");
        tap(main, R.id.partsOption);
        tap(main, R.id.fab4);
        type(main, R.id.partsName, "wiper");
        tap(main, R.id.submitBtn);
        // Submitting without a description only shows this snackbar; no request is counted until
        // the offline step below.
        assertEquals("Enter the Description", text(main, com.google.android.material.R.id.snackbar_text));
        // offline nothing is sent
        type(main, R.id.descriptionedt, "front wipers");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline attempt;
        // setting it to null makes the app see no connection.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(main, R.id.submitBtn);
        // The one-second idle gives any request a chance to go out before the count is compared
        // with the baseline.
        AppDriver.idleFor(1000);
        assertEquals(inquiries, sent("HartMechanicsville", "savePartsInquiry"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // the server refuses it (it no longer knows the user): the form stays and says so
        String userId = String.valueOf(SharedDataUtils.getPreferences(main, "user_id", 0));
        // Removing the user's row makes the server refuse the next inquiry, while the request
        // itself is still received and counted.
        Backend.rows("HartMechanicsville", "users").removeIf(user -> userId.equals(user.get("id")));
        tap(main, R.id.submitBtn);
        // Waits for both the request and the progress dialog to close, so the toast and the screen
        // are checked after the reply is handled.
        AppDriver.await(() -> sent("HartMechanicsville", "savePartsInquiry") == inquiries + 1 && !progressShowing());
        assertTrue(screen(main) instanceof PartsInquireFragment);
        assertEquals("Parts inquiry is not sent, please try again", ShadowToast.getTextOfLatestToast());
        // Cancel leaves the form
        tap(main, R.id.cancelBtn);
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        // a later screen that keeps the toolbar's back goes back, not to a new Home on top
        main.fragmentChange(new FeedbackFragment());
        AppDriver.idleFor(100);
        tap(main, R.id.back);
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("343") == null);
    }

    @Test
    public void feedbackSendsTheChosenVehicleAndRatings() throws Exception {
        MainActivity main = AppDriver.createProfile(AppDriver.firstRunToHome(R.id.btn_nova), R.id.referral_imagetwo);
        addVehicleFromPrompt(main, "Nissan", "Rogue", "2021");
        // a second vehicle from Settings' vehicle list
        tap(main, R.id.customize_image);
        tap(main, R.id.vehicle_profile);
        RecyclerView vehicles = main.findViewById(R.id.vehicleList);
        // With one vehicle saved, the add icon is looked up in the list's second child; clicking
        // it opens the vehicle form for the second vehicle.
        vehicles.getChildAt(1).findViewById(R.id.img_rv_add_vehicle).performClick();
        AppDriver.idleFor(100);
        submitVehicle(main, "Ford", "Focus", "2018", 2);
        tap(main, R.id.home);

        int feedback = Backend.rows("HartNova", "feedback").size();
        main.fragmentChange(new FeedbackFragment());
        AppDriver.idleFor(100);
        tap(main, R.id.submit);
        assertEquals("Please choose a vehicle", text(main, com.google.android.material.R.id.snackbar_text));
        assertEquals(feedback, Backend.rows("HartNova", "feedback").size());

        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        // Spinner position 1 is the first saved vehicle (Nissan) and, further down, position 2 is
        // the second (Ford), so the unselected state is what produced the "choose a vehicle"
        // snackbar. Overall is set to Poor and courtesy to Average, and quality keeps its default
        // Excellent.
        tap(main, R.id.status_four_2);
        tap(main, R.id.status_btn_3);
        type(main, R.id.instructionEdit, "quick and friendly");
        tap(main, R.id.submit);
        // The confirmation AlertDialog appearing marks that the feedback was sent and its row
        // stored.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> sent = lastRow("HartNova", "feedback");
        assertEquals("Nissan|Rogue|2021|Poor|Average|Excellent|quick and friendly", sent.get("make") + "|" + sent.get("model") + "|"
                + sent.get("year") + "|" + sent.get("overall") + "|" + sent.get("courtesy") + "|" + sent.get("quality") + "|" + sent.get("comments"));
        // the service date and time shown (today's, or the pickers') go with it
        assertEquals(text(main, R.id.service_date) + "|" + text(main, R.id.service_time), sent.get("date") + "|" + sent.get("service"));

        // "Back to Feedback" gives an empty form whose ratings are back on Excellent
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        assertEquals("", text(main, R.id.instructionEdit));
        assertTrue(((RadioButton) main.findViewById(R.id.status_four_5)).isChecked());
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(2);
        tap(main, R.id.submit);
        // Both submissions added a row, so the count is two above the starting value.
        AppDriver.await(() -> Backend.rows("HartNova", "feedback").size() == feedback + 2);
        sent = lastRow("HartNova", "feedback");
        // After the reset, overall and courtesy go out as Excellent even though Poor and Average
        // were chosen before.
        assertEquals("Ford|Focus|2018|Excellent|Excellent", sent.get("make") + "|" + sent.get("model") + "|" + sent.get("year") + "|"
                + sent.get("overall") + "|" + sent.get("courtesy"));
    }

    /** Home's service menu without a vehicle: the vehicle prompt's Create, the form filled and saved. */
    private static void addVehicleFromPrompt(MainActivity main, String make, String model, String year) throws Exception {
        tap(main, R.id.service_image);
        tap(main, R.id.fab1);
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        // The count of 1 is the expected total of vehicles after this save; the Settings path
        // passes 2 for the second vehicle.
        submitVehicle(main, make, model, year, 1);
        assertTrue(screen(main) instanceof HomeFragment);
    }

    private static void submitVehicle(MainActivity main, String make, String model, String year, int count) throws Exception {
        type(main, R.id.make, make);
        type(main, R.id.model, model);
        type(main, R.id.year, year);
        type(main, R.id.mileage, "12000");
        tap(main, R.id.submit);
        // Polls the local database until it holds count vehicles, then idles so the screen that
        // follows the save settles.
        AppDriver.await(() -> DatabaseManager.getInstance(main).listVehicle().size() == count);
        AppDriver.idleFor(100);
    }

    private static void sheetButton(MainActivity main, int button) {
        // The sheet is shown under the tag "sheet", and its view only exists once the transaction
        // runs, so the idle must come before the lookup.
        new ExBottomsheet().show(main.getSupportFragmentManager(), "sheet");
        AppDriver.idleFor(100);
        ((ExBottomsheet) main.getSupportFragmentManager().findFragmentByTag("sheet")).getView().findViewById(button).performClick();
        AppDriver.idleFor(100);
    }

    private static Map<String, Object> lastRow(String db, String table) {
        List<Map<String, Object>> rows = Backend.rows(db, table);
        // An empty table makes get(-1) throw, so this is only called where a row has already been
        // stored.
        return rows.get(rows.size() - 1);
    }

    /** How many requests of an operation the stand-in has received for a store. */
    private static int sent(String db, String webservice) {
        int n = 0;
        // Each received row whose webservice field equals the operation name adds one; a store
        // with no matching request gives 0.
        for (Map<String, Object> q : Backend.rows(db, "received")) n += webservice.equals(q.get("webservice")) ? 1 : 0;
        return n;
    }

    private static Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep what it found; once next[0] is set, the
        // short-circuit stops further calls to started(), which would move past the found intent.
        AppDriver.await(() -> next[0] != null || (next[0] = AppDriver.started()) != null);
        return next[0];
    }

    /** Whether a progress spinner dialog is still up. */
    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup content = d.findViewById(android.R.id.content);
            // A dialog counts as a progress dialog only if it is showing and its content's first
            // child is a ProgressBar.
            if (d.isShowing() && content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ProgressBar) return true;
        }
        return false;
    }

    private static Fragment screen(MainActivity main) {
        // The current screen is whatever fragment occupies frame_container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
