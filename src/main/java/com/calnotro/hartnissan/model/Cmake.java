/*
 * Wraps the single "c_make" JSON value for Gson. @Expose matters only when Gson is set to skip
 * fields that lack it.
 */
package com.calnotro.hartnissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cmake  {

    @SerializedName("c_make")
    @Expose
    private String cmakes;

    public String getCmakes() {
        return cmakes;
    }

    public void setCmakes(String cmakes) {
        this.cmakes = cmakes;
    }

}
