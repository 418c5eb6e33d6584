package com.lordara.lordara.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.RegistrationMessage;
import com.lordara.lordara.services.LoginService;
import com.lordara.lordara.util.Globals;

/**
 * A registration screen that offers registration via username, email and password.
 */
public class RegisterActivity extends AppCompatActivity {

    // Views of the registration form
    private Button buttonRegister;
    /**
     * Field ids used in onCreate must exist in activity_register.
     */
    private Button buttonBackToLogin;
    private EditText editTextEmailAdress;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private EditText editTextPasswordRepeat;
    private CheckBox checkBoxAGB;
    private TextView txtViewAGB;
    private LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Set up the registration form.

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loginService = new LoginService();

        buttonRegister = (Button) findViewById(R.id.register_button);
        buttonBackToLogin = (Button) findViewById(R.id.backToLogin);
        editTextUsername = (EditText) findViewById(R.id.username);
        editTextEmailAdress = (EditText) findViewById(R.id.email);
        editTextPassword = (EditText) findViewById(R.id.password);
        editTextPasswordRepeat = (EditText) findViewById(R.id.passwordRepeat);
        checkBoxAGB = (CheckBox) findViewById(R.id.checkBoxTermsChecked);
        txtViewAGB = (TextView) findViewById(R.id.txtViewAGBaccepted);

        // start the url link of AGB's
        txtViewAGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsite.example/termsofuse.html"));
                startActivity(myIntent);
            }
        }); // end View.OnClickListener()

        // Watch buttons
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attempt registration
                attemptRegistration();
            }
        });

        buttonBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to the login page
                Intent startLoginActivity = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(startLoginActivity);
                RegisterActivity.this.finish();
            }
        });

        // listen to SUCCESS or FAIL
        IntentFilter success = new IntentFilter("RegistrationSuccess");
        // Both receivers are registered once, before any request is sent, so the reply cannot
        // arrive before a listener exists. onDestroy removes them.
        LocalBroadcastManager.getInstance(this).registerReceiver(onRegistrationSuccess, success);
        IntentFilter failure = new IntentFilter("RegistrationFailure");
        LocalBroadcastManager.getInstance(this).registerReceiver(onRegistrationFail, failure);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRegistrationSuccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRegistrationFail);
        super.onDestroy();
    }


    /**
     * Checks the fields in the order password, username, email. Each failure overwrites focusView,
     * so focus lands on the last failing field. Email wins over username, and username over
     * password.
     */
    private void attemptRegistration() {
        // Reset errors.
        editTextEmailAdress.setError(null);
        editTextUsername.setError(null);
        editTextPassword.setError(null);
        editTextPasswordRepeat.setError(null);

        // Store values at the time of the registration attempt.
        String username = editTextUsername.getText().toString();
        String email = editTextEmailAdress.getText().toString();
        String password = editTextPassword.getText().toString();
        String passwordRepeat = editTextPasswordRepeat.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password
        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(getString(R.string.error_field_required));
            focusView = editTextPassword;
            cancel = true;
        } else if (!loginService.isPasswordValid(password) || !loginService.isPasswordValid(passwordRepeat)) {
            editTextPassword.setError(getString(R.string.error_invalid_password));
            focusView = editTextPassword;
            cancel = true;
            // Check password did not match
        } else if (!password.equals(passwordRepeat)) {
            editTextPassword.setError(getString(R.string.error_different_passwords));
            focusView = editTextPassword;
            cancel = true;
        }

        // Check for a valid username
        if (TextUtils.isEmpty(username)) {
            editTextUsername.setError(getString(R.string.error_field_required));
            focusView = editTextUsername;
            cancel = true;
        } else if (!loginService.isUsernameValid(username)) {
            editTextUsername.setError(getString(R.string.error_invalid_username));
            focusView = editTextUsername;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            editTextEmailAdress.setError(getString(R.string.error_field_required));
            focusView = editTextEmailAdress;
            cancel = true;
        } else if (!loginService.isEmailValid(email)) {
            editTextEmailAdress.setError(getString(R.string.error_invalid_email));
            focusView = editTextEmailAdress;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch setting cancel also
        // sets it.
        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The user is marked as logged in only when the server accepts the registration.
            if (checkBoxAGB.isChecked()) {
                // Send Registration request
                loginService.registerAccount(username, password, passwordRepeat, email, 1);
            } else {
                Toast.makeText(RegisterActivity.this, "AGBs müssen akzeptiert werden", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /*
     * Receive a registration success broadcast once registration was successful
     */
    private BroadcastReceiver onRegistrationSuccess = new BroadcastReceiver() {
        // Removes both receivers before leaving so no later reply reaches this finished activity.
        @Override
        public void onReceive(Context context, Intent intent) {

            // unregister listener
            LocalBroadcastManager.getInstance(RegisterActivity.this).unregisterReceiver(onRegistrationSuccess);
            LocalBroadcastManager.getInstance(RegisterActivity.this).unregisterReceiver(onRegistrationFail);

            // Set userLoggedIn
            ((Globals) getApplication()).setUserLoggedIn(editTextUsername.getText().toString());

            // begin new activity
            Intent startRoomOverview = new Intent(RegisterActivity.this, RoomOverviewActivity.class);
            startActivity(startRoomOverview);
            RegisterActivity.this.finish();
        }
    };


    /*
     * Receive a registration failure broadcast once registration failed
     */
    private BroadcastReceiver onRegistrationFail = new BroadcastReceiver() {

        // Stays registered after a failure, so a corrected retry still gets its reply shown. The
        // sender must put a RegistrationMessage under the key "RegistrationMessage".
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            RegistrationMessage registrationMessage = (RegistrationMessage) extras.get("RegistrationMessage");
            // display errorMessage
            Toast.makeText(RegisterActivity.this, registrationMessage.getRegistration().getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    };


}
