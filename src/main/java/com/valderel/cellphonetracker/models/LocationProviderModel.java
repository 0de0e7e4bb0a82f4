package com.valderel.cellphonetracker.models;

import org.json.JSONObject;

/** A number's location as the server gives it; every field is "" when the server gave none. */
public class LocationProviderModel {
    private final JSONObject json;

    public LocationProviderModel(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    public String getLocation() {
        return json.optString("location");
    }

    public String getProvider() {
        return json.optString("provider");
    }

    public String getLatitude() {
        return json.optString("latitude");
    }

    public String getLongitude() {
        return json.optString("longitude");
    }
}
