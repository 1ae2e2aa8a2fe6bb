/*
 * Holds a deal category's id, name and an int number. They are filled only by reflection such as
 * Gson.
 */
package com.calnotro.hartnissan.model;

public class DealsCategoryValues {

    private String id;
    private String name;
    private int number;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
