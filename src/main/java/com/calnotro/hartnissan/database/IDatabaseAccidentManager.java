package com.calnotro.hartnissan.database;

import com.calnotro.hartnissan.dao.DBAccident;

import java.util.List;

public interface IDatabaseAccidentManager {

    List<DBAccident> listAccidentIfo();

    /**
     * The stored report, or an empty one (id null) when there is none, as for the id -1 of a new
     * report.
     */
    DBAccident getAccidentById(long id);

    /** The new row's id. */
    long insertAccidentInfo(DBAccident accident);

    void updateAccidentIfo(DBAccident accident);

    boolean deleteAccidentById(Long id);
}
