/*
 * Small helpers: whether a package is installed, and the share text for the stored position.
 */
package com.valderel.cellphonetracker.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valderel.cellphonetracker.prefrences.AppPreferences;

public class Utils {
    public static boolean isappInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which turns
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The text that shares the stored position as a map link. */
    public static String getLocationSMSDetails(Context context) {
        // With 31.5 and 74.3 stored the map link ends in q=31.5,74.3; with nothing stored it ends
        // in q=0.0,0.0.
        return "My location: https://maps.google.com/maps?q=" + AppPreferences.getLatitude(context) + ","
                + AppPreferences.getLongitude(context);
    }
}
