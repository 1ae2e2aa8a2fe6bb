package com.calnotro.hartnissan.model;

import java.util.List;

/**
 * Wraps a list of LoginResponse profiles. Utils stores and restores this object as JSON in
 * preferences.
 */
public class HomeLogin {

    private List<LoginResponse> profile;

    public List<LoginResponse> getProfile() {
        return profile;
    }

    public void setProfile(List<LoginResponse> profile) {
        this.profile = profile;
    }
}
