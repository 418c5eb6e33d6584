/*
 * Shows the stored server address in an edit box, or the built-in default when none is saved, and
 * on save writes the box's text back through SaveSharedPreference and closes the screen.
 */
package com.lordara.lordara.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordara.lordara.R;
import com.lordara.lordara.util.SaveSharedPreference;

/**
 * The app's one setting: the game server's address, used from the next connect on.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final EditText editTextServerAddress = (EditText) findViewById(R.id.idEditTextServerAddress);
        editTextServerAddress.setText(SaveSharedPreference.getServerAddress(this));

        Button buttonSave = (Button) findViewById(R.id.idButtonSaveSettings);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored exactly as typed; once any value is saved, getServerAddress
                // returns that value and no longer falls back to the default, even when the box
                // was empty.
                SaveSharedPreference.setServerAddress(SettingsActivity.this, editTextServerAddress.getText().toString());
                finish();
            }
        });
    }
}
