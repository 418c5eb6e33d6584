/*
 * Wraps the app's default SharedPreferences with a getter and setter for each stored value: the
 * user name and password written after a successful login, and the server address edited in the
 * settings. Each setter writes with apply(), which updates the in-memory values at once and saves
 * them to disk in the background.
 */
package com.lordara.lordara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the stored login and the game server's address in the default SharedPreferences.
 */
public class SaveSharedPreference {

    static final String PREF_USER_NAME = "username";
    static final String PREF_USER_PASSWORD = "password";
    static final String PREF_SERVER_ADDRESS = "serverAddress";
    public static final String DEFAULT_SERVER_ADDRESS = "wss://game-server.example:8443/websocket";

    /**
     * Every accessor goes through here, so all three keys live in the single default preferences
     * file of the context's package.
     */
    static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setUserName(Context ctx, String userName) {
        getSharedPreferences(ctx).edit().putString(PREF_USER_NAME, userName).apply();
    }

    /**
     * An unset name reads as "".
     */
    public static String getUserName(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_USER_NAME, "");
    }

    public static void setUserPassword(Context ctx, String password) {
        getSharedPreferences(ctx).edit().putString(PREF_USER_PASSWORD, password).apply();
    }

    public static String getPrefUserPassword(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_USER_PASSWORD, "");
    }

    public static void setServerAddress(Context ctx, String address) {
        getSharedPreferences(ctx).edit().putString(PREF_SERVER_ADDRESS, address).apply();
    }

    public static String getServerAddress(Context ctx) {
        // Falls back to the built-in address only while no address has ever been saved; a saved
        // value is returned as is.
        return getSharedPreferences(ctx).getString(PREF_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
    }
}
