/*
 * User and vehicle operations implemented by DatabaseManager. getByUserListId returns every row
 * sharing a user_id, while getByUserId returns only the first, or null. getVehicleByItem filters
 * on make.
 */
package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBUser;
import com.calnotro.hartnissan.dao.DBVehicle;

import java.util.List;

public interface IDatabaseManager {

    List<DBUser> listUsers();

    List<DBUser> getByUserListId(int userId);

    DBUser getByUserId(int userId);

    boolean deleteUserById(long userId);

    void insertUser(DBUser user);

    List<DBVehicle> listVehicle();

    List<DBVehicle> getVehicleByItem(String make);

    void insertVehicle(DBVehicle vehicle);

    void updateVehicle(DBVehicle vehicle);

    boolean deleteVehicleById(Long id);
}
