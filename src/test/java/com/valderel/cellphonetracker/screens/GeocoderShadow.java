package com.valderel.cellphonetracker.screens;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** The host's geocoder: every Geocoder gives these addresses, or throws failure when it is set. */
@Implements(Geocoder.class)
public class GeocoderShadow {
    public static List<Address> addresses = List.of();
    public static IOException failure;

    /** Every geocoder answers this one address. */
    public static void answer(String city, String country) {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality(city);
        address.setCountryName(country);
        addresses = List.of(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (failure != null) {
            throw failure;
        }
        return addresses;
    }
}
