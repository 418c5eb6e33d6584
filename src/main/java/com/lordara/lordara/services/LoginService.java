package com.lordara.lordara.services;

import android.util.Patterns;

import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LoginMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.RegistrationMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

/**
 * Service zum senden von Login-relevanten Aktionen an den Server, sowie zum validieren von Anmeldedaten
 */

public class LoginService {

    private WebSocketHandler ws = WebSocketHandler.getInstance();

    /**
     * Methode zum senden der Loginanfrage an den Server
     */
    public void doLogin(String username, String password)
    {
        LoginMessage msg = new LoginMessage(username, password, true);
        GeneralMessage g = new GeneralMessage("Login", msg);
        ws.sendWSMessage(g);
    }

    /**
     * Methode zum senden des Abmeldevorgangs an den Server
     */
    public void doLogout(){
        GeneralMessage g = new GeneralMessage("Logout", null);
        ws.sendWSMessage(g);

    }

    /**
     * Methode zum senden der Registrierungsdaten an den Server
     */
    public void registerAccount(String username, String password, String passwordConfirm, String mail, int code)
    {
        // The password and its confirmation are both sent as given, and they are not compared
        // here.
        GeneralMessage g = new GeneralMessage("Registration", new RegistrationMessage(username, password, passwordConfirm, mail, code));
        ws.sendWSMessage(g);
    }

    /**
     * Methode zum verifizieren des Nutzernamens
     */
    public boolean isUsernameValid(String usernameText)
    {
        // The whole name must be 4 to 10 word characters, so "abc" fails and "abc_1" passes;
        // "robot" is rejected in any letter case. A null name throws.
        return usernameText.matches("[\\w]{4,10}") && !usernameText.equalsIgnoreCase("ROBOT");
    }

    /**
     * Methode zum verifizieren des Passworts
     */
    public boolean isPasswordValid(String passwordText)
    {
        // Allows any 5 to 100 characters, but "." does not match line breaks, so a password
        // containing a newline fails.
        return passwordText.matches(".{5,100}");
    }

    /**
     * Methode zum verifizieren der Mailadresse
     */
    public boolean isEmailValid(String emailText)
    {
        // Uses Android's built-in email pattern, and the whole string must match it.
        return Patterns.EMAIL_ADDRESS.matcher(emailText).matches();
    }


}
