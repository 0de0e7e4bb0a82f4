/*
 * Takes a number typed by the user, asks the server for that number's location, sending whether
 * this user shares their own location, and opens a map for the answer through
 * ActivityStackManager.showLocation.
 */
package com.valderel.cellphonetracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.interfaces.MyCallback;
import com.valderel.cellphonetracker.models.LocationProviderModel;
import com.valderel.cellphonetracker.prefrences.AppPreferences;
import com.valderel.cellphonetracker.utils.ActivityStackManager;
import com.valderel.cellphonetracker.utils.CustomCallback;

/** Locates a typed number and opens the location provider screen with what the server gives. */
public class PhoneTrackingActivity extends AppCompatActivity {
    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_tracking);
        number = findViewById(R.id.trackNumber);
    }

    public void track(View view) {
        final String contactnumber = number.getText().toString();
        new CustomCallback(new MyCallback() {
            @Override
            public void callbackmatchingdata(LocationProviderModel model, Boolean type, String msg) {
                // A name of "Unknown" is blanked so the map label falls back to the typed number.
                String name = model.getName().equals("Unknown") ? "" : model.getName();
                ActivityStackManager.showLocation(PhoneTrackingActivity.this, model.getLocation(), model.getProvider(),
                        model.getLatitude(), model.getLongitude(), name, contactnumber);
            }
        }, this).calltogetlocation(contactnumber, AppPreferences.isTrackMe(this) ? "on" : "off");
    }
}
