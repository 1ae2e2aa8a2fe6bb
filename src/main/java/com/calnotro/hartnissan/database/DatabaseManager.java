/*
 * Maps each dao class to its table by reflection, so one set of private helpers serves every
 * entity. query turns cursor rows into new instances field by field, values turns an instance into
 * ContentValues, and insert, update and delete wrap SQLiteDatabase with a single "column=?"
 * condition. The interface methods only choose the class, table and filter column. The singleton
 * follows DatabaseHelper.getInstance and rebuilds itself when that returns a different helper.
 */
package com.calnotro.hartnissan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotro.hartnissan.dao.DBAccident;
import com.calnotro.hartnissan.dao.DBInsurance;
import com.calnotro.hartnissan.dao.DBLicenceInfo;
import com.calnotro.hartnissan.dao.DBRewards;
import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.calnotro.hartnissan.database.DatabaseHelper.ACCIDENTS;
import static com.calnotro.hartnissan.database.DatabaseHelper.INSURANCE;
import static com.calnotro.hartnissan.database.DatabaseHelper.LICENCE;
import static com.calnotro.hartnissan.database.DatabaseHelper.REWARDS;
import static com.calnotro.hartnissan.database.DatabaseHelper.USERS;
import static com.calnotro.hartnissan.database.DatabaseHelper.VEHICLES;

/**
 * Reads and writes the dao entities, one table each, a column per field (see DatabaseHelper).
 */
