/*
 * Tests the registration screen: local field checks, the terms checkbox, the server's answer for a
 * taken name, and the terms link. submit builds the activity only when register is null and keeps
 * it in the screen and register fields, so several submissions in one test act on the same form;
 * setting register to null makes the next call build a new one.
 */
package com.lordara.lordara;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordara.lordara.activities.LoginActivity;
import com.lordara.lordara.activities.RegisterActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.LoginMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ServerTest {

    /**
     * Kept so a test can drive the lifecycle of the current register activity.
     */
    private ActivityController<RegisterActivity> screen;
    private RegisterActivity register;

    /**
     * Fills every field, sets the terms box, clicks register and returns the first error found on
     * the name, email and password fields, in that order; null means none of them shows an error.
     */
    private String submit(String name, String mail, String password, String repeat, boolean terms) {
        if (register == null) {
            screen = Robolectric.buildActivity(RegisterActivity.class).setup();
            register = screen.get();
        }
        ((EditText) register.findViewById(R.id.username)).setText(name);
        ((EditText) register.findViewById(R.id.email)).setText(mail);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.passwordRepeat)).setText(repeat);
        ((CheckBox) register.findViewById(R.id.checkBoxTermsChecked)).setChecked(terms);
        register.findViewById(R.id.register_button).performClick();
        // The repeat field isn't checked here, because a mismatched repeat is reported on the
        // password field.
        for (int id : new int[]{R.id.username, R.id.email, R.id.password}) {
            CharSequence error = ((EditText) register.findViewById(id)).getError();
            if (error != null) {
                return error.toString();
            }
        }
        return null;
    }

    @Test
    public void goodFieldsWithTermsTickedOpenTheRoomOverview() throws Exception {
        // Valid fields with the terms ticked pass the local checks, and the server's acceptance
        // opens the overview.
        assertNull(submit("greta", "greta@example.org", PASSWORD, PASSWORD, true));
        next(register, RoomOverviewActivity.class);
    }

    @Test
    public void eachFieldCheckShowsItsErrorOnItsField() {
        // Each call changes one field of an otherwise valid set, so the asserted error belongs to
        // that field alone; the same activity serves all calls.
        submit("", "greta@example.org", PASSWORD, PASSWORD, true);
        assertEquals(register.getString(R.string.error_field_required), ((EditText) register.findViewById(R.id.username)).getError().toString());
        submit("gr eta", "greta@example.org", PASSWORD, PASSWORD, true);
        assertEquals(register.getString(R.string.error_invalid_username), ((EditText) register.findViewById(R.id.username)).getError().toString());
        submit("greta", "greta.example.org", PASSWORD, PASSWORD, true);
        assertEquals(register.getString(R.string.error_invalid_email), ((EditText) register.findViewById(R.id.email)).getError().toString());
        submit("greta", "greta@example.org", "abc", "abc", true);
        assertEquals(register.getString(R.string.error_invalid_password), ((EditText) register.findViewById(R.id.password)).getError().toString());
        // A repeat that differs from the password puts the mismatch error on the password field.
        submit("greta", "greta@example.org", PASSWORD, "secret2", true);
        assertEquals(register.getString(R.string.error_different_passwords), ((EditText) register.findViewById(R.id.password)).getError().toString());
        submit("greta", "greta@example.org", "", "", true);
        assertEquals(register.getString(R.string.error_field_required), ((EditText) register.findViewById(R.id.password)).getError().toString());
    }

    @Test
    public void termsNotTickedShowTheToastAndSendNothing() throws Exception {
        // No field shows an error, yet the unticked box stops the submission with a toast.
        assertNull(submit("hanna", "hanna@example.org", PASSWORD, PASSWORD, false));
        assertEquals("AGBs müssen akzeptiert werden", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        idleFor(100);
        assertNull(shadowOf(register).getNextStartedActivity());
        Peer other = new Peer("ida");
        // A separate login with the same name returns LoginNotValid, showing that no account was
        // created.
        assertEquals("LoginNotValid", other.send("Login", new LoginMessage("hanna", PASSWORD, true)));
        other.close();
    }

    @Test
    public void aNameAlreadyTakenShowsTheServersMessageOncePerTry() throws Exception {
        // A peer with this name is created first, so the name is already taken.
        new Peer("greta").close();
        assertNull(submit("greta", "greta@example.org", PASSWORD, PASSWORD, true));
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Der Benutzername ist schon vergeben.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        // a second try, then a try on a register screen opened anew from the login screen
        submit("greta", "greta@example.org", PASSWORD, PASSWORD, true);
        // The waits use at-least counts because the toast count only grows.
        waitFor("second toast", () -> ShadowToast.shownToastCount() >= 2);
        register.findViewById(R.id.backToLogin).performClick();
        next(register, LoginActivity.class);
        // Destroying the old screen and clearing register makes submit build a new activity, which
        // checks that a screen opened anew also shows a single toast.
        screen.pause().stop().destroy();
        register = null;
        submit("greta", "greta@example.org", PASSWORD, PASSWORD, true);
        waitFor("third toast", () -> ShadowToast.shownToastCount() >= 3);
        settle();
        // Exactly three toasts for three tries: each try shows the server's message once, with no
        // repeats for earlier screens or earlier answers.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        // Submitting empty fields only serves to create the activity, whose link is then clicked.
        submit("", "", "", "", false);
        register.findViewById(R.id.txtViewAGBaccepted).performClick();
        Intent view = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://appsite.example/termsofuse.html", view.getDataString());
    }
}
