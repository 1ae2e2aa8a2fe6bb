/*
 * Holds one accident record as plain values: an id, date-and-time text, vehicle type, address,
 * weather, up to five image paths and a description. No annotations or logic bind it to any store,
 * and the accessors only pass values through.
 */
package com.calnotro.hartnissan.model;

public class DBAccident {

    /**
     * A boxed Long is null until it is set, unlike a primitive, which starts at 0. Unboxing it
     * while it is null throws NullPointerException.
     */
    private Long id;
    /**
     * Date and time are one String, and nothing here parses, checks or orders them.
     */
    private String accidentDateAndTime;
    private String accidentVechileType;
    private String accidentAddress;
    private String accidentWeather;
    /**
     * There are five fixed slots rather than a list. A sixth image has no field, and unused slots
     * stay null.
     */
    private String accidentImagePath1;
    private String accidentImagePath2;
    private String accidentImagePath3;
    private String accidentImagePath4;
    private String accidentImagePath5;
    /**
     * Free text, stored exactly as given.
     */
    private String accidentDescription;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccidentDateAndTime() {
        return accidentDateAndTime;
    }

    public void setAccidentDateAndTime(String accidentDateAndTime) {
        this.accidentDateAndTime = accidentDateAndTime;
    }

    public String getAccidentVechileType() {
        return accidentVechileType;
    }

    public void setAccidentVechileType(String accidentVechileType) {
        this.accidentVechileType = accidentVechileType;
    }

    public String getAccidentAddress() {
        return accidentAddress;
    }

    public void setAccidentAddress(String accidentAddress) {
        this.accidentAddress = accidentAddress;
    }

    public String getAccidentWeather() {
        return accidentWeather;
    }

    public void setAccidentWeather(String accidentWeather) {
        this.accidentWeather = accidentWeather;
    }

    /**
     * The slots are independent, so path 3 can be set while paths 1 and 2 are still null.
     */
    public String getAccidentImagePath1() {
        return accidentImagePath1;
    }

    public void setAccidentImagePath1(String accidentImagePath1) {
        this.accidentImagePath1 = accidentImagePath1;
    }

    public String getAccidentImagePath2() {
        return accidentImagePath2;
    }

    public void setAccidentImagePath2(String accidentImagePath2) {
        this.accidentImagePath2 = accidentImagePath2;
    }

    public String getAccidentImagePath3() {
        return accidentImagePath3;
    }

    public void setAccidentImagePath3(String accidentImagePath3) {
        this.accidentImagePath3 = accidentImagePath3;
    }

    public String getAccidentImagePath4() {
        return accidentImagePath4;
    }

    public void setAccidentImagePath4(String accidentImagePath4) {
        this.accidentImagePath4 = accidentImagePath4;
    }

    public String getAccidentImagePath5() {
        return accidentImagePath5;
    }

    public void setAccidentImagePath5(String accidentImagePath5) {
        this.accidentImagePath5 = accidentImagePath5;
    }

    public String getAccidentDescription() {
        return accidentDescription;
    }

    public void setAccidentDescription(String accidentDescription) {
        this.accidentDescription = accidentDescription;
    }

}