public class DatabaseManager implements IDatabaseManager, IDatabaseAccidentManager, IDatabaseInsuranceManager,
        IDatabaseInventoryManager, IDatabaseLicenceManager, IDatabaseRewardsManager {

    private static DatabaseManager instance;
    private final DatabaseHelper helper;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // An identity check: a new helper for a different application context also gets a new
        // manager.
        if (instance == null || instance.helper != helper) {
            instance = new DatabaseManager(helper);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private <T> List<T> query(Class<T> entity, String table, String column, Object value) {
        List<T> rows = new ArrayList<>();
        // A null column returns all rows. The value is bound as text through String.valueOf, so an
        // int 5 becomes "5", and SQLite applies a numeric column's INTEGER affinity to it before
        // comparing.
        Cursor cursor = db().query(table, null, column == null ? null : column + "=?",
                column == null ? null : new String[]{String.valueOf(value)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; reflective failures are rethrown as
                // IllegalStateException.
                T row = entity.newInstance();
                for (Field field : DatabaseHelper.columns(entity)) {
                    // Throws IllegalArgumentException, which is not caught here, when the table
                    // has no column for a field.
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    // A NULL cell leaves the field at its default: null for String and Long, 0 for
                    // int.
                    if (!cursor.isNull(i)) {
                        Class<?> type = field.getType();
                        // Only String and int are special-cased. Any other field gets a Long, so
                        // it must be declared Long or long, or Field.set throws
                        // IllegalArgumentException.
                        field.set(row, type == String.class ? cursor.getString(i)
                                : type == int.class ? (Object) cursor.getInt(i) : cursor.getLong(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally, so the cursor is released even when reflection throws.
            cursor.close();
        }
        return rows;
    }

    private static <T> T first(List<T> rows) {
        // Returns null when nothing matched; with several matches, only the first is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : DatabaseHelper.columns(row.getClass())) {
                Object value = field.get(row);
                // Any Number, int or Long, is stored as a long. Anything else is cast to String,
                // so a field of another type throws ClassCastException.
                if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    // A null field is written as NULL. On insert, a null INTEGER PRIMARY KEY id
                    // lets SQLite assign one; on update, a null field clears the stored value.
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private long insert(String table, Object row) {
        // Returns the new rowid, or -1 on failure. For a table whose id is an INTEGER PRIMARY KEY,
        // this is the row's id.
        return db().insert(table, null, values(row));
    }

    private void update(String table, Object row, Object id) {
        // Rewrites every column of the matched row. String.valueOf turns a null id into "null", so
        // an entity whose id was never set updates nothing.
        db().update(table, values(row), "id=?", new String[]{String.valueOf(id)});
    }

    private boolean delete(String table, String column, Object value) {
        // Returns true when at least one row was removed.
        return db().delete(table, column + "=?", new String[]{String.valueOf(value)}) > 0;
    }

    @Override
    public List<DBUser> listUsers() {
        return query(DBUser.class, USERS, null, null);
    }

    @Override
    public List<DBUser> getByUserListId(int userId) {
        // users has no primary key, so several rows can share a user_id, and all of them are
        // returned.
        return query(DBUser.class, USERS, "user_id", userId);
    }

    @Override
    public DBUser getByUserId(int userId) {
        return first(getByUserListId(userId));
    }

    @Override
    public boolean deleteUserById(long userId) {
        return delete(USERS, "user_id", userId);
    }

    @Override
    public void insertUser(DBUser user) {
        insert(USERS, user);
    }

    @Override
    public List<DBVehicle> listVehicle() {
        return query(DBVehicle.class, VEHICLES, null, null);
    }

    @Override
    public List<DBVehicle> getVehicleByItem(String make) {
        // An exact, case-sensitive match on the make column only.
        return query(DBVehicle.class, VEHICLES, "vehicle_profile_make", make);
    }

    @Override
    public void insertVehicle(DBVehicle vehicle) {
        insert(VEHICLES, vehicle);
    }

    @Override
    public void updateVehicle(DBVehicle vehicle) {
        update(VEHICLES, vehicle, vehicle.getId());
    }

    @Override
    public boolean deleteVehicleById(Long id) {
        return delete(VEHICLES, "id", id);
    }

    @Override
    public List<DBAccident> listAccidentIfo() {
        return query(DBAccident.class, ACCIDENTS, null, null);
    }

    @Override
    public DBAccident getAccidentById(long id) {
        DBAccident accident = first(query(DBAccident.class, ACCIDENTS, "id", id));
        return accident != null ? accident : new DBAccident();
    }

    @Override
    public long insertAccidentInfo(DBAccident accident) {
        return insert(ACCIDENTS, accident);
    }

    @Override
    public void updateAccidentIfo(DBAccident accident) {
        update(ACCIDENTS, accident, accident.getId());
    }

    @Override
    public boolean deleteAccidentById(Long id) {
        return delete(ACCIDENTS, "id", id);
    }

    @Override
    public List<DBInsurance> listInsurance(int userId) {
        // Filters by the owning user's id instead of returning the whole table.
        return query(DBInsurance.class, INSURANCE, "personal_profile_user_id", userId);
    }

    @Override
    public DBInsurance getInsuranceById(long id) {
        return first(query(DBInsurance.class, INSURANCE, "id", id));
    }

    @Override
    public void insertInsurance(DBInsurance insurance) {
        insert(INSURANCE, insurance);
    }

    @Override
    public void updateInsurance(DBInsurance insurance) {
        update(INSURANCE, insurance, insurance.getId());
    }

    @Override
    public boolean deleteInsuranceById(int id) {
        return delete(INSURANCE, "id", id);
    }

    @Override
    public List<DBLicenceInfo> getLicence() {
        return query(DBLicenceInfo.class, LICENCE, null, null);
    }

    @Override
    public void insertLicence(DBLicenceInfo licence) {
        insert(LICENCE, licence);
    }

    @Override
    public void updateLicence(DBLicenceInfo licence) {
        update(LICENCE, licence, licence.getId());
    }

    @Override
    public boolean deleteLicenceById(String id) {
        return delete(LICENCE, "id", id);
    }

    @Override
    public List<DBRewards> listRewards() {
        return query(DBRewards.class, REWARDS, null, null);
    }

    @Override
    public DBRewards getRewardById(long id) {
        return first(query(DBRewards.class, REWARDS, "id", id));
    }

    @Override
    public void insertRewardInfo(DBRewards reward) {
        insert(REWARDS, reward);
    }

    @Override
    public void updateRewardInfo(DBRewards reward) {
        update(REWARDS, reward, reward.getId());
    }

    @Override
    public boolean deleteRewardById(Long id) {
        return delete(REWARDS, "id", id);
    }
}
