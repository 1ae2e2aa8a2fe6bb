/*
 * Holds a dealership's optional contact and link settings. Gson fills it from JSON keys given by
 * each @SerializedName, and the accessors only read and write the fields.
 */
package com.calnotro.hartnissan.model;

import com.google.gson.annotations.SerializedName;

public class AdvanceSetup {

    /**
     * Gson matches this field to the key named in the annotation, not to the field name. If the
     * JSON lacks that key, the field stays null.
     */
    @SerializedName("collision_center_phone")
    private String collisionCenterPhone;
    /**
     * URLs are kept as raw strings, with no format check here.
     */
    @SerializedName("facebook_url")
    private String facebookUrl;
    @SerializedName("twitter_url")
    private String twitterUrl;

    @SerializedName("collision_center_email")
    private String collisionCenterEmail;


    /**
     * Stored as free text; nothing here limits it to a known set of values.
     */
    @SerializedName("new_inventory_supplier")
    private String newInventorySupplier;

    @SerializedName("online_appointment_booking_url")
    private String onlineAppointmentBookingUrl;

    /**
     * The supplier's e-mail and phone are separate fields, so either one can be present without
     * the other.
     */
    @SerializedName("inventory_supplier_contact_email")
    private String inventorySupplierContactEmail;
    /**
     * With no annotation, Gson matches this field by its own name "id". When the key is absent it
     * stays 0.
     */
    private int id;
    @SerializedName("inventory_supplier_contact_phone")
    private String inventorySupplierContactPhone;

    /**
     * The getters return whatever Gson or a setter stored last, including null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCollisionCenterPhone() {
        return collisionCenterPhone;
    }

    public void setCollisionCenterPhone(String collisionCenterPhone) {
        this.collisionCenterPhone = collisionCenterPhone;
    }

    public String getCollisionCenterEmail() {
        return collisionCenterEmail;
    }

    public void setCollisionCenterEmail(String collisionCenterEmail) {
        this.collisionCenterEmail = collisionCenterEmail;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getNewInventorySupplier() {
        return newInventorySupplier;
    }

    public void setNewInventorySupplier(String newInventorySupplier) {
        this.newInventorySupplier = newInventorySupplier;
    }

    public String getOnlineAppointmentBookingUrl() {
        return onlineAppointmentBookingUrl;
    }

    public void setOnlineAppointmentBookingUrl(String onlineAppointmentBookingUrl) {
        this.onlineAppointmentBookingUrl = onlineAppointmentBookingUrl;
    }

    public String getInventorySupplierContactEmail() {
        return inventorySupplierContactEmail;
    }

    public void setInventorySupplierContactEmail(String inventorySupplierContactEmail) {
        this.inventorySupplierContactEmail = inventorySupplierContactEmail;
    }

    public String getInventorySupplierContactPhone() {
        return inventorySupplierContactPhone;
    }

    public void setInventorySupplierContactPhone(String inventorySupplierContactPhone) {
        this.inventorySupplierContactPhone = inventorySupplierContactPhone;
    }

}
