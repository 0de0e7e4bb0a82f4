/*
 * Shows one switch for the get-phone-location setting and writes each change straight to
 * AppPreferences.
 */
package com.valderel.cellphonetracker.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Switch;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.models.GetPhoneLocationModel;
import com.valderel.cellphonetracker.prefrences.AppPreferences;

public class GetPhoneLocationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        Switch enabled = findViewById(R.id.screenSwitch);
        enabled.setText("Enabled");
        GetPhoneLocationModel model = AppPreferences.getGetPhoneLocationModel(this);
        // A setting never saved shows as off; the checked state is set before the listener is
        // attached so loading it does not write it back.
        enabled.setChecked(model != null && model.getEnabled());
        enabled.setOnCheckedChangeListener((button, checked) ->
                AppPreferences.saveGetPhoneLocationModel(this, new GetPhoneLocationModel(checked)));
    }
}
