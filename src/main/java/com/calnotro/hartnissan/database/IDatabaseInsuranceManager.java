/*
 * Insurance operations that DatabaseManager implements. listInsurance returns one user's rows, and
 * getInsuranceById gives null when no row matches.
 */
package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBInsurance;

import java.util.List;

public interface IDatabaseInsuranceManager {

    List<DBInsurance> listInsurance(int userId);

    DBInsurance getInsuranceById(long id);

    void insertInsurance(DBInsurance insurance);

    void updateInsurance(DBInsurance insurance);

    boolean deleteInsuranceById(int id);
}
