package com.calnotro.hartnissan.model;

/**
 * Holds a profile answer as ints: resultCode, userId, vehicleId and two collision numbers. A key
 * missing from the JSON leaves its field at 0, so a 0 cannot be told apart from an absent value.
 */
public class ProfileResponse {

    private int resultCode;
    private int userId;
    private int vehicleId;
    private int personalProfileCollisionNo;
    private int collisionID;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * This is an int, unlike the String user id in LoginResponse.
     */
    public int getUserId() {
        return userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getPersonalProfileCollisionNo() {
        return personalProfileCollisionNo;
    }

    public int getCollisionID() {
        return collisionID;
    }
}
