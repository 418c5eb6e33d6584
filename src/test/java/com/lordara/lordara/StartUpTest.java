/*
 * Tests the splash screen's start: it connects to the server set in preferences and then, after a
 * 1.5 s delay on the main looper, opens login or the room overview depending on the stored login.
 * Other cases cover an address nobody listens on, a stored password the server rejects, and a
 * server expecting a different version, which shows a dialog and keeps the splash open.
 */
package com.lordara.lordara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lordara.lordara.activities.LoginActivity;
import com.lordara.lordara.activities.StartUpActivity;
import com.lordara.lordara.util.SaveSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends ServerTest {

    @Test
    public void withoutStoredLoginTheSplashOpensLoginAfterTheDelay() throws Exception {
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Right after setup, before any answer from the server, the splash shows its connecting
        // text.
        assertEquals("Verbinde mit dem Server ...", ((TextView) splash.findViewById(R.id.txtViewConnectionInfo)).getText().toString());
        awaitSplashDelay();
        // At 1400 ms past the queued delay nothing has started; the next 100 ms reach 1500 ms and
        // login starts.
        idleFor(1400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        next(splash, LoginActivity.class);
    }

    @Test
    public void anUnreachableServerIsShownAndTheNextStartConnects() throws Exception {
        // Binding port 0 picks a free port; closing it leaves an address where nothing listens.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SaveSharedPreference.setServerAddress(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + closed.getLocalPort());
        StartUpActivity failed = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Runs the failure handling queued on the main looper so the error text is set.
        idleFor(0);
        assertEquals("Keine Verbindung zum Server möglich!", text(failed, R.id.txtViewConnectionInfo));

        SaveSharedPreference.setServerAddress(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + server.getPort());
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        awaitSplashDelay();
        idleFor(1500);
        next(splash, LoginActivity.class);
        // The failed splash never moves on, even after a later splash connected.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void aStoredLoginLogsInAndOpensTheRoomOverview() throws Exception {
        // The test passes once loggedInOverview sees the room overview started.
        loggedInOverview("anna");
    }

    @Test
    public void aStoredLoginTheServerRejectsShowsWhyAndOpensLogin() throws Exception {
        StartUpActivity splash = startLoggedIn("emil").get();
        // emil is registered with PASSWORD, and the test expects the login sent after the delay to
        // carry this changed password and be refused.
        SaveSharedPreference.setUserPassword(RuntimeEnvironment.getApplication(), "wrong1");
        awaitSplashDelay();
        idleFor(1500);
        next(splash, LoginActivity.class);
        assertEquals("Login fehlgeschlagen. Bitte Eingaben prüfen!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerWantingAnotherVersionSaysSo() throws Exception {
        new Peer("fritz").close();
        // This server takes "RELEASE" where the per-test server takes "BETA", and the test expects
        // the app to be told its version is outdated.
        GameServer newer = new GameServer(new InetSocketAddress("127.0.0.1", 0), "RELEASE", 1);
        newer.startAndWait();
        try {
            SaveSharedPreference.setServerAddress(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + newer.getPort());
            SaveSharedPreference.setUserName(RuntimeEnvironment.getApplication(), "fritz");
            SaveSharedPreference.setUserPassword(RuntimeEnvironment.getApplication(), PASSWORD);
            StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            awaitSplashDelay();
            idleFor(1500);
            waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Du hast eine veraltete Version. Ein Update ist notwendig.", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(0);
            assertEquals("Version ist veraltet. Update notwendig!", ((TextView) splash.findViewById(R.id.txtViewConnectionInfo)).getText().toString());
            // Confirming the dialog only changes the splash text; no other screen opens.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // This extra server is stopped here because the shared teardown stops only the server
            // field.
            newer.stop(1000);
        }
    }
}
