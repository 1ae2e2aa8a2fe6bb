package com.calnotro.hartnissan.model;

/**
 * Holds a resultCode that is read as a String, not an int.
 */
public class DeleteVehicleResponse {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
