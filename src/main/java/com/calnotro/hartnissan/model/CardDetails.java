/*
 * Holds a person's first and last name, a barcode number, a vehicle's year, make and model, and an
 * int image. Each setter stores its argument as given, with no check or conversion.
 */
package com.calnotro.hartnissan.model;

public class CardDetails {

    private String firstname;
    private String lastname;
    private String barcodenumber;
    private String year;
    private String make;
    private String model;
    /**
     * The only non-String field; it stays 0 until setImage is called.
     */
    private int image;

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setBarcodenumber(String barcodenumber) {
        this.barcodenumber = barcodenumber;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
