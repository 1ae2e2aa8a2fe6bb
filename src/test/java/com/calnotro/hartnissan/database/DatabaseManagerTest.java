/*
 * Exercises the app's SQLite storage under Robolectric. DatabaseManager's user, vehicle and
 * accident tables are written, read back, updated and deleted. DatabaseHelper's static dealer
 * tables (basic info, hours of operation, staff, additional info) are also covered, along with the
 * insert-or-update pattern driven by getStatus.
 */
package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        // The shared DatabaseManager instance is obtained for the application context before each
        // test.
        db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The profile screens replace the user row by the server's user id (UserProfileFragment:528). */
    @Test
    public void userAndVehicleAreStoredReadBackAndDeleted() {
        DBUser user = new DBUser();
        user.setUser_id(42);
        user.setPersonal_profile_first_name("Ann");
        user.setPersonal_profile_email("ann@mail.example");
        db.insertUser(user);
        // Both lookups find the row by its user id: one returns a single user and the other a
        // list.
        assertEquals("Ann", db.getByUserId(42).getPersonal_profile_first_name());
        assertEquals("ann@mail.example", db.getByUserListId(42).get(0).getPersonal_profile_email());
        // An id with no row gives null, not an empty user.
        assertNull(db.getByUserId(7));
        db.deleteUserById(42L);
        assertTrue(db.listUsers().isEmpty());

        // The first argument is the row id and the seventh the mileage; the third is the make,
        // which the later lookup matches.
        db.insertVehicle(new DBVehicle(9L, "42", "Nissan", "Leaf", "2019", "Automatic", "12000", "", "VIN1", "", "/img.png"));
        db.insertVehicle(new DBVehicle(10L, "42", "Ford", "Focus", "2015", "Manual", "80000", "", "VIN2", "", null));
        // Same id 9, so the row is updated in place: its mileage goes from 12000 to 15000.
        db.updateVehicle(new DBVehicle(9L, "42", "Nissan", "Leaf", "2019", "Automatic", "15000", "ok", "VIN1", "", "/img.png"));
        // The lookup by "Nissan" matches the make column, so only row 9 comes back, with the
        // updated mileage.
        List<DBVehicle> nissans = db.getVehicleByItem("Nissan");
        assertEquals(1, nissans.size());
        assertEquals(Long.valueOf(9), nissans.get(0).getId());
        assertEquals("15000", nissans.get(0).getVehicle_profile_mileage());
        // Deleting an existing id returns true and leaves the one other vehicle.
        assertTrue(db.deleteVehicleById(9L));
        assertEquals(1, db.listVehicle().size());
        assertEquals("Ford", db.listVehicle().get(0).getVehicle_profile_make());
    }

    /** A new report is opened with id -1 and saved tab by tab (AccidentInfo, PoliceInfo). */
    @Test
    public void accidentIsEmptyForNewReportThenInsertedUpdatedAndDeleted() {
        // Id -1 yields an empty accident object with a null id, which a new report then fills.
        DBAccident fresh = db.getAccidentById(-1);
        assertNotNull(fresh);
        assertNull(fresh.getId());
        fresh.setCollision_address("Main St");
        fresh.setCollision_id(77L);
        // The insert assigns the id, which is read back from the listing because the object passed
        // in keeps its null id.
        db.insertAccidentInfo(fresh);

        Long id = db.listAccidentIfo().get(0).getId();
        assertNotNull(id);
        DBAccident stored = db.getAccidentById(id);
        assertEquals("Main St", stored.getCollision_address());
        assertEquals(Long.valueOf(77), stored.getCollision_id());
        stored.setCollision_police_name("Officer");
        // The update is keyed by the stored id; the count of 1 below shows no second row was
        // added.
        db.updateAccidentIfo(stored);
        assertEquals("Officer", db.getAccidentById(id).getCollision_police_name());
        assertEquals(1, db.listAccidentIfo().size());

        assertTrue(db.deleteAccidentById(id));
        assertTrue(db.listAccidentIfo().isEmpty());
        // A lookup of the deleted id still returns an object, but with a null id, as for a new
        // report.
        assertNull(db.getAccidentById(id).getId());
    }

    /** InsertBasicDetails updates a dealer row when getStatus finds its key, else inserts it. */
    @Test
    public void dealerTablesUpdateOrInsertByKey() {
        // Two passes: the first finds no row with key "1" and inserts, the second finds it and
        // updates. The table therefore ends with one row holding the second sales number,
        // 555-2000.
        for (String sales : new String[]{"555-1000", "555-2000"}) {
            if (!DatabaseHelper.getStatus("1", "basicinfo")) {
                DatabaseHelper.insertBasicInformation("1", "Hart", "1 Road", "w", "p", "t", "d", "555-3000", sales, "null", "se", "sa", "pa", "q", "s", "f", "555-9", "tow", "A", "B", "C", "D", "link");
            } else {
                DatabaseHelper.updateBasicInformation("1", "Hart", "1 Road", "w", "p", "t", "d", "555-3000", sales, "null", "se", "sa", "pa", "q", "s", "f", "555-9", "tow", "A", "B", "C", "D", "link");
            }
        }
        List<HashMap<String, String>> basic = DatabaseHelper.getAllDetails("basicinfo");
        assertEquals(1, basic.size());
        assertEquals("555-2000", basic.get(0).get("mainSalesNum"));
        assertEquals("Hart", basic.get(0).get("dealershipName"));
        // The "sales_no" detail is read from the mainSalesNum column of that single row.
        assertEquals("555-2000", DatabaseHelper.getDetailBasedOnTable("sales_no"));

        DatabaseHelper.insertHoursOfOperation("1", "Sales", "9-5", "", "", "", "", "", "closed");
        DatabaseHelper.insertHoursOfOperation("1", "Service", "7-4", "", "", "", "", "", "closed");
        // For hours, getStatus matches the department ("Sales"), not the first argument "1" that
        // both rows share.
        assertTrue(DatabaseHelper.getStatus("Sales", "hoursofoperation"));
        assertFalse(DatabaseHelper.getStatus("1", "hoursofoperation"));
        // The update is keyed by department, so only the Sales row changes; the rows come back in
        // insertion order.
        DatabaseHelper.updateHoursOfOperation("1", "Sales", "8-6", "", "", "", "", "", "closed");
        List<HashMap<String, String>> hours = DatabaseHelper.getAllDetails("hoursofoperation");
        assertEquals(2, hours.size());
        assertEquals("8-6", hours.get(0).get("monday"));
        assertEquals("7-4", hours.get(1).get("monday"));

        DatabaseHelper.insertStaffInformation("5", "Sales", "Bob", "Manager", "b@mail.example", "555-7", "");
        DatabaseHelper.updateStaffInformation("5", "Sales", "Bob", "Director", "b@mail.example", "555-7", "");
        HashMap<String, String> staff = DatabaseHelper.getAllDetails("staff").get(0);
        assertEquals("Director", staff.get("position"));
        assertEquals("5", staff.get("id"));

        // Before any additional-info row exists, the collision email is null.
        assertNull(DatabaseHelper.getDetailBasedOnTable("collision_email"));
        DatabaseHelper.insertAddionalInformation("1", "555-8", "crash@mail.example", "fb", "tw");
        assertEquals("crash@mail.example", DatabaseHelper.getDetailBasedOnTable("collision_email"));

        // Deleting every row of the staff table leaves it empty.
        DatabaseHelper.deleteEntireRowOfTable("staff");
        assertTrue(DatabaseHelper.getAllDetails("staff").isEmpty());
    }
}
