package com.valderel.cellphonetracker.models;

import org.json.JSONObject;

/** A registered user's data as the server gives it. */
public class UsersData {
    private final JSONObject json;

    public UsersData(JSONObject json) {
        this.json = json;
    }

    /** "on" when the user shares the location (Track me), else "off". */
    public String getLoc_info() {
        return json.optString("loc_info");
    }
}
