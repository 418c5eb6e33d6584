package com.lordara.lordara.util;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

/**
 * Holds global (per session) settings
 */
public class Globals extends MultiDexApplication {

    /**
     * Stays null until setUserLoggedIn is called.
     */
    private String userLoggedIn;

    public String getUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(String user) {
        userLoggedIn = user;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run right after super.attachBaseContext, before any class from a secondary dex file
        // gets loaded.
        MultiDex.install(this);
    }
}
