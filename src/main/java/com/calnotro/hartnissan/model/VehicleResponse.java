/*
 * Holds an int resultCode and a vehicle typed as Object. Gson fills an Object field with maps,
 * lists, strings, doubles or booleans, so callers must cast or inspect it.
 */
package com.calnotro.hartnissan.model;

public class VehicleResponse {

    private int resultCode;
    private Object vehicle;

    public int getResultCode() {
        return resultCode;
    }

    public Object getVehicle() {
        return vehicle;
    }
}
