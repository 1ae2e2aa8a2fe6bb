/*
 * Maps one inventory vehicle from JSON whose keys mix capitalised names ("Trim", "BodyType"),
 * lower-case names ("year", "vin") and prefixed names ("c_make", "s_model"). Each @SerializedName
 * ties a Java field to its exact key. Every value, numeric ones included, arrives as a String, and
 * the photos arrive as a nested list of ImageAddress objects. With no setters, reflection such as
 * Gson is the only way the fields are filled. Any key that is absent leaves its field null.
 */
package com.calnotro.hartnissan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One vehicle of the inventory, under the keys the inventory screens read (InventoryCarDetails).
 */
public class InventoryItem {

    /**
     * Gson matches these keys case-sensitively, so "trim" in a response would not fill this field;
     * only "Trim" does.
     */
    @SerializedName("Trim")
    private String trim;
    @SerializedName("Interiorcolor")
    private String interiorcolor;
    @SerializedName("Drive")
    private String drive;
    @SerializedName("Doors")
    private String doors;
    @SerializedName("BodyType")
    private String bodyType;
    @SerializedName("Details")
    private String details;
    /**
     * year, miles and list are kept as text, so a caller that needs arithmetic or sorting must
     * parse them and must deal with values that are not numbers.
     */
    @SerializedName("year")
    private String year;
    /**
     * The JSON key "c_make" lands in cMake, and Gson exposes it through getCMake.
     */
    @SerializedName("c_make")
    private String cMake;
    @SerializedName("s_model")
    private String sModel;
    @SerializedName("vin")
    private String vin;
    @SerializedName("list")
    private String list;
    @SerializedName("color")
    private String color;
    @SerializedName("miles")
    private String miles;
    @SerializedName("stock_number")
    private String stockNumber;
    @SerializedName("Transmission")
    private String transmission;
    @SerializedName("EngineSize")
    private String engineSize;
    /**
     * Has no annotation, so Gson reads it from the key "imageaddresses", which is spelt exactly
     * like the field. A vehicle without photos gives null here, not an empty list.
     */
    private List<ImageAddress> imageaddresses;

    public String getTrim() {
        return trim;
    }

    public String getInteriorcolor() {
        return interiorcolor;
    }

    public String getDrive() {
        return drive;
    }

    public String getDoors() {
        return doors;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getDetails() {
        return details;
    }

    public String getYear() {
        return year;
    }

    public String getCMake() {
        return cMake;
    }

    public String getSModel() {
        return sModel;
    }

    public String getVin() {
        return vin;
    }

    public String getList() {
        return list;
    }

    public String getColor() {
        return color;
    }

    public String getMiles() {
        return miles;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public List<ImageAddress> getImageaddresses() {
        return imageaddresses;
    }

    /**
     * One photo entry; Gson fills imageURL from the key "imageURL". The class is static, so Gson
     * can create it without an outer InventoryItem.
     */
    public static class ImageAddress {
        private String imageURL;

        public String getImageURL() {
            return imageURL;
        }
    }
}
