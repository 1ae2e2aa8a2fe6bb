/*
 * Creates the app's SQLite schema on first open and serves two kinds of table. The four dealer
 * tables are built from fixed column-name arrays, all TEXT, and the static insert and update
 * wrappers pair their arguments with those arrays by position. The six entity tables are built by
 * reflection from the dao classes' fields, and DatabaseManager reuses columns() to read and write
 * their rows. The static methods reach the database through the last helper constructed, so one
 * must exist before they are called.
 */
package com.calnotro.hartnissan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.dao.DBInsurance;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;
import com.calnotro.hartnissan.utils.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's SQLite database. Its static methods keep the dealer tables that GetInfo fills
 * (basicinfo, hoursofoperation, additionalinfo, staff), every value a String; the tables of the
 * dao entities are made here and used through {@link DatabaseManager}.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Package-private so that DatabaseManager can import them. Each one names the table of the dao
     * class it is paired with in onCreate.
     */
    static final String USERS = "users";
    static final String VEHICLES = "vehicles";
    static final String INSURANCE = "insurance";
    static final String LICENCE = "licence";
    static final String REWARDS = "rewards";
    static final String ACCIDENTS = "accidents";

    /**
     * Column order here is the argument order of the insert and update wrappers, because values()
     * pairs the nth argument with the nth name; for example, roadsideNo lands in
     * roadsideassistancenumber. Reordering or adding a name without changing the wrapper shifts
     * every later value into the wrong column.
     */
    private static final String[] BASIC_INFO = {"id", "dealershipName", "physicalAddress", "website",
            "privacyPolicyLink", "tagline", "description", "mainServiceNum", "mainSalesNum", "mainPartsNum",
            "mainServiceEmail", "mainSalesEmail", "mainPartsEmail", "reqEmailQuote", "reqEmailService",
            "reqEmailFeedback", "roadsideassistancenumber", "roadsideassistancedesc", "appContactFirstName",
            "appContactLastName", "appContactPhone", "appContactEmail", "scheduleAppLink"};
    private static final String[] HOURS_OF_OPERATION = {"id", "type", "monday", "tuesday", "wednesday",
            "thursday", "friday", "saturday", "sunday"};
    private static final String[] ADDITIONAL_INFO = {"id", "collisionCenterNo", "collisionCenterEmail",
            "facebookURL", "twitterURL"};
    private static final String[] STAFF = {"id", "type", "name", "position", "email", "phone", "staffimage"};

    /**
     * Replaced on every constructor call, not only from getInstance, and read by db() for all the
     * static methods.
     */
    private static DatabaseHelper instance;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), Constants.DBNAME, null, 1);
        // Kept as the application context so that getInstance can compare it by identity against
        // context.getApplicationContext().
        this.context = context.getApplicationContext();
        instance = this;
    }

    static synchronized DatabaseHelper getInstance(Context context) {
        // Any context of the same application yields the same application context, so callers
        // share one helper. A different application context makes a new helper, which then also
        // becomes the target of the static methods.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * The static callers hold no Context: they use the helper made last, by
     * DatabaseManager.getInstance or DealershipApplication.getDatabaseHelper.
     */
    private static SQLiteDatabase db() {
        // Throws NullPointerException if no DatabaseHelper has been constructed yet.
        return instance.getWritableDatabase();
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist. With version 1
     * and an empty onUpgrade, changes to these arrays or to dao fields reach only new files. On an
     * older file, query's getColumnIndexOrThrow then throws for a missing column.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "basicinfo", BASIC_INFO);
        createTable(db, "hoursofoperation", HOURS_OF_OPERATION);
        createTable(db, "additionalinfo", ADDITIONAL_INFO);
        createTable(db, "staff", STAFF);
        createTable(db, USERS, DBUser.class);
        createTable(db, VEHICLES, DBVehicle.class);
        createTable(db, INSURANCE, DBInsurance.class);
        createTable(db, LICENCE, DBLicenceInfo.class);
        createTable(db, REWARDS, DBRewards.class);
        createTable(db, ACCIDENTS, DBAccident.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void createTable(SQLiteDatabase db, String table, String[] columns) {
        // For STAFF this builds "CREATE TABLE staff (id TEXT, type TEXT, ..., staffimage TEXT)".
        // No key or unique constraint is declared, so inserting an existing id adds a second row.
        db.execSQL("CREATE TABLE " + table + " (" + TextUtils.join(" TEXT, ", columns) + " TEXT)");
    }

    /**
     * An entity's table has a column per field, named as the field; "id" is the primary key.
     */
    private static void createTable(SQLiteDatabase db, String table, Class<?> entity) {
        // Column order follows getDeclaredFields, which Java does not fix. Reads look columns up
        // by name, so the order does not matter.
        StringBuilder sql = new StringBuilder();
        for (Field field : columns(entity)) {
            // A String field becomes TEXT and every other type becomes INTEGER. A Long id yields
            // "id INTEGER PRIMARY KEY", which makes it the rowid, so inserting a NULL id lets
            // SQLite assign the next value.
            sql.append(sql.length() == 0 ? "" : ", ").append(field.getName())
                    .append(field.getType() == String.class ? " TEXT" : " INTEGER")
                    .append(field.getName().equals("id") ? " PRIMARY KEY" : "");
        }
        db.execSQL("CREATE TABLE " + table + " (" + sql + ")");
    }

    static ArrayList<Field> columns(Class<?> entity) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : entity.getDeclaredFields()) {
            // Static and synthetic fields are skipped; any other field added to a dao class
            // becomes a column.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                // Needed because the dao fields are private; DatabaseManager gets and sets them
                // through these Field objects.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Every row of a dealer table, each as column name to value.
     */
    public static ArrayList<HashMap<String, String>> getAllDetails(String table) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // A null column list selects every column, and an empty table gives an empty list. Each
        // value is read with getString, so the map holds Strings or null.
        Cursor cursor = db().query(table, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * "sales_no" is the dealer's main sales number, "collision_email" the collision center's
     * e-mail; null when not stored.
     */
    public static String getDetailBasedOnTable(String key) {
        // Any key other than "sales_no" reads collisionCenterEmail from additionalinfo.
        String table = key.equals("sales_no") ? "basicinfo" : "additionalinfo";
        String column = key.equals("sales_no") ? "mainSalesNum" : "collisionCenterEmail";
        Cursor cursor = db().query(table, new String[]{column}, null, null, null, null, null);
        // Only the first row is read; any further rows are ignored.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public static void deleteEntireRowOfTable(String table) {
        // A null where clause deletes every row of the table, not just one.
        db().delete(table, null, null);
    }

    /**
     * Whether a row with this key is stored: hours of operation are keyed by type, the other
     * tables by id.
     */
    public static boolean getStatus(String key, String table) {
        // Counts matching rows. For getStatus("4", "staff") the condition is id='4'; for
        // hoursofoperation the key is compared with type instead.
        return DatabaseUtils.queryNumEntries(db(), table, keyColumn(table) + "=?", new String[]{key}) > 0;
    }

    private static String keyColumn(String table) {
        return table.equals("hoursofoperation") ? "type" : "id";
    }

    private static void insert(String table, String[] columns, String... values) {
        db().insert(table, null, values(columns, values));
    }

    private static void update(String table, String[] columns, String... values) {
        ContentValues row = values(columns, values);
        // The key value is taken from the row being written: the first argument (id) for most
        // tables, the second (type) for hoursofoperation. All columns, the key included, are
        // rewritten. With no matching row nothing changes, and no row is inserted.
        db().update(table, row, keyColumn(table) + "=?", new String[]{row.getAsString(keyColumn(table))});
    }

    private static ContentValues values(String[] columns, String[] values) {
        ContentValues row = new ContentValues();
        // Loops over the column count, so fewer values than names throws
        // ArrayIndexOutOfBoundsException and extra values are ignored. Each wrapper below passes
        // exactly one value per name.
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return row;
    }

    public static void insertBasicInformation(String id, String dealershipName, String physicalAddress, String website, String privacyPolicyLink, String tagline, String description, String mainServiceNum, String mainSalesNum, String mainPartsNum, String mainServiceEmail, String mainSalesEmail, String mainPartsEmail, String reqEmailQuote, String reqEmailService, String reqEmailFeedback, String roadsideNo, String roadsideDesc, String appContactFirstName, String appContactLastName, String appContactPhone, String appContactEmail, String scheduleAppLink) {
        insert("basicinfo", BASIC_INFO, id, dealershipName, physicalAddress, website, privacyPolicyLink, tagline, description, mainServiceNum, mainSalesNum, mainPartsNum, mainServiceEmail, mainSalesEmail, mainPartsEmail, reqEmailQuote, reqEmailService, reqEmailFeedback, roadsideNo, roadsideDesc, appContactFirstName, appContactLastName, appContactPhone, appContactEmail, scheduleAppLink);
    }

    public static void updateBasicInformation(String id, String dealershipName, String physicalAddress, String website, String privacyPolicyLink, String tagline, String description, String mainServiceNum, String mainSalesNum, String mainPartsNum, String mainServiceEmail, String mainSalesEmail, String mainPartsEmail, String reqEmailQuote, String reqEmailService, String reqEmailFeedback, String roadsideNo, String roadsideDesc, String appContactFirstName, String appContactLastName, String appContactPhone, String appContactEmail, String scheduleAppLink) {
        update("basicinfo", BASIC_INFO, id, dealershipName, physicalAddress, website, privacyPolicyLink, tagline, description, mainServiceNum, mainSalesNum, mainPartsNum, mainServiceEmail, mainSalesEmail, mainPartsEmail, reqEmailQuote, reqEmailService, reqEmailFeedback, roadsideNo, roadsideDesc, appContactFirstName, appContactLastName, appContactPhone, appContactEmail, scheduleAppLink);
    }

    public static void insertHoursOfOperation(String id, String type, String monday, String tuesday, String wednesday, String thursday, String friday, String saturday, String sunday) {
        insert("hoursofoperation", HOURS_OF_OPERATION, id, type, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
    }

    public static void updateHoursOfOperation(String id, String type, String monday, String tuesday, String wednesday, String thursday, String friday, String saturday, String sunday) {
        // Matches the row whose type equals the type argument; id is rewritten along with the
        // other columns.
        update("hoursofoperation", HOURS_OF_OPERATION, id, type, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
    }

    public static void insertAddionalInformation(String id, String collisionCenterNo, String collisionCenterEmail, String facebookURL, String twitterURL) {
        insert("additionalinfo", ADDITIONAL_INFO, id, collisionCenterNo, collisionCenterEmail, facebookURL, twitterURL);
    }

    public static void updateAddionalInformation(String id, String collisionCenterNo, String collisionCenterEmail, String facebookURL, String twitterURL) {
        update("additionalinfo", ADDITIONAL_INFO, id, collisionCenterNo, collisionCenterEmail, facebookURL, twitterURL);
    }

    public static void insertStaffInformation(String id, String type, String name, String position, String email, String phone, String staffimage) {
        insert("staff", STAFF, id, type, name, position, email, phone, staffimage);
    }

    public static void updateStaffInformation(String id, String type, String name, String position, String email, String phone, String staffimage) {
        update("staff", STAFF, id, type, name, position, email, phone, staffimage);
    }
}
