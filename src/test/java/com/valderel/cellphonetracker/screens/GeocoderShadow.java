package com.valderel.cellphonetracker.screens;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/** The host's geocoder: every Geocoder gives these addresses, or throws failure when it is set. */
@Implements(Geocoder.class)
public class GeocoderShadow {
    public static List<Address> addresses = List.of();
    public static IOException failure;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (failure != null) {
            throw failure;
        }
        return addresses;
    }
}
