/*
 * Describes one dealer location: name, address, coordinates, oemname and oemUrl, icon values, a
 * database name, a dealer id, and a second coordinate pair with a web URL under carStar names.
 * Only the no-argument constructor exists, so every value arrives through setters. Strings that
 * are never set stay null, and ints stay 0.
 */
package com.calnotro.hartnissan.model;

public class DealerPlace {

    private String name;
    /**
     * Latitude and longitude are Strings, so they must be parsed before any numeric use. A null or
     * non-numeric value fails at that parse, not here.
     */
    private String longitude;
    private String address;
    private String latitude;
    private String oemUrl;

    private String oemname;
    private String carstar_weburl;
    private String carStarLat;
    private String carStarLong;

    /**
     * Each int image field sits beside a String name field. Nothing in this class keeps the two in
     * step, and an unset int reads as 0.
     */
    public int getOemIconImage() {
        return oemIconImage;
    }

    public void setOemIconImage(int oemIconImage) {
        this.oemIconImage = oemIconImage;
    }

    private int oemIconImage;

    public String getOemLogoIconName() {
        return oemLogoIconName;
    }

    public void setOemLogoIconName(String oemLogoIconName) {
        this.oemLogoIconName = oemLogoIconName;
    }

    private String oemLogoIconName;

    public int getHomeScreenImage() {
        return homeScreenImage;
    }

    public void setHomeScreenImage(int homeScreenImage) {
        this.homeScreenImage = homeScreenImage;
    }

    private int homeScreenImage;

    public String getHomeScreenIconName() {
        return homeScreenIconName;
    }

    public void setHomeScreenIconName(String homeScreenIconName) {
        this.homeScreenIconName = homeScreenIconName;
    }

    private String homeScreenIconName;

    /**
     * Stored as given; nothing here checks that the value is non-empty.
     */
    public String getDatabasename() {
        return databasename;
    }

    public void setDatabasename(String databasename) {
        this.databasename = databasename;
    }

    private String databasename;

    /**
     * The dealer id is a String, so values are compared as text and not as numbers.
     */
    public String getDealerID() {
        return dealerID;
    }

    public void setDealerID(String dealerID) {
        this.dealerID = dealerID;
    }

    private String dealerID;


    /**
     * The fields start as null or 0 until setters fill them.
     */
    public DealerPlace() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOemUrl() {
        return oemUrl;
    }

    public void setOemUrl(String oemUrl) {
        this.oemUrl = oemUrl;
    }

    public String getOemname() {
        return oemname;
    }

    public void setOemname(String oemname) {
        this.oemname = oemname;
    }

    public String getCarstar_weburl() {
        return carstar_weburl;
    }

    public void setCarstar_weburl(String carstar_weburl) {
        this.carstar_weburl = carstar_weburl;
    }

    /**
     * carStarLat and carStarLong form a pair separate from latitude and longitude. They are also
     * kept as text and can be set or left null independently of it.
     */
    public String getCarStarLat() {
        return carStarLat;
    }

    public void setCarStarLat(String carStarLat) {
        this.carStarLat = carStarLat;
    }

    public String getCarStarLong() {
        return carStarLong;
    }

    public void setCarStarLong(String carStarLong) {
        this.carStarLong = carStarLong;
    }


}
