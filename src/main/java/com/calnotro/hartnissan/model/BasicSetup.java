/*
 * Carries a dealership's profile: name, texts, address, web links, phone numbers, e-mail addresses
 * and a contact person, as Gson maps it from JSON. Every field except id is bound to a snake_case
 * key through @SerializedName. A key the JSON lacks leaves its field null. Each accessor passes
 * the value through unchanged, so nothing here validates, trims or formats the strings.
 */
package com.calnotro.hartnissan.model;

import com.google.gson.annotations.SerializedName;

public class BasicSetup {



    /**
     * Parsing follows the annotation value, so renaming the Java field changes nothing. Renaming
     * the annotation changes which JSON key is read.
     */
    @SerializedName("dealership_name")
    private String dealershipName;
    @SerializedName("dealership_tagline")
    private String dealershipTagline;
    @SerializedName("dealership_description")
    private String dealershipDescription;
    /**
     * The address is one string; it is not split into parts or geocoded here.
     */
    @SerializedName("dealership_physical_address")
    private String dealershipPhysicalAddress;
    @SerializedName("dealership_website")
    private String dealershipWebsite;
    /**
     * The website, privacy-policy and icon values are kept as raw text with no URL check, so an
     * empty string passes through as it is.
     */
    @SerializedName("dealership_privacy_policy_url")
    private String dealershipPrivacyPolicyUrl;
    @SerializedName("dealership_icon_url")
    private String dealershipIconUrl;
    /**
     * Phone numbers are Strings, so leading zeros, spaces and plus signs survive exactly as sent.
     */
    @SerializedName("dealership_service_number")
    private String dealershipServiceNumber;
    @SerializedName("dealership_sales_number")
    private String dealershipSalesNumber;
    /**
     * The key is read exactly as written in the annotation, so the JSON must use the same spelling
     * for the value to be filled.
     */
    @SerializedName("dealership_parts_nuumber")
    private String dealershipPartsNuumber;

    /**
     * Service, sales and parts each have their own e-mail field, and any of them may be null while
     * the others are set.
     */
    @SerializedName("dealership_service_email")
    private String dealershipServiceEmail;
    @SerializedName("dealership_sales_email")
    private String dealershipSalesEmail;
    @SerializedName("dealership_parts_email")
    private String dealershipPartsEmail;
    /**
     * These two are separate keys from the department e-mails above, and each is filled only from
     * its own key.
     */
    @SerializedName("dealership_email_quote")
    private String dealershipEmailQuote;
    @SerializedName("dealership_email_feedback")
    private String dealershipEmailFeedback;

    /**
     * The number and the text beside it are independent fields, so either one can be null alone.
     */
    @SerializedName("dealership_roadside_assistance_number")
    private String dealershipRoadsideAssistanceNumber;
    /**
     * As with the parts number, the key must match the JSON spelling character for character.
     */
    @SerializedName("dealership_assitance_decription")
    private String dealershipAssitanceDecription;

    /**
     * The contact's first and second names are stored separately; nothing here joins them into one
     * display name.
     */
    @SerializedName("dealership_contact_first_name")
    private String dealershipContactFirstName;
    @SerializedName("dealership_contact_second_name")
    private String dealershipContactSecondName;
    @SerializedName("dealership_contact_phone")
    private String dealershipContactPhone;
    @SerializedName("dealership_contact_email")
    private String dealershipContactEmail;


    /**
     * Gson fills this only from the exact key in the annotation.
     */
    @SerializedName("dealership_app_desciption")
    private String dealershipAppDesciption;

