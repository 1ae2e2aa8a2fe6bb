/*
 * Holds a deal's id, name and validTo text. With no setters, these stay null unless reflection,
 * such as Gson's fromJson, fills them.
 */
package com.calnotro.hartnissan.model;

public class Deals {

    private String id;
    private String name;
    private String validTo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValidTo() {
        return validTo;
    }
}
