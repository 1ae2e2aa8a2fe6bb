/*
 * One header row for the sales-rep list. It implements SalesStaffs so that headers and StaffNames
 * rows can share one list, and isSection tells the two apart.
 */
package com.calnotro.hartnissan.model;

import com.calnotro.hartnissan.listener.SalesStaffs;

/**
 * A department header row of the sales-rep picker.
 */
public class StaffDepartments implements SalesStaffs {

    private final String title;

    public StaffDepartments(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true for every header, while StaffNames returns false, so a list can pick the row
     * layout from this alone.
     */
    @Override
    public boolean isSection() {
        return true;
    }
}
