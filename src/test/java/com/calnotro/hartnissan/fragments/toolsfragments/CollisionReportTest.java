/*
 * Robolectric tests that follow a collision report from Home's tile: the report list, the four
 * tabs of one report, the map used to mark an address, photos from camera and gallery, and
 * recreation of the activity. Each test starts with openList, which makes a profile and a vehicle
 * through Home's prompts, and most then add a report with newReport. Results are read from the
 * requests and collision rows Backend keeps per store, from DatabaseManager's accident rows and
 * from the screen. The field main holds the current activity and is replaced whenever the app
 * moves to a new one.
 */
package com.calnotro.hartnissan.fragments.toolsfragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.DealerLocationList;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.database.DatabaseHelper;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.marketing.UserProfileActivity;
import com.calnotro.hartnissan.stubs.Backend;
import com.calnotro.hartnissan.utils.SharedDataUtils;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** TOOLS-1..5: collision reports, from Home's tile through the four tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos are decoded for their previews
public class CollisionReportTest {
    /**
     * Store key for Backend's tables; kept as its own copy because SettingsDriver's constant is
     * package-private to another package.
     */
    private static final String DB = "HartNova";
    /**
     * Reassigned whenever the app hands over to a new MainActivity (after the profile, a store
     * change or a recreation); every helper reads it, so each acts on the current one.
     */
    private MainActivity main;

    // ---- driving the app ----

