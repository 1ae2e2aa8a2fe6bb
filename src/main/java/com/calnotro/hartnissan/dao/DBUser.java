/*
 * Holds one user profile row, which DatabaseManager maps field by field to the users table by
 * reflection. No field is named id, so the table gets no primary key. Inserting the same user_id
 * twice stores two rows, and getByUserId returns whichever comes first.
 */
package com.calnotro.hartnissan.dao;

/**
 * A locally stored user profile; fields are the columns of its table, keyed by the server's user_id.
 */
public class DBUser {

    /**
     * An int maps to an INTEGER column and is read back with getInt. It has no getter, so it is
     * set only through setUser_id or by reflection, and it stays 0 when never set or when the
     * stored cell is NULL.
     */
    private int user_id;
    /**
     * Each String field is a TEXT column. A null value is written as NULL and stays null when read
     * back.
     */
    private String personal_profile_first_name;
    private String personal_profile_last_name;
    private String personal_profile_mobile;
    private String personal_profile_email;
    private String personal_profile_address;
    private String personal_profile_postal_code;

    public DBUser() {
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPersonal_profile_first_name() {
        return personal_profile_first_name;
    }

    public void setPersonal_profile_first_name(String personal_profile_first_name) {
        this.personal_profile_first_name = personal_profile_first_name;
    }

    public String getPersonal_profile_last_name() {
        return personal_profile_last_name;
    }

    public void setPersonal_profile_last_name(String personal_profile_last_name) {
        this.personal_profile_last_name = personal_profile_last_name;
    }

    public String getPersonal_profile_mobile() {
        return personal_profile_mobile;
    }

    public void setPersonal_profile_mobile(String personal_profile_mobile) {
        this.personal_profile_mobile = personal_profile_mobile;
    }

    public String getPersonal_profile_email() {
        return personal_profile_email;
    }

    public void setPersonal_profile_email(String personal_profile_email) {
        this.personal_profile_email = personal_profile_email;
    }

    public String getPersonal_profile_address() {
        return personal_profile_address;
    }

    public void setPersonal_profile_address(String personal_profile_address) {
        this.personal_profile_address = personal_profile_address;
    }

    public String getPersonal_profile_postal_code() {
        return personal_profile_postal_code;
    }

    public void setPersonal_profile_postal_code(String personal_profile_postal_code) {
        this.personal_profile_postal_code = personal_profile_postal_code;
    }
}
