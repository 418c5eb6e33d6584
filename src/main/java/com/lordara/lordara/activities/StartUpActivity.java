/*
 * Splash screen that waits for the websocket connection and then either logs in again with stored
 * credentials or sends the user to LoginActivity. The connection outcome arrives as "wsConnected"
 * or "wsConnectError", and either receiver removes both connection receivers. On connect with a
 * stored user name, it marks that user in Globals, registers receivers for "LoginSuccess",
 * "LoginFailure" and "VersionNotValid", and calls LoginService.doLogin after STARTUPSCREENTIME.
 * Success opens RoomOverviewActivity, failure opens LoginActivity, and each of them finishes the
 * splash. With no stored name, it opens LoginActivity after the same delay.
 */
package com.lordara.lordara.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.services.LoginService;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.SaveSharedPreference;

public class StartUpActivity extends AppCompatActivity {

    /**
     * The delay is in milliseconds, here 1.5 s, and is counted from the connect event; the login
     * call or the move to the login screen waits that long, so the splash stays up at least this
     * time after connecting.
     */
    final private int STARTUPSCREENTIME = 1500;

    private LoginService loginService;

    private TextView txtViewConnectionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        txtViewConnectionInfo = (TextView) findViewById(R.id.txtViewConnectionInfo);

        IntentFilter wsConnected = new IntentFilter("wsConnected");
        // Registered in onCreate, not onResume, so the connect event or its failure is caught from
        // the start. The first delivery removes both receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(onWebsocketConnected, wsConnected);
        LocalBroadcastManager.getInstance(this).registerReceiver(onWebsocketConnectError, new IntentFilter("wsConnectError"));

        // The service is used only inside the delayed runnable of onWebsocketConnected, which runs
        // well after onCreate has returned.
        loginService = new LoginService();
    }

    /**
     * Removes all three login receivers together; success and failure call it, but
     * onVersionNotValid does not.
     */
    private void unregisterLoginReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLoginSuccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLoginFail);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onVersionNotValid);
    }

    private BroadcastReceiver onLoginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The login receivers are removed together, so only the first login outcome
            // navigates.
            unregisterLoginReceivers();

            Intent startRoomOverview = new Intent(StartUpActivity.this, RoomOverviewActivity.class);
            startActivity(startRoomOverview);
            finish();
        }
    };

    /**
     * Shows a toast for the failed login, drops the login receivers, and replaces the splash with
     * LoginActivity so the user can enter credentials again.
     */
    private BroadcastReceiver onLoginFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(StartUpActivity.this, "Login fehlgeschlagen. Bitte Eingaben prüfen!", Toast.LENGTH_SHORT).show();
            unregisterLoginReceivers();
            Intent startLoginActivity = new Intent(StartUpActivity.this, LoginActivity.class);
            startActivity(startLoginActivity);
            finish();
        }
    };

    /**
     * Only shows a dialog. The login receivers stay registered and the splash stays open, and OK
     * just sets the status text and dismisses the dialog.
     */
    private BroadcastReceiver onVersionNotValid = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(StartUpActivity.this);
            alertDialog.setTitle("Du hast eine veraltete Version. Ein Update ist notwendig.");

            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            txtViewConnectionInfo.setText("Version ist veraltet. Update notwendig!");
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alertDialog.create();
            alert.show();

        }
    };

    private BroadcastReceiver onWebsocketConnectError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This splash stays on the failure; a new start connects again.
            LocalBroadcastManager.getInstance(StartUpActivity.this).unregisterReceiver(onWebsocketConnected);
            // Here "this" is the error receiver itself, so after one error neither connection
            // receiver fires again.
            LocalBroadcastManager.getInstance(StartUpActivity.this).unregisterReceiver(this);
            txtViewConnectionInfo.setText("Keine Verbindung zum Server möglich!");
        }
    };

    private BroadcastReceiver onWebsocketConnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both connection receivers are removed before any work, so a later connect or error
            // broadcast has no effect on this screen.
            LocalBroadcastManager.getInstance(StartUpActivity.this).unregisterReceiver(onWebsocketConnected);
            LocalBroadcastManager.getInstance(StartUpActivity.this).unregisterReceiver(onWebsocketConnectError);

            // A stored user name of non-zero length selects automatic login; otherwise the else
            // branch sends the user to the login screen.
            if (SaveSharedPreference.getUserName(StartUpActivity.this).length() != 0) {
                final String username = SaveSharedPreference.getUserName(StartUpActivity.this);
                ((Globals) getApplication()).setUserLoggedIn(username);

                // The login receivers are registered before the delayed doLogin call, so whichever
                // reply that call produces finds its receiver in place.
                IntentFilter success = new IntentFilter("LoginSuccess");
                LocalBroadcastManager.getInstance(StartUpActivity.this).registerReceiver(onLoginSuccess, success);
                IntentFilter failure = new IntentFilter("LoginFailure");
                LocalBroadcastManager.getInstance(StartUpActivity.this).registerReceiver(onLoginFail, failure);
                IntentFilter versionProof = new IntentFilter("VersionNotValid");
                LocalBroadcastManager.getInstance(StartUpActivity.this).registerReceiver(onVersionNotValid, versionProof);


                // A Handler created without arguments posts to the current thread's looper, and
                // here that is the main thread, so the runnable runs on the UI thread 1500 ms
                // later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The password is read from preferences when the runnable runs, not when
                        // the connect event arrived.
                        loginService.doLogin(username, SaveSharedPreference.getPrefUserPassword(StartUpActivity.this));
                    }
                }, STARTUPSCREENTIME);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent startLoginActivity = new Intent(StartUpActivity.this, LoginActivity.class);
                        startActivity(startLoginActivity);
                        finish();
                    }
                }, STARTUPSCREENTIME);
            }
        }
    };
}
