package com.calnotro.hartnissan.dao;

/**
 * A licence plate of the driver; fields are the columns of its table.
 */
public class DBLicenceInfo {

    private String id;
    private String driverlicense;
    private String driverexpirydate;

    public DBLicenceInfo() {
    }

    public DBLicenceInfo(String id, String driverlicense, String driverexpirydate) {
        this.id = id;
        this.driverlicense = driverlicense;
        this.driverexpirydate = driverexpirydate;
    }

    public String getId() {
        return id;
    }

    public String getDriverlicense() {
        return driverlicense;
    }

    public String getDriverexpirydate() {
        return driverexpirydate;
    }
}
