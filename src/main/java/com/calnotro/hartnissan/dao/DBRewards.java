/*
 * Holds one rewards card row, which DatabaseManager reads and writes by reflection, so each
 * declared field is a column of the same name. id has no setter. It is filled only when a row is
 * read back, and a new card keeps it null so SQLite assigns it on insert.
 */
package com.calnotro.hartnissan.dao;

/**
 * A rewards card; fields are the columns of its table. barcodeId is the id the server gave the card.
 */
public class DBRewards {

    /**
     * Becomes an INTEGER PRIMARY KEY column. updateRewardInfo matches rows on this value, so a
     * card that was never read back (id null) updates no row.
     */
    private Long id;
    private String firstname;
    private String lastname;
    private String barcodenumber;
    private String make;
    private String model;
    private String year;
    private String barcodeId;

    public DBRewards() {
    }

    public Long getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getBarcodenumber() {
        return barcodenumber;
    }

    public void setBarcodenumber(String barcodenumber) {
        this.barcodenumber = barcodenumber;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(String barcodeId) {
        this.barcodeId = barcodeId;
    }
}
