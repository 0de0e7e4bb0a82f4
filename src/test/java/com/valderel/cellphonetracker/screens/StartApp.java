/*
 * Runs MainActivity once under the Robolectric test runner so the app can be started from the
 * command line. Preferences and location come from -D properties with empty or zero defaults, and
 * the geocoder answer is set only when a city is given. After setup, print() walks the decor view
 * depth-first and writes one line for each visible view.
 */
package com.valderel.cellphonetracker.screens;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderel.cellphonetracker.prefrences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Not a test: README's start command. As the host, sets the stored values and the geocoder's address
 * from -D properties, launches MainActivity and prints the views that its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("loginname", System.getProperty("name", ""))
                .putString("simprovider", System.getProperty("provider", "")).apply();
        // A non-numeric latitude or longitude property makes parseDouble throw before the activity
        // is built.
        AppPreferences.saveLocation(app, Double.parseDouble(System.getProperty("latitude", "0")),
                Double.parseDouble(System.getProperty("longitude", "0")));
        if (System.getProperty("city") != null) {
            // Only the city is checked, so country may be passed as null.
            GeocoderShadow.answer(System.getProperty("city"), System.getProperty("country"));
        }
        print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resources have package byte 0x7f, so only they get an entry name. Framework ids
        // and View.NO_ID are skipped, e.g. -1 >>> 24 is 0xff.
        System.out.println(indent + view.getClass().getSimpleName()
                + ((view.getId() >>> 24) == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
