/*
 * Holds one deal's detail answer: an int resultCode, the image text, name and description, the
 * validity window and an int dealCategory. Nothing here parses the dates. The fields keep their
 * defaults unless reflection such as Gson fills them.
 */
package com.calnotro.hartnissan.model;

public class DealsInfo {

    private int resultCode;
    private String image;
    private String name;
    private String description;
    /**
     * validFrom and validTo are kept as raw strings, so any date comparison must parse them first.
     */
    private String validFrom;
    private String validTo;
    private int dealCategory;

    public int getResultCode() {
        return resultCode;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public int getDealCategory() {
        return dealCategory;
    }
}
