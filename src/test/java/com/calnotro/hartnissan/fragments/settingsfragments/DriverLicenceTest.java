/*
 * Tests the Driver Info part of Settings: one main licence stored in SharedPreferences and up to
 * three licence plates stored as rows by DatabaseManager. Each test opens Settings through
 * SettingsDriver, which sets the host field, and after that the small helpers tap, type and read
 * views on that activity. Adding a plate needs the main licence first. Deleting from the list
 * icons asks for confirmation and goes through the server's softDeleteProfile before the local
 * data changes; a refusal or a missing connection leaves the data in place.
 */
package com.calnotro.hartnissan.fragments.settingsfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calnotro.hartnissan.AppDriver;
import com.calnotro.hartnissan.MainActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.database.DatabaseManager;
import com.calnotro.hartnissan.stubs.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.DB;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.shown;
import static com.calnotro.hartnissan.fragments.settingsfragments.SettingsDriver.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SET-3: the main licence and the plates, driven from Settings' Driver Info list (DriverInfoFragment). */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenceTest {

    /**
     * Set by each test through SettingsDriver.open() before any helper runs; every helper acts on
     * this activity.
     */
    private MainActivity host;

    private void click(int id) {
        SettingsDriver.tap(host, id);
    }

    private void type(int id, String text) {
        SettingsDriver.type(host, id, text);
    }

    private String text(int id) {
        return SettingsDriver.text(host, id);
    }

    private String mainLicence() {
        // The main licence number is read from the "license_plate" key of the "Licence_info"
        // prefs; an empty string means none is saved, which is what the delete test waits for.
        return host.getSharedPreferences("Licence_info", Context.MODE_PRIVATE).getString("license_plate", "");
    }

    /** Taps a delete icon of the list and confirms. */
    private void delete(int icon) {
        click(icon);
        // The positive button of the latest alert dialog confirms the delete, and the idle lets
        // the work it starts run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    private void addPlate(String plate) {
        // listRL1 is the add-plate row; the helper does not wait after saving, so callers check
        // rows themselves.
        click(R.id.listRL1);
        type(R.id.licence_plate, plate);
        click(R.id.licence_save);
    }

    @Test
    public void licencesAreAddedEditedAndDeleted() throws Exception {
        host = SettingsDriver.open();
        click(R.id.driver_info);
        assertEquals("Driver's Info", text(R.id.headerText));
        DatabaseManager db = DatabaseManager.getInstance(host);

        // a plate needs the main licence first
        click(R.id.listRL1);
        // Before a main licence exists, the add-plate row shows the create_license_info message
        // instead of opening the plate editor.
        assertTrue(shown(host).contains(host.getString(R.string.create_license_info)));

        // main licence, kept in prefs: it is the gate for adding plates
        click(R.id.listRL);
        assertEquals("License Info", text(R.id.headerText));
        // The delete button is hidden while the main licence is new.
        assertEquals(View.GONE, host.findViewById(R.id.main_licence_delete).getVisibility());
        type(R.id.main_licence_number, "D1234567");
        type(R.id.main_licence_expiry, "2030-06-30");
        click(R.id.main_licence_save);
        assertEquals("D1234567", mainLicence());

        // add a plate: a new row under the list's time-based id
        click(R.id.listRL1);
        assertEquals(View.GONE, host.findViewById(R.id.licence_delete).getVisibility());
        click(R.id.licence_save);
        assertEquals(0, db.getLicence().size()); // an empty plate is refused
        type(R.id.licence_plate, "ABC 123");
        type(R.id.licence_expiry, "2027-01-31");
        click(R.id.licence_save);
        List<DBLicenceInfo> rows = db.getLicence();
        assertEquals(1, rows.size());
        // The id is kept to show that the edit below updates this same row instead of inserting
        // another.
        String id = rows.get(0).getId();
        assertEquals("2027-01-31", rows.get(0).getDriverexpirydate());
        assertEquals("License Plate #1- ABC 123", text(R.id.first));

        // edit it: same row, new values
        click(R.id.listRL01);
        assertEquals("ABC 123", text(R.id.licence_plate));
        type(R.id.licence_plate, "XYZ 9");
        click(R.id.licence_save);
        rows = db.getLicence();
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals("XYZ 9", rows.get(0).getDriverlicense());
        assertEquals("License Plate #1- XYZ 9", text(R.id.first));

        // delete it from its editor
        click(R.id.listRL01);
        click(R.id.licence_delete);
        assertEquals(0, db.getLicence().size());
        // With no plates left, the first plate's row is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.listRL01).getVisibility());

        // deletes from the list go through the server first: a plate, then the main licence
        addPlate("QRS 77");
        delete(R.id.img_delete_first_license);
        AppDriver.await(() -> db.getLicence().isEmpty());
        // A list delete of the first plate sends deleteDriversProfile "plate1"; the main licence
        // sends "licence" together with the user's id.
        assertEquals("plate1", Backend.last(DB, "softDeleteProfile").get("deleteDriversProfile"));
        assertEquals(View.GONE, host.findViewById(R.id.listRL01).getVisibility());
        delete(R.id.img_delete_main_license);
        AppDriver.await(() -> mainLicence().isEmpty());
        assertEquals("licence", Backend.last(DB, "softDeleteProfile").get("deleteDriversProfile"));
        assertEquals(String.valueOf(userId(host)), String.valueOf(Backend.last(DB, "softDeleteProfile").get("userId")));
        assertEquals(View.GONE, host.findViewById(R.id.img_delete_main_license).getVisibility());
    }

    @Test
    public void platesStopAtThreeAndStayWhenTheDeleteFails() throws Exception {
        host = SettingsDriver.open();
        click(R.id.driver_info);
        click(R.id.listRL);
        type(R.id.main_licence_number, "D7654321");
        click(R.id.main_licence_save);
        // Without the gaps, two plates added within the same second would share an id.
        for (String plate : new String[]{"AAA 1", "BBB 2", "CCC 3"}) {
            Thread.sleep(1100); // ids are the time of day to the second
            addPlate(plate);
        }
        assertEquals(3, DatabaseManager.getInstance(host).getLicence().size());
        assertEquals("License Plate #3- CCC 3", text(R.id.third));
        // With three plates the add row is hidden, so no fourth plate can be started.
        assertEquals(View.GONE, host.findViewById(R.id.listRL1).getVisibility());

        // the server refuses
        SettingsDriver.forgetUser(userId(host));
        // forgetUser makes the server refuse, so only the error toast follows and the second plate
        // stays.
        delete(R.id.img_delete_second_license);
        AppDriver.await(() -> "Unable to Delete, Something Went Wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // no connection
        SettingsDriver.offline(host);
        delete(R.id.img_delete_third_license);
        // Offline, the toast is shown as soon as the delete is confirmed, without a request; all
        // three rows and the third plate's row remain.
        assertEquals("Please Connect to Internet for Performing delete Action!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, DatabaseManager.getInstance(host).getLicence().size());
        assertEquals(View.VISIBLE, host.findViewById(R.id.listRL02).getVisibility());
    }
}
