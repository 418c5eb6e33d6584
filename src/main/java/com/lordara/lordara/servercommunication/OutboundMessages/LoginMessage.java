/*
 * Carries a username, password and app-login flag in a private body created in the constructor,
 * which also adds a fixed development-level string.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Login Message which we send to the server!
public class LoginMessage {
    private LoginMessage.InnerClass Login; //Body

    /**
     * Credentials are stored unchanged, with no null or empty check.
     */
    public LoginMessage(String username, String password, boolean appLogin) { //Konstruktor
        this.Login = new InnerClass(username, password, appLogin);
    }

    private class InnerClass { //Data
        private String username;
        private String password;
        private boolean appLogin;
        private String appDevelopmentLevel;

        public InnerClass(String username, String password, boolean appLogin) {
            this.username = username;
            this.password = password;
            this.appLogin = appLogin;
            // Set to the constant "BETA" for every login body; no parameter or setter can change
            // it, so each login message carries this same value.
            appDevelopmentLevel = "BETA";
        }

        public boolean isAppLogin() {
            return appLogin;
        }

        public void setAppLogin(boolean appLogin) {
            this.appLogin = appLogin;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
