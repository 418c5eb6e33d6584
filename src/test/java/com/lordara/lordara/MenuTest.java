/*
 * Each test logs in through loggedInOverview, picks a menu item through the Robolectric shadow and
 * checks the activity that follows, the stored preferences or the started intent. The logout test
 * also checks the server side through a second peer and then starts over from the splash screen.
 */
package com.lordara.lordara;

import android.content.Intent;
import android.widget.EditText;

import com.lordara.lordara.activities.LoginActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.activities.SettingsActivity;
import com.lordara.lordara.activities.StartUpActivity;
import com.lordara.lordara.servercommunication.WebSocketHandler;
import com.lordara.lordara.util.SaveSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The room overview's menu: logout, settings and the game instructions. */
public class MenuTest extends ServerTest {

    @Test
    public void logoutReachesTheServerBlanksTheLoginAndOpensLogin() throws Exception {
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("dora");
        shadowOf(overview.get()).clickMenuItem(R.id.action_logout);
        // the system pauses the finished screen before the server's answer is handled
        overview.pause().stop().destroy();
        // Logout must set the stored name and password to empty strings, not only open the login
        // screen.
        next(overview.get(), LoginActivity.class);
        assertEquals("", SaveSharedPreference.getUserName(RuntimeEnvironment.getApplication()));
        assertEquals("", SaveSharedPreference.getPrefUserPassword(RuntimeEnvironment.getApplication()));
        // A fresh peer asks for the room list, in which the logged-out user must no longer appear.
        Peer other = new Peer("ernst");
        other.post("UpdateRoomOutput", null);
        assertFalse(other.await("ShowRoomOutput").toString().contains("dora"));
        other.close();

        // Clearing the handler's static instance by reflection makes the splash screen start
        // without the earlier connection; with blanked credentials it is expected to open login
        // after its delay.
        setStatic(WebSocketHandler.class, "instance", null);
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        awaitSplashDelay();
        idleFor(1500);
        next(splash, LoginActivity.class);
    }

    @Test
    public void settingsShowAndKeepTheServerAddress() throws Exception {
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("dora");
        shadowOf(overview.get()).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(overview.get(), SettingsActivity.class).get();
        EditText address = (EditText) settings.findViewById(R.id.idEditTextServerAddress);
        // The settings screen shows the test server's address, built from its port.
        assertEquals("ws://127.0.0.1:" + server.getPort(), address.getText().toString());
        address.setText("ws://127.0.0.1:9");
        // Saving writes the edited address straight to shared preferences.
        settings.findViewById(R.id.idButtonSaveSettings).performClick();
        assertEquals("ws://127.0.0.1:9", SaveSharedPreference.getServerAddress(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void gameInstructionsOpenTheirAddress() throws Exception {
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("dora");
        shadowOf(overview.get()).clickMenuItem(R.id.action_gameinstructions);
        // The item starts an external VIEW intent, so it is read from the shadow's started intents
        // rather than from a new activity.
        Intent view = shadowOf(overview.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cardgame.example/rules.html", view.getDataString());
    }
}
