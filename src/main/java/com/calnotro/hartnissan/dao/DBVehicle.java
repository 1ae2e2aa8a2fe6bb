/*
 * Holds one vehicle row, which DatabaseManager stores in the vehicles table by reflection, one
 * column per declared field under the same name. A vehicle built with a null id gets its id from
 * SQLite on insert, and updateVehicle and deleteVehicleById then match on that id.
 */
package com.calnotro.hartnissan.dao;

/**
 * A vehicle of the user; fields are the columns of its table, id is the server's vehicle id.
 * The tenth constructor argument is empty at every caller and has no column.
 */
public class DBVehicle {

    /**
     * Becomes the INTEGER PRIMARY KEY column, and query reads it back with getLong.
     */
    private Long id;
    /**
     * Has no getter, yet it is still a column. values() reads it by reflection, so it is written
     * on every insert and update.
     */
    private String personal_profile_user_id;
    private String vehicle_profile_make;
    private String vehicle_profile_model;
    private String vehicle_profile_year;
    private String vehicle_profile_transmission;
    private String vehicle_profile_mileage;
    private String vehicle_profile_comments;
    private String vehicle_profile_vin;
    private String vehicle_image;

    public DBVehicle() {
    }

    /**
     * Arguments are copied in order except unused, which is dropped. Since every field but id is a
     * String, shifting a value by one position stores it in the neighbouring column with no error.
     */
    public DBVehicle(Long id, String personal_profile_user_id, String vehicle_profile_make, String vehicle_profile_model, String vehicle_profile_year, String vehicle_profile_transmission, String vehicle_profile_mileage, String vehicle_profile_comments, String vehicle_profile_vin, String unused, String vehicle_image) {
        this.id = id;
        this.personal_profile_user_id = personal_profile_user_id;
        this.vehicle_profile_make = vehicle_profile_make;
        this.vehicle_profile_model = vehicle_profile_model;
        this.vehicle_profile_year = vehicle_profile_year;
        this.vehicle_profile_transmission = vehicle_profile_transmission;
        this.vehicle_profile_mileage = vehicle_profile_mileage;
        this.vehicle_profile_comments = vehicle_profile_comments;
        this.vehicle_profile_vin = vehicle_profile_vin;
        this.vehicle_image = vehicle_image;
    }

    public Long getId() {
        return id;
    }

    public String getVehicle_profile_make() {
        return vehicle_profile_make;
    }

    public String getVehicle_profile_model() {
        return vehicle_profile_model;
    }

    public String getVehicle_profile_year() {
        return vehicle_profile_year;
    }

    public String getVehicle_profile_transmission() {
        return vehicle_profile_transmission;
    }

    public String getVehicle_profile_mileage() {
        return vehicle_profile_mileage;
    }

    public String getVehicle_profile_comments() {
        return vehicle_profile_comments;
    }

    public String getVehicle_profile_vin() {
        return vehicle_profile_vin;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }
}
