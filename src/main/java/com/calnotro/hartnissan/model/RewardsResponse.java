/*
 * Holds resultcode, message and id as Strings. The lower-case "resultcode" means Gson reads it
 * from that exact key, not from "resultCode".
 */
package com.calnotro.hartnissan.model;

public class RewardsResponse {

    private String resultcode;
    private String message;
    private String id;

    public String getResultcode() {
        return resultcode;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
