/*
 * Holds a String resultCode and the online booking URL. Both are filled only through reflection
 * such as Gson.
 */
package com.calnotro.hartnissan.model;

public class OnlineBookingUrlResponse {

    private String resultCode;
    private String onlineBookingUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getOnlineBookingUrl() {
        return onlineBookingUrl;
    }
}
