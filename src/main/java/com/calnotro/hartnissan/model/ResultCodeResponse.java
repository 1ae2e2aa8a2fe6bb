/*
 * Holds a single String resultCode, which is null until reflection sets it.
 */
package com.calnotro.hartnissan.model;

public class ResultCodeResponse {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