    /**
     * With no annotation, Gson reads this from a key named "id". It is an int, so it reads 0 when
     * that key is missing.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDealershipName() {
        return dealershipName;
    }

    public void setDealershipName(String dealershipName) {
        this.dealershipName = dealershipName;
    }

    public String getDealershipTagline() {
        return dealershipTagline;
    }

    public void setDealershipTagline(String dealershipTagline) {
        this.dealershipTagline = dealershipTagline;
    }

    public String getDealershipDescription() {
        return dealershipDescription;
    }

    public void setDealershipDescription(String dealershipDescription) {
        this.dealershipDescription = dealershipDescription;
    }

    public String getDealershipPhysicalAddress() {
        return dealershipPhysicalAddress;
    }

    public void setDealershipPhysicalAddress(String dealershipPhysicalAddress) {
        this.dealershipPhysicalAddress = dealershipPhysicalAddress;
    }

    public String getDealershipWebsite() {
        return dealershipWebsite;
    }

    public void setDealershipWebsite(String dealershipWebsite) {
        this.dealershipWebsite = dealershipWebsite;
    }

    public String getDealershipPrivacyPolicyUrl() {
        return dealershipPrivacyPolicyUrl;
    }

    public void setDealershipPrivacyPolicyUrl(String dealershipPrivacyPolicyUrl) {
        this.dealershipPrivacyPolicyUrl = dealershipPrivacyPolicyUrl;
    }

    public String getDealershipIconUrl() {
        return dealershipIconUrl;
    }

    public void setDealershipIconUrl(String dealershipIconUrl) {
        this.dealershipIconUrl = dealershipIconUrl;
    }

    public String getDealershipServiceNumber() {
        return dealershipServiceNumber;
    }

    public void setDealershipServiceNumber(String dealershipServiceNumber) {
        this.dealershipServiceNumber = dealershipServiceNumber;
    }

    public String getDealershipSalesNumber() {
        return dealershipSalesNumber;
    }

    public void setDealershipSalesNumber(String dealershipSalesNumber) {
        this.dealershipSalesNumber = dealershipSalesNumber;
    }

    /**
     * Returns null when the payload had no key with this exact spelling.
     */
    public String getDealershipPartsNuumber() {
        return dealershipPartsNuumber;
    }

    public void setDealershipPartsNuumber(String dealershipPartsNuumber) {
        this.dealershipPartsNuumber = dealershipPartsNuumber;
    }

    public String getDealershipServiceEmail() {
        return dealershipServiceEmail;
    }

    public void setDealershipServiceEmail(String dealershipServiceEmail) {
        this.dealershipServiceEmail = dealershipServiceEmail;
    }

    public String getDealershipSalesEmail() {
        return dealershipSalesEmail;
    }

    public void setDealershipSalesEmail(String dealershipSalesEmail) {
        this.dealershipSalesEmail = dealershipSalesEmail;
    }

    public String getDealershipPartsEmail() {
        return dealershipPartsEmail;
    }

    public void setDealershipPartsEmail(String dealershipPartsEmail) {
        this.dealershipPartsEmail = dealershipPartsEmail;
    }

    public String getDealershipEmailQuote() {
        return dealershipEmailQuote;
    }

    public void setDealershipEmailQuote(String dealershipEmailQuote) {
        this.dealershipEmailQuote = dealershipEmailQuote;
    }

    public String getDealershipEmailFeedback() {
        return dealershipEmailFeedback;
    }

    public void setDealershipEmailFeedback(String dealershipEmailFeedback) {
        this.dealershipEmailFeedback = dealershipEmailFeedback;
    }

    public String getDealershipRoadsideAssistanceNumber() {
        return dealershipRoadsideAssistanceNumber;
    }

    public void setDealershipRoadsideAssistanceNumber(String dealershipRoadsideAssistanceNumber) {
        this.dealershipRoadsideAssistanceNumber = dealershipRoadsideAssistanceNumber;
    }

    /**
     * The value is returned unchanged; no fallback text is substituted for null.
     */
    public String getDealershipAssitanceDecription() {
        return dealershipAssitanceDecription;
    }

    public void setDealershipAssitanceDecription(String dealershipAssitanceDecription) {
        this.dealershipAssitanceDecription = dealershipAssitanceDecription;
    }

    public String getDealershipContactFirstName() {
        return dealershipContactFirstName;
    }

    public void setDealershipContactFirstName(String dealershipContactFirstName) {
        this.dealershipContactFirstName = dealershipContactFirstName;
    }

    public String getDealershipContactSecondName() {
        return dealershipContactSecondName;
    }

    public void setDealershipContactSecondName(String dealershipContactSecondName) {
        this.dealershipContactSecondName = dealershipContactSecondName;
    }

    public String getDealershipContactPhone() {
        return dealershipContactPhone;
    }

    public void setDealershipContactPhone(String dealershipContactPhone) {
        this.dealershipContactPhone = dealershipContactPhone;
    }

    public String getDealershipContactEmail() {
        return dealershipContactEmail;
    }

    public void setDealershipContactEmail(String dealershipContactEmail) {
        this.dealershipContactEmail = dealershipContactEmail;
    }


    /**
     * Returns null when the payload had no "dealership_app_desciption" key.
     */
    public String getDealershipAppDesciption() {
        return dealershipAppDesciption;
    }

    public void setDealershipAppDesciption(String dealershipAppDesciption) {
        this.dealershipAppDesciption = dealershipAppDesciption;
    }
}
