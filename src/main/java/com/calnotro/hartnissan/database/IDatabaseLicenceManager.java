/*
 * Licence operations implemented by DatabaseManager. getLicence returns every stored row, and ids
 * are Strings.
 */
package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBLicenceInfo;

import java.util.List;

public interface IDatabaseLicenceManager {

    List<DBLicenceInfo> getLicence();

    void insertLicence(DBLicenceInfo licence);

    void updateLicence(DBLicenceInfo licence);

    boolean deleteLicenceById(String id);
}
