/*
 * Holds one news entry's desc text, which is null until reflection sets it.
 */
package com.calnotro.hartnissan.model;

public class NewsTab {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
