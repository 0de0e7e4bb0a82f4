/*
 * Checks that name and number are filled, stores them with the SIM's carrier name as the signed-in
 * user, then sends the user's data to the server and closes once it answers.
 */
package com.valderel.cellphonetracker.screens;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.valderel.cellphonetracker.R;
import com.valderel.cellphonetracker.interfaces.MyCallback;
import com.valderel.cellphonetracker.utils.CustomCallback;

/** Signs the user in on this phone and registers the user on the server. */
public class SignUpActivity extends AppCompatActivity {
    private EditText name;
    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        name = findViewById(R.id.signUpName);
        number = findViewById(R.id.signUpNumber);
    }

    public void save(View view) {
        boolean filled = true;
        // Both fields are checked without stopping at the first, so each empty one gets its own
        // error at once.
        for (EditText field : new EditText[]{name, number}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Required");
                filled = false;
            }
        }
        if (!filled) {
            return;
        }
        // These must be written before savedata runs, because it reads loginname, loginnumber and
        // simprovider back from these same preferences; apply() makes them visible there
        // immediately. Values are trimmed.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("loginname", name.getText().toString().trim())
                .putString("loginnumber", number.getText().toString().trim())
                .putString("simprovider", getSystemService(TelephonyManager.class).getSimOperatorName())
                .apply();
        new CustomCallback(new MyCallback() {
            @Override
            public void callbacksavedata(Boolean type, String msg) {
                // The screen closes on any answer, whether type is true or false.
                finish();
            }
        }, this).savedata();
    }
}
