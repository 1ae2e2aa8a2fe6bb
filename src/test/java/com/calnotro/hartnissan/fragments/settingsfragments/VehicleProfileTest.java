/*
 * Robolectric tests of the vehicle list and form reached from the settings hub, driven through
 * SettingsDriver. A vehicle is added with a camera photo, edited and deleted, and each step is
 * checked in Backend's "vehicles" rows, in DatabaseManager's vehicles and in the list text. The
 * rule and failure cases count "SubmitVehicleProfile" and "DeleteVehicleProfile" requests, remove
 * rows from Backend so the server refuses, and go offline. Runtime permission requests are
 * answered by hand through grant, which must run before the dialog a photo flow opens can be used.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.DB;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.screen;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.sent;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.shown;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.tap;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.text;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.type;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.stubs.Backend;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/** SET-5: the vehicles (VehicleProfileFragment, VehicleFormFragment), from Settings' Vehicle Info row. */
@RunWith(RobolectricTestRunner.class)
public class VehicleProfileTest {

    /**
     * Sets make, model, year and mileage by id without tapping; the free-text field is typed
     * separately where a test needs it.
     */
    private static void fill(MainActivity main, String make, String model, String year, String mileage) {
        type(main, R.id.make, make);
        type(main, R.id.model, model);
        type(main, R.id.year, year);
        type(main, R.id.mileage, mileage);
    }

    /**
     * First vehicles row whose id equals String.valueOf(id), or null when there is none, so a null
     * result is the deleted check.
     */
    private static Map<String, Object> onServer(long id) {
        return Backend.rows(DB, "vehicles").stream().filter(v -> String.valueOf(id).equals(v.get("id"))).findFirst().orElse(null);
    }

    /** Taps a view of a row of the list. */
    private static void tapRow(MainActivity main, int row, int id) {
        ((RecyclerView) main.findViewById(R.id.vehicleList)).getChildAt(row).findViewById(id).performClick();
        // getChildAt counts the laid-out rows of the RecyclerView; with one vehicle stored the
        // tests find the add button on row 1. The idle lets the click's screen change or dialog
        // appear before the caller looks.
        AppDriver.idleFor(100);
    }

    /** The permission asked for last is {@code permission}; the user grants it. */
    private static void grant(MainActivity main, String permission) {
        // Takes the most recent permission request and fails if its first permission is not the
        // expected one, so a flow that asks in another order shows up here.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, ask.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        int[] granted = new int[ask.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        // Granting in the shadow application only changes the permission state; calling
        // onRequestPermissionsResult with the same request code is what hands the grant to the
        // app's callback.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        AppDriver.idleFor(100);
    }

