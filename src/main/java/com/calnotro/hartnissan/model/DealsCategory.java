/*
 * Pairs an int resultCode with a list of DealsCategoryValues. Both keep their defaults, 0 and
 * null, unless reflection such as Gson fills them.
 */
package com.calnotro.hartnissan.model;

import java.util.List;

public class DealsCategory {

    private int resultCode;
    private List<DealsCategoryValues> categories;

    public int getResultCode() {
        return resultCode;
    }

    public List<DealsCategoryValues> getCategories() {
        return categories;
    }
}
