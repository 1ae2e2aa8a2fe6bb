/*
 * Holds one user's profile as Strings: user id, name, phone, email, address, postal code and
 * referral code. Every field has a setter, and every field but the referral code has a getter.
 * HomeLogin keeps a list of these, and Utils.saveUser and getUser turn them to and from JSON. Gson
 * uses field names as keys by default, and no @SerializedName is present, so the field names here
 * are the stored JSON keys.
 */
package com.calnotro.hartnissan.model;

public class LoginResponse {

    /**
     * The user id is a String here, while ProfileResponse holds userId as an int.
     */
    private String personalProfileUserId;
    private String personalProfileFirstName;
    private String personalProfileLastName;
    private String personalProfilePhoneNumber;
    private String personalProfileEmail;
    private String personalProfileAddress;
    private String personalProfilePostalCode;
    /**
     * This field has no getter, yet Gson reads fields directly, so Utils.saveUser still writes it
     * to the stored JSON. Renaming it, or any other field, changes the stored key, and a profile
     * saved earlier would load with that field null.
     */
    private String personalProfileReferalCode;

    public String getPersonalProfileUserId() {
        return personalProfileUserId;
    }

    public void setPersonalProfileUserId(String personalProfileUserId) {
        this.personalProfileUserId = personalProfileUserId;
    }

    public String getPersonalProfileFirstName() {
        return personalProfileFirstName;
    }

    public void setPersonalProfileFirstName(String personalProfileFirstName) {
        this.personalProfileFirstName = personalProfileFirstName;
    }

    public String getPersonalProfileLastName() {
        return personalProfileLastName;
    }

    public void setPersonalProfileLastName(String personalProfileLastName) {
        this.personalProfileLastName = personalProfileLastName;
    }

    public String getPersonalProfilePhoneNumber() {
        return personalProfilePhoneNumber;
    }

    public void setPersonalProfilePhoneNumber(String personalProfilePhoneNumber) {
        this.personalProfilePhoneNumber = personalProfilePhoneNumber;
    }

    public String getPersonalProfileEmail() {
        return personalProfileEmail;
    }

    public void setPersonalProfileEmail(String personalProfileEmail) {
        this.personalProfileEmail = personalProfileEmail;
    }

    public String getPersonalProfileAddress() {
        return personalProfileAddress;
    }

    public void setPersonalProfileAddress(String personalProfileAddress) {
        this.personalProfileAddress = personalProfileAddress;
    }

    public String getPersonalProfilePostalCode() {
        return personalProfilePostalCode;
    }

    public void setPersonalProfilePostalCode(String personalProfilePostalCode) {
        this.personalProfilePostalCode = personalProfilePostalCode;
    }

    public void setPersonalProfileReferalCode(String personalProfileReferalCode) {
        this.personalProfileReferalCode = personalProfileReferalCode;
    }
}