    /** Add Image: the camera permission is asked and granted, the photo dialog opens, the camera hands its photo back. */
    private static void takePhoto(MainActivity main) {
        tap(main, R.id.addImage);
        grant(main, Manifest.permission.CAMERA);
        // Item 0 of the photo dialog is the camera; the camera's answer is a 4 by 4 bitmap in the
        // "data" extra, the way a capture with no output file returns its picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    private static void confirmDelete(MainActivity main) {
        // Always deletes the first row, confirmed with the positive button.
        tapRow(main, 0, R.id.img_rv_list_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    @Test
    public void vehicleIsAddedWithAPhotoEditedAndDeleted() throws Exception {
        MainActivity main = SettingsDriver.open();
        DatabaseManager db = DatabaseManager.getInstance(main);
        tap(main, R.id.vehicle_profile);
        // A new form is titled add_vehicle; an edit of the first vehicle is titled with the
        // vehicle string plus " #1", as checked further down.
        assertEquals(main.getString(R.string.add_vehicle), main.getTitle().toString());
        fill(main, "Nissan", "Rogue", "2019", "12345");
        // The & and # check that free text reaches the server's comments column unchanged.
        type(main, R.id.additional, "Tires & brakes #2");

        takePhoto(main);
        tap(main, R.id.submit);
        AppDriver.await(() -> screen(main) instanceof CustomizeFragment);
        DBVehicle added = db.listVehicle().get(0);
        Map<String, Object> sent = onServer(added.getId());
        assertEquals("Rogue", sent.get("model"));
        assertEquals("Tires & brakes #2", sent.get("comments"));
        assertEquals(String.valueOf(userId(main)), String.valueOf(sent.get("userId")));
        String photo = added.getVehicle_image();
        // The photo is kept as a path to a file on the device, and that file must exist.
        assertTrue(new File(photo).isFile());

        // the list, then an edit without a new photo: the stored photo stays
        tap(main, R.id.vehicle_profile);
        assertTrue(shown(main).contains("#1: Nissan - Rogue"));
        tapRow(main, 0, R.id.listItemText);
        assertEquals(main.getString(R.string.vehicle) + " #1", main.getTitle().toString());
        // The typed mileage 12345 comes back grouped as "12,345" when the stored vehicle fills the
        // form.
        assertEquals("12,345", text(main, R.id.mileage));
        type(main, R.id.model, "Rogue Sport");
        tap(main, R.id.submit);
        AppDriver.await(() -> screen(main) instanceof VehicleProfileFragment);
        DBVehicle edited = db.listVehicle().get(0);
        assertEquals("Rogue Sport", edited.getVehicle_profile_model());
        assertEquals(photo, edited.getVehicle_image());

        // delete: gone on the server, on the device and from the list
        confirmDelete(main);
        // The wait is on the device list; once it is empty, the server row must be gone too and
        // the list shows only its add row.
        AppDriver.await(() -> db.listVehicle().isEmpty());
        assertNull(onServer(added.getId()));
        List<String> list = shown(main);
        assertTrue(list.contains("Add Vehicle"));
        assertFalse(list.contains("#1: Nissan - Rogue Sport"));
    }

    @Test
    public void formRulesAndFailedSavesAndDeletes() throws Exception {
        MainActivity main = SettingsDriver.open();
        int userId = userId(main);
        DatabaseManager db = DatabaseManager.getInstance(main);
        tap(main, R.id.vehicle_profile);
        int saves = sent("SubmitVehicleProfile");
        // Columns: make, year, mileage, the layout that should carry the error and its message
        // resource; the model is fixed. For example the second row's two-digit year "19" must
        // raise years_error_msg.
        Object[][] cases = {
                {"", "2019", "12345", R.id.make_layout, R.string.makeerror},
                {"Nissan", "19", "12345", R.id.year_layout, R.string.years_error_msg},
                {"Nissan", "2019", "", R.id.mileage_layout, R.string.mileageerror}};
        for (Object[] c : cases) {
            fill(main, (String) c[0], "Leaf", (String) c[1], (String) c[2]);
            tap(main, R.id.submit);
            assertEquals(main.getString((Integer) c[4]), String.valueOf(((TextInputLayout) main.findViewById((Integer) c[3])).getError()));
        }
        assertEquals(saves, sent("SubmitVehicleProfile"));
        // A valid save, so there is a vehicle for the photo, delete and refusal cases that follow.
        fill(main, "Nissan", "Leaf", "2020", "800");
        tap(main, R.id.submit);
        AppDriver.await(() -> screen(main) instanceof CustomizeFragment);
        long id = db.listVehicle().get(0).getId();

        // a photo taken for another vehicle that is not saved; the edit of this one keeps it without a photo
        tap(main, R.id.vehicle_profile);
        // Row 1 is the add row after the one vehicle. The photo taken in that new form is
        // abandoned with back, and the edit of row 0 must not pick it up: saves + 2 counts the
        // first save and this edit, and the stored image stays null.
        tapRow(main, 1, R.id.img_rv_add_vehicle);
        takePhoto(main);
        main.onBackPressed();
        AppDriver.idleFor(100);
        tapRow(main, 0, R.id.listItemText);
        tap(main, R.id.submit);
        AppDriver.await(() -> sent("SubmitVehicleProfile") == saves + 2 && screen(main) instanceof VehicleProfileFragment);
        assertNull(db.listVehicle().get(0).getVehicle_image());

        // a delete the server refuses (it no longer has the vehicle): the vehicle stays
        Backend.rows(DB, "vehicles").remove(onServer(id));
        int deletes = sent("DeleteVehicleProfile");
        confirmDelete(main);
        AppDriver.await(() -> sent("DeleteVehicleProfile") == deletes + 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(main).contains("#1: Nissan - Leaf"));
        assertEquals(1, db.listVehicle().size());

        // a save the server refuses: the spinner closes with a message, nothing is stored
        SettingsDriver.forgetUser(userId);
        tapRow(main, 1, R.id.img_rv_add_vehicle);
        fill(main, "Nissan", "Ariya", "2023", "10");
        AppDriver.messageGone();
        tap(main, R.id.submit);
        AppDriver.await(() -> sent("SubmitVehicleProfile") == saves + 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(main).contains("profile is not updated"));
        assertTrue(screen(main) instanceof VehicleFormFragment);
        assertEquals(1, db.listVehicle().size());

        // a delete with no connection sends nothing and keeps the vehicle
        main.onBackPressed();
        AppDriver.idleFor(100);
        // Offline, the confirmed delete sends no request: the count stays at deletes + 1 and the
        // entry stays listed.
        SettingsDriver.offline(main);
        confirmDelete(main);
        assertTrue(shown(main).contains("#1: Nissan - Leaf"));
        assertEquals(deletes + 1, sent("DeleteVehicleProfile"));
    }

    /** Add Image, then Choose from Library on a first use: storage is asked for; a pick the provider gives no path for keeps the form. */
    @Test
    public void libraryPickAsksForStorageFirst() throws Exception {
        MainActivity main = SettingsDriver.open();
        // Storage is denied first, so the library choice has to ask for it.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(main, R.id.vehicle_profile);
        tap(main, R.id.addImage);
        grant(main, Manifest.permission.CAMERA);
        // Item 1 of the photo dialog is the library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media.example/images/7");
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() { // a provider's empty answer, no data column
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { }
        });
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.idleFor(100);
        // The provider's empty answer yields no path, and the form must still be on screen.
        assertTrue(screen(main) instanceof VehicleFormFragment);
    }
}
