/*
 * Holds one insurance record of the user's profile: a row id, the owning user id, and the insurer,
 * policy and agent contact values. Values are set only through the full constructor and read
 * through getters, and nothing here changes them afterwards.
 */
package com.calnotro.hartnissan.dao;

/**
 * The user's insurance; fields are the columns of its table.
 */
public class DBInsurance {

    /**
     * Boxed, so it can be null, for example when the object is built with the no-arg constructor.
     */
    private Long id;
    private String personal_profile_user_id;
    private String personal_profile_insurance_vendor;
    private String personal_profile_insurance_policy_no;
    private String personal_profile_insurance_agent_name;
    private String personal_profile_insurance_agent_phone;
    private String personal_profile_insurance_agent_email;

    /**
     * Leaves every field null.
     */
    public DBInsurance() {
    }

    /**
     * The arguments come in the same order as the fields above.
     */
    public DBInsurance(Long id, String personal_profile_user_id, String personal_profile_insurance_vendor, String personal_profile_insurance_policy_no, String personal_profile_insurance_agent_name, String personal_profile_insurance_agent_phone, String personal_profile_insurance_agent_email) {
        this.id = id;
        this.personal_profile_user_id = personal_profile_user_id;
        this.personal_profile_insurance_vendor = personal_profile_insurance_vendor;
        this.personal_profile_insurance_policy_no = personal_profile_insurance_policy_no;
        this.personal_profile_insurance_agent_name = personal_profile_insurance_agent_name;
        this.personal_profile_insurance_agent_phone = personal_profile_insurance_agent_phone;
        this.personal_profile_insurance_agent_email = personal_profile_insurance_agent_email;
    }

    public Long getId() {
        return id;
    }

    public String getPersonal_profile_insurance_vendor() {
        return personal_profile_insurance_vendor;
    }

    public String getPersonal_profile_insurance_policy_no() {
        return personal_profile_insurance_policy_no;
    }

    public String getPersonal_profile_insurance_agent_name() {
        return personal_profile_insurance_agent_name;
    }

    /**
     * Kept as text, so leading zeros, spaces or a "+" stay as they were entered.
     */
    public String getPersonal_profile_insurance_agent_phone() {
        return personal_profile_insurance_agent_phone;
    }

    public String getPersonal_profile_insurance_agent_email() {
        return personal_profile_insurance_agent_email;
    }
}
