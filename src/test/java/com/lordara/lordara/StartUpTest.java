package com.lordara.lordara;

import android.app.AlertDialog;
import android.widget.TextView;

import com.lordara.lordara.activities.LoginActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.activities.StartUpActivity;
import com.lordara.lordara.util.SaveSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends ServerTest {

    @Test
    public void withoutStoredLoginTheSplashOpensLogin() throws Exception {
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals("Verbinde mit dem Server ...", ((TextView) splash.findViewById(R.id.txtViewConnectionInfo)).getText().toString());
        awaitSplashDelay();
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1500);
        next(splash, LoginActivity.class);
    }

    @Test
    public void aStoredLoginLogsInAndOpensTheRoomOverview() throws Exception {
        StartUpActivity splash = startLoggedIn("anna").get();
        awaitSplashDelay();
        idleFor(1500);
        next(splash, RoomOverviewActivity.class);
    }
}
