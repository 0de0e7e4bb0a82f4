/*
 * Shows one switch for Track me, loaded from and saved to AppPreferences, which LocationService
 * reads before sharing each position.
 */
package com.valderel.cellphonetracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Switch;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.prefrences.AppPreferences;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        Switch trackMe = findViewById(R.id.screenSwitch);
        trackMe.setText("Track me");
        // Set before the listener is attached, so showing the stored value does not save it again.
        trackMe.setChecked(AppPreferences.isTrackMe(this));
        trackMe.setOnCheckedChangeListener((button, checked) -> AppPreferences.saveTrackMe(this, checked));
    }
}
