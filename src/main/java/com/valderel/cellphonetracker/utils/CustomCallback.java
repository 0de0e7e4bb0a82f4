/*
 * Sends requests to the app's server and hands each answer back to a MyCallback. Each public
 * method names a path and a body; call() runs the request on a new thread, POSTs the body as JSON,
 * parses the reply as one JSON object and posts the result to the main thread. The callback's
 * methods therefore always run on the main thread, after the public method has returned. Any
 * thrown error, whether in building the body, the connection, a non-success status or an
 * unreadable reply, ends as type false with an empty JSONObject and the exception text as msg.
 */
package com.valderel.cellphonetracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.interfaces.MyCallback;
import com.valderel.cellphonetracker.models.LocationProviderModel;
import com.valderel.cellphonetracker.models.UsersData;
import com.valderel.cellphonetracker.prefrences.AppPreferences;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Supplier;

/**
 * Calls the app's server (the server_url string) off the main thread, with JSON bodies, and answers
 * on the main thread through the MyCallback. On any failure type is false and the model is empty.
 */
public class CustomCallback {
    /**
     * Turns the reply JSON into the model the matching MyCallback method expects.
     */
    private interface Answer {
        void on(JSONObject json, Boolean type, String msg);
    }

    /**
     * Bound to the main looper so answers can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MyCallback callback;
    private final Context context;

    public CustomCallback(MyCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /** Looks up the registered user with this number. */
    public void matchinguser(String number) {
        // Map.of rejects a null value, but the supplier runs inside call's try, so a null number
        // ends as a failed answer rather than a crash.
        call("user", () -> Map.of("number", number),
                (json, type, msg) -> callback.callbackusersdata(new UsersData(json), type, msg));
    }

    /** Asks for the location of number, for a user whose own loc_info is locInfo. */
    public void calltogetlocation(String number, String locInfo) {
        // loc_info tells the server whether the asking user shares their own location ("on" or
        // "off").
        call("location", () -> Map.of("number", number, "loc_info", locInfo),
                (json, type, msg) -> callback.callbackmatchingdata(new LocationProviderModel(json), type, msg));
    }

    /** Saves the signed-in user's data and stored position, so that others find it. */
    public void savedata() {
        // The body is given as a method reference so userData, and its geocoder lookup, run on the
        // worker thread, not on the caller's.
        call("save", this::userData, (json, type, msg) -> callback.callbacksavedata(type, msg));
    }

    /**
     * Builds the save body from the signed-in values SignUpActivity stored and the position
     * AppPreferences holds; seven pairs, each value a String, missing ones sent as "".
     */
    private Map<String, ?> userData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        double latitude = AppPreferences.getLatitude(context);
        double longitude = AppPreferences.getLongitude(context);
        return Map.of("number", preferences.getString("loginnumber", ""),
                "name", preferences.getString("loginname", ""),
                "provider", preferences.getString("simprovider", ""),
                "loc_info", AppPreferences.isTrackMe(context) ? "on" : "off",
                "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude),
                "location", locationName(latitude, longitude));
    }

    /** "city,country" of the first geocoder result, or "" when there is none. */
    private String locationName(double latitude, double longitude) {
        try {
            // Asks for one address near the position; e.g. 31.5,74.3 resolved to Lahore in
            // Pakistan gives "Lahore,Pakistan".
            List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getLocality() + "," + list.get(0).getCountryName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void call(String path, Supplier<Map<String, ?>> body, Answer answer) {
        // Network work is not allowed on the main thread, so every request runs on a thread of its
        // own.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        context.getString(R.string.server_url) + path).openConnection();
                // Enabling output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(body.get()).toString().getBytes(StandardCharsets.UTF_8));
                }
                // The "\A" delimiter makes next() return the whole reply as one token; an empty
                // reply throws and is answered as a failure.
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    JSONObject json = new JSONObject(in.next());
                    // json is final inside this block, so the posted lambda can capture it.
                    MAIN.post(() -> answer.on(json, true, "ok"));
                }
            } catch (Exception e) {
                // A fresh empty JSONObject makes every model getter answer "".
                MAIN.post(() -> answer.on(new JSONObject(), false, e.toString()));
            }
        }).start();
    }
}
