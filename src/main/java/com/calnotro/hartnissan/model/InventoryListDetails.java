/*
 * Pairs an int resultCode with the list of InventoryItem vehicles. Both keep their defaults until
 * reflection fills them.
 */
package com.calnotro.hartnissan.model;

import java.util.List;

public class InventoryListDetails {

    private int resultCode;
    private List<InventoryItem> inventory;

    public int getResultCode() {
        return resultCode;
    }

    public List<InventoryItem> getInventory() {
        return inventory;
    }
}
