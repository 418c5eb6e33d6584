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

    /**
     * The running application, so that objects made with new (WebSocketHandler) get a context.
     */
    private static Globals instance;

    public static Globals getInstance() {
        return instance;
    }

    public String getUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(String user) {
        userLoggedIn = user;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // Must run right after super.attachBaseContext, before any class from a secondary dex file
        // gets loaded.
        MultiDex.install(this);
    }
}
