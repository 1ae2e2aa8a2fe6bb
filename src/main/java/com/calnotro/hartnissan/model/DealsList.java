/*
 * Pairs an int resultCode with a list of Deals. Both stay 0 and null until reflection fills them.
 */
package com.calnotro.hartnissan.model;

import java.util.List;

public class DealsList {

    private int resultCode;
    private List<Deals> deals;

    public int getResultCode() {
        return resultCode;
    }

    public List<Deals> getDeals() {
        return deals;
    }
}
