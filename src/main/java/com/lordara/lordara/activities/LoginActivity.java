/*
 * Runs the login screen: a tap on the login button checks both fields through LoginService, and
 * only when both pass does it register three local broadcast receivers and hand the name and
 * password to LoginService.doLogin. The answer comes back as one of the broadcasts LoginSuccess,
 * LoginFailure or VersionNotValid, and whichever receiver fires first unregisters all three. On
 * success, the name and password that attemptLogin kept in fields are stored through
 * SaveSharedPreference. The user is then marked logged in on the Globals application, and the room
 * overview replaces this screen.
 */
package com.lordara.lordara.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.services.LoginService;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.SaveSharedPreference;

/**
 * A login screen that offers login via username and password.
 */
public class LoginActivity extends AppCompatActivity {

    // Views of the login form
    private EditText editTextUsername;
    private EditText editTextPassword;
    private LoginService loginService;
    /**
     * attemptLogin sets these from the text boxes and onLoginSuccess reads them later, so the
     * stored login is the one that was sent, even if the boxes changed in between.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loginService = new LoginService();

        editTextUsername = (EditText) findViewById(R.id.username);
        editTextPassword = (EditText) findViewById(R.id.password);
        Button buttonLogin = (Button) findViewById(R.id.login_button);
        Button buttonRegister = (Button) findViewById(R.id.toRegister);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go to the registration page
                Intent startRegisterActivity = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(startRegisterActivity);
                // Finishing here takes the login screen off the back stack, so going back from
                // registration does not return to it.
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Checks the fields in the order password, username, so focus lands on the first failing
     * field from the top.
     */
    private void attemptLogin() {
        // Reset errors.
        editTextUsername.setError(null);
        editTextPassword.setError(null);

        username = editTextUsername.getText().toString();
        password = editTextPassword.getText().toString();

        // Null means no check failed; the request is sent only if no check below assigns it.
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(getString(R.string.error_field_required));
            focusView = editTextPassword;
        } else if (!loginService.isPasswordValid(password)) {
            editTextPassword.setError(getString(R.string.error_invalid_password));
            focusView = editTextPassword;
        }

        if (TextUtils.isEmpty(username)) {
            editTextUsername.setError(getString(R.string.error_field_required));
            focusView = editTextUsername;
        } else if (!loginService.isUsernameValid(username)) {
            editTextUsername.setError(getString(R.string.error_invalid_username));
            focusView = editTextUsername;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // listen to SUCCESS, FAIL or an outdated version before the request is sent
            LocalBroadcastManager.getInstance(this).registerReceiver(onLoginSuccess, new IntentFilter("LoginSuccess"));
            LocalBroadcastManager.getInstance(this).registerReceiver(onLoginFail, new IntentFilter("LoginFailure"));
            LocalBroadcastManager.getInstance(this).registerReceiver(onVersionNotValid, new IntentFilter("VersionNotValid"));
            // Each attempt that passes the checks registers the receivers, and the receiver that
            // answers removes all three.
            loginService.doLogin(username, password);
        }
    }

    /**
     * Each of the three receivers calls this first, so one answer detaches all of them and the
     * other two do not react to a later broadcast of the same name.
     */
    private void unregisterLoginReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLoginSuccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLoginFail);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onVersionNotValid);
    }

    private BroadcastReceiver onLoginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterLoginReceivers();

            // The next start logs in with the stored login.
            SaveSharedPreference.setUserName(LoginActivity.this, username);
            SaveSharedPreference.setUserPassword(LoginActivity.this, password);
            ((Globals) getApplication()).setUserLoggedIn(username);

            // Calling finish after startActivity takes the login screen off the back stack, so
            // back from the room overview does not lead to the login form.
            Intent startRoomOverview = new Intent(LoginActivity.this, RoomOverviewActivity.class);
            startActivity(startRoomOverview);
            finish();
        }
    };

    private BroadcastReceiver onLoginFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterLoginReceivers();
            // The receivers are already gone, so the form stays open for a new attempt, which
            // registers them again.
            Toast.makeText(LoginActivity.this, "Login fehlgeschlagen. Bitte Eingaben prüfen!", Toast.LENGTH_SHORT).show();
        }
    };

    private BroadcastReceiver onVersionNotValid = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterLoginReceivers();
            // As with a failed login, the user stays on the form and the receivers are removed.
            Toast.makeText(LoginActivity.this, "Version ist veraltet. Update notwendig!", Toast.LENGTH_SHORT).show();
        }
    };
}
