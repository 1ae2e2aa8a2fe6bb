/*
 * Carries only an int resultCode, which is 0 unless reflection sets it.
 */
package com.calnotro.hartnissan.model;

public class InventorySchedule {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
