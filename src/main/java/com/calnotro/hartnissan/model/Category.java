/*
 * A plain holder for a category name, its deal count and an id. The count is a String, so callers
 * must parse it before doing any arithmetic.
 */
package com.calnotro.hartnissan.model;

public class Category {
    private String categoryName;
    private String dealCount;
    private int id;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDealCount() {
        return dealCount;
    }

    public void setDealCount(String dealCount) {
        this.dealCount = dealCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
