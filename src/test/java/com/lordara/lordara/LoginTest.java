/*
 * Tests the login screen against the server: a correct login opens the room overview and stores
 * the credentials, a wrong password shows a toast and stays, invalid input is rejected before
 * anything is sent, and the register button opens registration. Creating and closing a Peer first
 * gives the server an account with that name and PASSWORD to log in with.
 */
package com.lordara.lordara;

import android.widget.EditText;

import com.lordara.lordara.activities.LoginActivity;
import com.lordara.lordara.activities.RegisterActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.SaveSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    /**
     * Builds a fresh, fully set-up login activity, fills both fields and clicks login; the caller
     * uses the returned activity to inspect field errors and started intents.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void aRegisteredUserLogsInAndTheLoginIsKept() throws Exception {
        new Peer("bert").close();
        next(login("bert", PASSWORD), RoomOverviewActivity.class);
        // Both the name and the password are kept in shared preferences, and the application
        // object records the logged-in user.
        assertEquals("bert", SaveSharedPreference.getUserName(RuntimeEnvironment.getApplication()));
        assertEquals(PASSWORD, SaveSharedPreference.getPrefUserPassword(RuntimeEnvironment.getApplication()));
        assertEquals("bert", ((Globals) RuntimeEnvironment.getApplication()).getUserLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsWhyAndStays() throws Exception {
        new Peer("bert").close();
        LoginActivity login = login("bert", "wrong1");
        // The toast follows the server's reply, so it is waited for rather than read at once.
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login fehlgeschlagen. Bitte Eingaben prüfen!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeSending() throws Exception {
        // Empty fields get the required-field error on both; the name and password on the next
        // login get the invalid-name and invalid-password errors.
        LoginActivity login = login("", "");
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.username)).getError().toString());
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.password)).getError().toString());
        login = login("robot", "abc");
        assertEquals(login.getString(R.string.error_invalid_username), ((EditText) login.findViewById(R.id.username)).getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        // Sleeping and idling give any request sent by mistake time to be answered, so the null
        // toast and null intent show that nothing reached the server.
        Thread.sleep(300);
        idleFor(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRegisterButtonOpensRegistration() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.toRegister).performClick();
        next(login, RegisterActivity.class);
    }
}