    private static void idle() {
        // Runs the tasks already queued on the main looper, so a click's follow-up work is done
        // before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Looks inside the page's own view because the pager keeps neighbouring pages alive, and
     * PoliceInfo and AdditionalInfo both have a view with id submit; an activity-wide lookup could
     * find the other page's.
     */
    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static void tap(Fragment page, int id) {
        view(page, id).performClick();
        idle();
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /**
     * The app shows both framework and androidx AlertDialogs, which share no button API, so the
     * latest dialog is cast to whichever it is.
     */
    private static void answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(button)).performClick();
        idle();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The report's tab page of that class (the pager keeps its neighbours too). */
    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first child fragment of the current screen of the wanted class that has a
        // view; pages the pager holds without a view are skipped, and AssertionError is thrown
        // when none matches.
        for (Fragment f : screen().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private TabLayout tabs() {
        return main.findViewById(R.id.tabs);
    }

    /** The snackbar's text once it is up. */
    private void assertSnackbar(String expected) throws InterruptedException {
        // Polls at most 40 times: each round idles 300 ms and reads the snackbar's text view, and
        // a miss also sleeps 50 ms of real time so work off the main thread can finish. The loop
        // stops on a match; otherwise the assert reports the last text seen, or null when no
        // snackbar was up.
        String shown = null;
        for (int i = 0; i < 40 && !expected.equals(shown); i++) {
            AppDriver.idleFor(300);
            TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
            shown = text == null ? null : text.getText().toString();
            if (!expected.equals(shown)) {
                Thread.sleep(50);
            }
        }
        assertEquals(expected, shown);
    }

    /** Waits until the progress spinner the app showed for its request is gone: the server's answer came back. */
    private static void awaitAnswer() throws Exception {
        // The spinner is taken when this is called, so it must be called right after the tap that
        // showed it; a dialog shown later is not waited for.
        Dialog spinner = ShadowDialog.getLatestDialog();
        AppDriver.await(() -> !spinner.isShowing());
    }

    private DatabaseManager db() {
        return DatabaseManager.getInstance(main);
    }

    private Map<String, Object> serverReport(Object id) {
        // A row matches only when its id equals String.valueOf(id), so an id given as a Long or an
        // Integer is compared against its text form.
        for (Map<String, Object> row : Backend.rows(DB, "collisions")) {
            if (row.get("id").equals(String.valueOf(id))) {
                return row;
            }
        }
        throw new AssertionError("no report " + id);
    }

    /** A first run; a profile and a vehicle made through Home's prompts; then Home's collision tile. */
    private void openList() throws Exception {
        // Camera and fine location are granted up front so the photo and map flows never stop for
        // a permission request.
        main = AppDriver.firstRunToHome(R.id.btn_nova);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        tap(R.id.collission_image);
        // With no profile the tile asks for one; the positive answer starts UserProfileActivity,
        // which is filled and submitted.
        answer(DialogInterface.BUTTON_POSITIVE);
        UserProfileActivity profile = AppDriver.follow(UserProfileActivity.class);
        ((EditText) profile.findViewById(R.id.firstname)).setText("Ann");
        ((EditText) profile.findViewById(R.id.lastname)).setText("Lee");
        ((EditText) profile.findViewById(R.id.phoneUser)).setText("555-010-1234");
        ((EditText) profile.findViewById(R.id.emailUser)).setText("ann@mail.example");
        profile.findViewById(R.id.submit).performClick();
        // The wait ends once the user_id preference is set, that is once the profile save was
        // answered; only then is the return to MainActivity followed.
        AppDriver.await(() -> SharedDataUtils.getPreferences(profile, "user_id", 0) != 0);
        main = AppDriver.follow(MainActivity.class);
        tap(R.id.collission_image);
        // The tile now asks for a vehicle; the positive answer opens the vehicle form inside
        // MainActivity, so its fields are set through main.
        answer(DialogInterface.BUTTON_POSITIVE);
        ((EditText) main.findViewById(R.id.make)).setText("Nissan");
        ((EditText) main.findViewById(R.id.model)).setText("Rogue");
        ((EditText) main.findViewById(R.id.year)).setText("2021");
        ((EditText) main.findViewById(R.id.mileage)).setText("12000");
        tap(R.id.submit);
        // With the vehicle stored, the third tap opens the report list.
        AppDriver.await(() -> !db().listVehicle().isEmpty());
        tap(R.id.collission_image);
        assertTrue(screen() instanceof CollisionIfoFragment);
    }

    /** "Add" on the list, the vehicle and an address on the accident tab, saved: the report's tabs open. */
    private DBAccident newReport(String address) throws Exception {
        // The count before the add lets the wait below tell when exactly one new accident row has
        // been stored.
        int reports = db().listAccidentIfo().size();
        tap(R.id.roadside);
        AccidentInfo accident = page(AccidentInfo.class);
        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        // Spinner index 1 picks the vehicle; with index 0 the save is refused with "Please select
        // Vehicle", as the rules test shows.
        type(accident, R.id.addressEdit, address);
        tap(accident, R.id.saveBtn);
        AppDriver.await(() -> db().listAccidentIfo().size() == reports + 1);
        // The extra idle lets the tab change that follows the save finish. The last row is taken
        // as the new report; the first test checks this against the id the tabs use.
        idle();
        List<DBAccident> rows = db().listAccidentIfo();
        return rows.get(rows.size() - 1);
    }

    /** The camera hands a picture back to whatever the app started for it. */
    private void takePhoto() {
        // Fails unless the app's last activity started for a result is an image capture; an 8 by 8
        // bitmap goes back in the "data" extra.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle();
    }

    private static void choose(int item) {
        // Item 0 of the photo choice is the camera and item 1 the gallery, as the tests use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private View row(int i) {
        RecyclerView list = main.findViewById(R.id.collision_list);
        // Measures and lays out the list at 1000 by 2000 pixels because a RecyclerView creates its
        // row views only during layout; getChildAt then returns null past the last row, which the
        // delete check relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    private static Location at(double lat, double lng) {
        // A GPS fix at the given place, stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    // ---- the jobs ----

    @Test
    public void listAddsOpensAndDeletesReports() throws Exception {
        // Two reports are added, each with its own address, and the list must show them in that
        // order.
        openList();
        newReport("1 First St");
        tap(R.id.back);
        newReport("2 Second St");
        tap(R.id.back);
        assertTrue(screen() instanceof CollisionIfoFragment);
        assertEquals("1 First St", ((TextView) row(0).findViewById(R.id.collision_address)).getText().toString());
        assertEquals("2 Second St", ((TextView) row(1).findViewById(R.id.collision_address)).getText().toString());

        // open the first: all four tabs, the accident tab filled from its stored row
        row(0).performClick();
        idle();
        // A stored report opens with all four tabs, while a new one shows only the accident tab.
        assertEquals(4, tabs().getTabCount());
        assertEquals("1 First St", text(page(AccidentInfo.class), R.id.addressEdit));
        tap(R.id.back);

        // delete it, after the confirmation
        row(0).findViewById(R.id.collision_delete).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The toast text ends with a space, as the app shows it.
        assertEquals("Deleted Successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().listAccidentIfo().size());
        assertEquals("2 Second St", ((TextView) row(0).findViewById(R.id.collision_address)).getText().toString());
        assertNull(row(1));

        // a report added after the delete: its tabs work on its own row (id 3), not on the count + 1 (the second's)
        DBAccident third = newReport("3 Third St");
        assertEquals(third.getId().longValue(), ((CollisionTabview) screen()).getCollisionId());
        assertEquals("3 Third St", text(page(AccidentInfo.class), R.id.addressEdit));

        // three reports are the most: the add row goes
        tap(R.id.back);
        // Two reports remain here, the second and the third, so the add row is visible; the fourth
        // makes three and hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.roadside).getVisibility());
        newReport("4 Fourth St");
        tap(R.id.back);
        assertEquals(View.GONE, main.findViewById(R.id.roadside).getVisibility());
    }

    @Test
    public void accidentTabSendsDateAddressVehicleWeatherAndPhotos() throws Exception {
        openList();
        tap(R.id.roadside);
        AccidentInfo accident = page(AccidentInfo.class);
        // Before the first save only the accident tab exists.
        assertEquals(1, tabs().getTabCount());

        // date, then time
        tap(accident, R.id.calendar_button);
        // The date picker is a library dialog fragment found in the framework fragment manager
        // under that tag; its month is zero-based, so 4 selects May and the text reads 2024-05-03.
        DatePickerDialog date = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("AppCompatAlertDialogStyle");
        date.onDayOfMonthSelected(2024, 4, 3);
        date.getDialog().findViewById(R.id.ok).performClick();
        idle();
        // Confirming the date opens a TimePickerDialog, which becomes the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-05-03 09:05:20", text(accident, R.id.date_time));

        // the address marked at the device's place: the marker follows the device, its place comes back
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the map opens straight away, unlike the case where the user is asked
        // to turn it on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(at(37.5, -77.4));
        tap(accident, R.id.locationMap);
        assertTrue(screen() instanceof ParkingMarkerFragment);
        // The marker screen shows the first fix; the second fix moves it, and the set-address
        // button writes the newer place into the address field.
        assertEquals("37.5, -77.4", ((TextView) main.findViewById(R.id.parking_position)).getText().toString());
        shadowOf(lm).simulateLocation(at(37.6, -77.3));
        idle();
        tap(R.id.parking_set_address);
        // The accident page is looked up again after the map screen rather than reused; the date
        // entered before the map must still be there.
        accident = page(AccidentInfo.class);
        assertEquals("37.6, -77.3", text(accident, R.id.addressEdit));
        assertEquals("2024-05-03 09:05:20", text(accident, R.id.date_time));

        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        ((Spinner) view(accident, R.id.weather_spinner)).setSelection(2);
        // Weather index 2 is sent as "Rain", as asserted on the request below.
        type(accident, R.id.accidentDescription, "Rear-ended at the light");

        // photo 1 from the camera, photo 2 from the gallery
        tap(accident, R.id.image1);
        choose(0);
        takePhoto();
        tap(accident, R.id.image2);
        choose(1);
        // The gallery goes through a chooser whose EXTRA_INTENT is an ACTION_PICK; the picked file
        // is a real JPEG in the app's DCIM folder, so its preview can be decoded under native
        // graphics.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(main.getExternalFilesDir(Environment.DIRECTORY_DCIM), "dent.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        AppDriver.messageGone();
        tap(accident, R.id.saveBtn);
        AppDriver.await(() -> db().listAccidentIfo().size() == 1);
        assertSnackbar("Accident info saved");
        // The request carries the date, address, vehicle as make and model, weather label and
        // description; the user id is compared as text.
        Map<String, Object> sent = Backend.last(DB, "submitCollisionInfo");
        assertEquals("2024-05-03 09:05:20", sent.get("CollisionDateTime"));
        assertEquals("37.6, -77.3", sent.get("CollisionAddress"));
        assertEquals("Nissan - Rogue", sent.get("CollisionVehicle"));
        assertEquals("Rain", sent.get("CollisionWeather"));
        assertEquals("Rear-ended at the light", sent.get("CollisionDescription"));
        assertEquals(String.valueOf(SharedDataUtils.getPreferences(main, "user_id", 0)), String.valueOf(sent.get("userId")));

        DBAccident saved = db().listAccidentIfo().get(0);
        assertEquals("37.6, -77.3", serverReport(saved.getCollision_id()).get("CollisionAddress"));
        // The id the server gave the report is kept both in the accident row and in the
        // CollisionID preference.
        assertEquals(saved.getCollision_id().intValue(), SharedDataUtils.getPreferences(main, "CollisionID", 0));
        // A camera photo is saved as a new file, while a gallery pick is stored as the picked
        // file's own absolute path.
        assertTrue(new File(saved.getCollision_accident_image_path1()).isFile());
        assertEquals(picked.getAbsolutePath(), saved.getCollision_accident_image_path2());
        assertEquals("Rain", saved.getCollision_weather());
        // A successful save adds the other three tabs and moves on to tab 1.
        assertEquals(4, tabs().getTabCount());
        assertEquals(1, tabs().getSelectedTabPosition());
    }

    @Test
    public void otherDriverTabSendsItsFieldsUnderTheirKeys() throws Exception {
        openList();
        DBAccident report = newReport("5 Oak Ave");
        // newReport leaves the report on tab 1, the other-driver page.
        assertEquals(1, tabs().getSelectedTabPosition());
        OtherDriverInfo other = page(OtherDriverInfo.class);
        type(other, R.id.driverName, "Sam Park");
        type(other, R.id.phoneNo, "555-010-2222");
        type(other, R.id.driverLicence, "L-778899");
        type(other, R.id.licencePlateTxt, "7ABC123");
        type(other, R.id.insuranceCompany, "Acme Mutual");
        type(other, R.id.policy, "POL-445566");
        tap(other, R.id.driver_licence_button);
        choose(0);
        takePhoto();
        AppDriver.messageGone();
        tap(other, R.id.otherInfoSubmit);
        // The wait is on the device row gaining the other driver's name; the snackbar is checked
        // after.
        AppDriver.await(() -> db().getAccidentById(report.getId()).getCollision_other_driver_name() != null);
        assertSnackbar("Other Driver's Info has been updated");

        Map<String, Object> sent = Backend.last(DB, "submitOtherDriverInfo");
        // The request names the report by its server id, not by the device row id.
        assertEquals(String.valueOf(report.getCollision_id()), String.valueOf(sent.get("CollisionID")));
        assertEquals("7ABC123", sent.get("CollisionOtherDriverPlate"));
        assertEquals("POL-445566", sent.get("CollisionOtherDriverInsuranceNo"));
        assertEquals("L-778899", sent.get("CollisionOtherDriverLic"));
        Map<String, Object> server = serverReport(report.getCollision_id());
        assertEquals("Sam Park", server.get("CollisionOtherDriverName"));
        // The server report keeps the address from the first save, so this tab adds fields to the
        // report instead of replacing it.
        assertEquals("5 Oak Ave", server.get("CollisionAddress"));

        DBAccident saved = db().getAccidentById(report.getId());
        assertEquals("7ABC123", saved.getCollision_other_driver_plate());
        assertEquals("POL-445566", saved.getCollision_other_driver_insurance_no());
        assertTrue(new File(saved.getCollision_other_driver_lic_pictue()).isFile());
        // After the save the tabs move on to the police page.
        assertEquals(2, tabs().getSelectedTabPosition());
    }

    @Test
    public void policeTabSendsOfficerAndReportNumber() throws Exception {
        openList();
        DBAccident report = newReport("6 Pine Rd");
        // Tab 2 is selected by hand, since newReport leaves tab 1 open.
        tabs().getTabAt(2).select();
        idle();
        PoliceInfo police = page(PoliceInfo.class);
        type(police, R.id.officerName, "Officer Diaz");
        type(police, R.id.phoneNumber, "555-010-3333");
        type(police, R.id.badge, "B-12");
        type(police, R.id.report, "RPT-2024-77");
        AppDriver.messageGone();
        tap(police, R.id.submit);
        AppDriver.await(() -> db().getAccidentById(report.getId()).getCollision_police_name() != null);
        assertSnackbar("Police info has been updated");

        Map<String, Object> server = serverReport(report.getCollision_id());
        assertEquals("RPT-2024-77", server.get("CollisionPoliceReportNumber"));
        // The badge field is stored on the server under CollisionPoliceBatch.
        assertEquals("B-12", server.get("CollisionPoliceBatch"));
        assertEquals("6 Pine Rd", server.get("CollisionAddress"));
        assertEquals("Officer Diaz", db().getAccidentById(report.getId()).getCollision_police_name());
        // After the save the tabs move on to the additional-info page.
        assertEquals(3, tabs().getSelectedTabPosition());
    }

    @Test
    public void additionalInfoEmailsTheReportAndSendsItToTheCollisionCenter() throws Exception {
        openList();
        // Waits until a collision_email detail is stored in DatabaseHelper before the report is
        // made.
        AppDriver.await(() -> DatabaseHelper.getDetailBasedOnTable("collision_email") != null);
        tap(R.id.roadside);
        AccidentInfo accident = page(AccidentInfo.class);
        tap(accident, R.id.image1);
        choose(0);
        takePhoto();
        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        type(accident, R.id.addressEdit, "9 Elm St");
        tap(accident, R.id.saveBtn);
        AppDriver.await(() -> db().listAccidentIfo().size() == 1);
        idle();
        DBAccident report = db().listAccidentIfo().get(0);

        tabs().getTabAt(3).select();
        idle();
        AdditionalInfo additional = page(AdditionalInfo.class);
        type(additional, R.id.witness_1_name, "Kim Wu");
        type(additional, R.id.witness_1_phone, "555-010-4444");
        type(additional, R.id.additionInfo, "Light rain & wet road, tow #12");

        // e-mail: the mail app gets the whole report and its photo
        AppDriver.messageGone();
        // Submit both saves the tab, shown by the snackbar, and starts an ACTION_SEND_MULTIPLE
        // mail for a result, addressed to the email given for the profile.
        tap(additional, R.id.submit);
        assertSnackbar("Successfully Saved");
        Intent mail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("ann@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Collision Information", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must hold the report's fields and no "null", so fields left empty, such as the
        // other driver's here, must not print as null.
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Collision Address  : 9 Elm St") && body.contains("Collision Vehicle : Nissan")
                && body.contains("Collision Witness 1 Name : Kim Wu") && !body.contains("null"));
        ArrayList<Uri> photos = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The camera photo of slot 1 is attached as a file Uri of its stored path.
        assertTrue(photos.toString(), photos.contains(Uri.fromFile(new File(report.getCollision_accident_image_path1()))));
        assertEquals("Kim Wu", db().getAccidentById(report.getId()).getCollision_witness_1_name());

        // the collision center: the witnesses and notes go to the server's report
        AppDriver.messageGone();
        // The collision-center button sends the witnesses and notes to the server's report for
        // this collision.
        tap(additional, R.id.collision_center);
        assertSnackbar("Successfully Sent the Collision Report to Collision Center");
        assertEquals("Kim Wu", serverReport(report.getCollision_id()).get("CollisionWitness1Name"));
        assertEquals("Light rain & wet road, tow #12", serverReport(report.getCollision_id()).get("CollisionNotes"));
    }

    // ---- rules and error paths ----

    @Test
    public void accidentTabRefusesNoVehicleNoAddressNoConnectionAndAsksForGps() throws Exception {
        // The refusals come in order: no vehicle first, then no address, then no network, each
        // checked after repairing the one before.
        openList();
        tap(R.id.roadside);
        AccidentInfo accident = page(AccidentInfo.class);
        AppDriver.messageGone();
        tap(accident, R.id.saveBtn);
        assertSnackbar("Please select Vehicle");
        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        idle();
        tap(accident, R.id.saveBtn);
        // The address rule shows as an error on its TextInputLayout, not as a snackbar.
        assertEquals("Address is required", ((com.google.android.material.textfield.TextInputLayout) view(accident, R.id.addressError)).getError());
        type(accident, R.id.addressEdit, "7 Birch Ln");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.messageGone();
        tap(accident, R.id.saveBtn);
        assertSnackbar("No internet connection");
        // The idle gives a request time to land before the empty device list is asserted.
        AppDriver.idleFor(500);
        assertTrue(db().listAccidentIfo().isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);

        // GPS off: the map opens once the user agrees to turn it on
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the tap asks first; the positive answer starts the location settings, seen
        // on the application, and opens the map as well.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(accident, R.id.locationMap);
        assertFalse(screen() instanceof ParkingMarkerFragment);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        assertTrue(screen() instanceof ParkingMarkerFragment);
    }

    @Test
    public void aTabTheServerRefusesKeepsTheReportAsItWas() throws Exception {
        // The report is made on one store, then the user switches to another store whose Backend
        // tables do not hold it, so each tab's send there is refused.
        openList();
        DBAccident report = newReport("8 Cedar Ct");
        int serverId = report.getCollision_id().intValue();
        // the user moves to the other store, whose server does not know this report
        tap(R.id.back);
        tap(R.id.back);
        tap(R.id.location_menu);
        AppDriver.follow(DealerLocationList.class).findViewById(R.id.btn_mechanicsville).performClick();
        main = AppDriver.follow(MainActivity.class);
        tap(R.id.collission_image);
        row(0).performClick();
        idle();
        tabs().getTabAt(2).select();
        idle();
        PoliceInfo police = page(PoliceInfo.class);
        type(police, R.id.officerName, "Officer Diaz");
        tap(police, R.id.submit);
        awaitAnswer();
        // The police request reaches the other store with the old server id, is refused, and the
        // page stays on tab 2 with no police name stored on the device.
        assertEquals(String.valueOf(serverId), String.valueOf(Backend.last("HartMechanicsville", "submitPoliceInfo").get("CollisionID")));
        assertEquals(2, tabs().getSelectedTabPosition());
        assertNull(db().getAccidentById(report.getId()).getCollision_police_name());

        tabs().getTabAt(3).select();
        idle();
        tap(page(AdditionalInfo.class), R.id.collision_center);
        awaitAnswer();
        assertEquals(String.valueOf(serverId), String.valueOf(Backend.last("HartMechanicsville", "submitAddnlInfo").get("CollisionID")));
        // The refused collision-center send leaves the CollisionID preference and the device row's
        // server id unchanged.
        assertEquals(serverId, SharedDataUtils.getPreferences(main, "CollisionID", 0));
        assertEquals(serverId, db().getAccidentById(report.getId()).getCollision_id().intValue());
    }

    /** The screen is recreated (a rotation) and the user goes back from Home to the report. */
    private void recreate() {
        // Saves the state as the system would, builds a new MainActivity from that state with the
        // same intent, and makes it the current main.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(main, state);
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        idle();
    }

    @Test
    public void aNewReportSurvivesARecreationDuringTheTimePicker() throws Exception {
        openList();
        tap(R.id.roadside);
        tap(page(AccidentInfo.class), R.id.calendar_button);
        DatePickerDialog date = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("AppCompatAlertDialogStyle");
        date.onDayOfMonthSelected(2024, 4, 3);
        date.getDialog().findViewById(R.id.ok).performClick();
        idle();
        // The recreation falls between the date and the time picker; the time dialog from before
        // is still the latest and is confirmed after the new activity is built.
        recreate();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        main.onBackPressed();
        idle();
        // -1 marks a report with no stored row yet, and it still has only the accident tab.
        assertEquals(-1, ((CollisionTabview) screen()).getCollisionId());
        assertEquals(1, tabs().getTabCount());

        AccidentInfo accident = page(AccidentInfo.class);
        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        type(accident, R.id.addressEdit, "10 Ash Way");
        tap(accident, R.id.saveBtn);
        AppDriver.await(() -> db().listAccidentIfo().size() == 1);
        idle();
        assertEquals(4, tabs().getTabCount());
        // After the save the tabs work on the new row's id.
        assertEquals(db().listAccidentIfo().get(0).getId().longValue(), ((CollisionTabview) screen()).getCollisionId());
    }

    @Test
    public void parkingDirectionsKeepTheirPageWhenRecreated() throws Exception {
        main = AppDriver.firstRunToHome(R.id.btn_nova);
        // The directions page is shown with a URL, the activity is recreated, and back must still
        // land on that page with the same URL loaded in its WebView.
        main.fragmentChange(ParkingDirection.createInstance("https://maps.example/dir?to=Hart+Nova"));
        idle();
        recreate();
        main.onBackPressed();
        idle();
        assertTrue(screen() instanceof ParkingDirection);
        assertEquals("https://maps.example/dir?to=Hart+Nova", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A gallery whose items carry no file path column, as on newer systems. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with _id 7 and no other column, whatever the query asks for.
            MatrixCursor items = new MatrixCursor(new String[]{"_id"});
            items.addRow(new Object[]{7});
            return items;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aGalleryItemWithoutAFilePathLeavesItsSlotEmpty() throws Exception {
        openList();
        // Registered under the authority "media", so the content Uri below is answered by Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri item = Uri.parse("content://media/external/images/media/7");
        tap(R.id.roadside);
        AccidentInfo accident = page(AccidentInfo.class);
        tap(accident, R.id.image3);
        choose(1);
        // The gallery pick for slot 3 returns the provider's item; with no path column, slot 3
        // stays null after the save.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(item));
        idle();
        ((Spinner) view(accident, R.id.toolbar_spinner)).setSelection(1);
        type(accident, R.id.addressEdit, "11 Yew St");
        tap(accident, R.id.saveBtn);
        AppDriver.await(() -> db().listAccidentIfo().size() == 1);
        idle();
        DBAccident report = db().listAccidentIfo().get(0);
        assertNull(report.getCollision_accident_image_path3());

        OtherDriverInfo other = page(OtherDriverInfo.class);
        tap(other, R.id.licencePlateBtn);
        choose(1);
        // The same item picked for the plate picture on the other-driver tab leaves that picture
        // null too.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(item));
        idle();
        type(other, R.id.driverName, "Sam Park");
        tap(other, R.id.otherInfoSubmit);
        AppDriver.await(() -> db().getAccidentById(report.getId()).getCollision_other_driver_name() != null);
        assertNull(db().getAccidentById(report.getId()).getCollision_other_driver_plate_picture());
    }
}
