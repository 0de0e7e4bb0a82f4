/*
 * Reads and writes the app's settings as static helpers over the default SharedPreferences: the
 * rate-us click count, Track me, the get-phone-location switch and the phone's last stored
 * position. Each call fetches the preferences again, and apply() updates the in-memory values at
 * once, so a read right after a save sees the new value.
 */
package com.valderel.cellphonetracker.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valderel.cellphonetracker.models.GetPhoneLocationModel;

/** The app's settings, kept in the default SharedPreferences beside loginname, loginnumber and simprovider. */
public class AppPreferences {
    /** Clicks counted before the rate-us box shows. */
    private static final int CLICKS_BEFORE_RATE_US = 5;

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void IncrementClick(Context context) {
        // Reads then writes, so the count rises by one per call; it starts from 0 when nothing is
        // stored.
        preferences(context).edit().putInt("clicks", preferences(context).getInt("clicks", 0) + 1).apply();
    }

    public static boolean isShowRateUs(Context context) {
        // After the fifth click the box is due, e.g. clicks 5 gives true, until
        // saveNeverShowRateUs sets the flag for good.
        return preferences(context).getInt("clicks", 0) >= CLICKS_BEFORE_RATE_US
                && !preferences(context).getBoolean("neverShowRateUs", false);
    }

    public static void saveNeverShowRateUs(Context context) {
        preferences(context).edit().putBoolean("neverShowRateUs", true).apply();
    }

    public static boolean isSignedIn(Context context) {
        return !preferences(context).getString("loginnumber", "").isEmpty();
    }

    public static boolean isTrackMe(Context context) {
        return preferences(context).getBoolean("trackMe", false);
    }

    public static void saveTrackMe(Context context, boolean trackMe) {
        preferences(context).edit().putBoolean("trackMe", trackMe).apply();
    }

    /** Null until the get-phone-location screen first saves it. */
    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        SharedPreferences preferences = preferences(context);
        // contains() tells "never saved" (null) apart from a saved false, which a plain getBoolean
        // default could not.
        return preferences.contains("getPhoneLocation")
                ? new GetPhoneLocationModel(preferences.getBoolean("getPhoneLocation", false)) : null;
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {
        preferences(context).edit().putBoolean("getPhoneLocation", model.getEnabled()).apply();
    }

    public static double getLatitude(Context context) {
        // Positions are kept as strings because SharedPreferences has no double; with nothing
        // saved, "0" parses to 0.0.
        return Double.parseDouble(preferences(context).getString("latitude", "0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(preferences(context).getString("longitude", "0"));
    }

    public static void saveLocation(Context context, double latitude, double longitude) {
        preferences(context).edit().putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude)).apply();
    }
}
