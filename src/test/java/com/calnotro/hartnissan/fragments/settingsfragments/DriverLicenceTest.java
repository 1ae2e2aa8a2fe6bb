package com.calnotro.hartnissan.fragments.settingsfragments;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotro.hartnissan.FragmentHostActivity;
import com.calnotro.hartnissan.R;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** SET-3: the main licence and the plates, driven from the Driver's Info list (DriverInfoFragment). */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenceTest {

    private FragmentHostActivity host;

    private void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void licencesAreAddedEditedAndDeleted() {
        host = Robolectric.setupActivity(FragmentHostActivity.class);
        host.fragmentChange(DriverInfoFragment.createInstance());
        DatabaseManager db = DatabaseManager.getInstance(host);

        // main licence, kept in prefs: it is the gate for adding plates
        click(R.id.listRL);
        assertEquals("License Info", text(R.id.headerText));
        assertEquals(View.GONE, host.findViewById(R.id.main_licence_delete).getVisibility());
        type(R.id.main_licence_number, "D1234567");
        type(R.id.main_licence_expiry, "2030-06-30");
        click(R.id.main_licence_save);
        assertEquals("D1234567", host.getSharedPreferences("Licence_info", Context.MODE_PRIVATE).getString("license_plate", ""));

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
        assertEquals(View.GONE, host.findViewById(R.id.listRL01).getVisibility());
    }
}
