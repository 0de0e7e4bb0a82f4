/*
 * Holds whether the get-phone-location setting is on, as AppPreferences stores it.
 */
package com.valderel.cellphonetracker.models;

public class GetPhoneLocationModel {
    private final boolean enabled;

    public GetPhoneLocationModel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
