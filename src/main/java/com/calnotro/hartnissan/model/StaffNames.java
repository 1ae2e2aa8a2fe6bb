package com.calnotro.hartnissan.model;

import com.calnotro.hartnissan.listener.SalesStaffs;

/**
 * A staff member row of the sales-rep picker.
 */
public class StaffNames implements SalesStaffs {

    public final String staffName;

    public StaffNames(String staffName) {
        this.staffName = staffName;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
