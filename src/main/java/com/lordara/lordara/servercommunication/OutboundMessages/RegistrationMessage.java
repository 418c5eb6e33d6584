/*
 * Bundles the sign-up data (username, password, its repetition, mail address and a terms flag)
 * into a private body built by the constructor. The body also carries an app-login flag that the
 * constructor always sets to true.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Registration Message which we send to the server!
public class RegistrationMessage {
    private RegistrationMessage.InnerClass Registration; //Body

    /**
     * Nothing is compared or validated here: password and passwordRepeat are stored separately
     * even when they differ, and null strings are kept as null.
     */
    public RegistrationMessage(String username, String password, String passwordRepeat, String mailaddress, int termsChecked) { //Konstruktor
        this.Registration = new InnerClass(username, password, passwordRepeat, mailaddress, termsChecked);
    }

    private class InnerClass { //Data
        private String username;
        private String password;
        private String passwordRepeat;
        private String mailaddress;
        /**
         * An int rather than a boolean, so the caller decides which number means the terms were
         * accepted; any value, including zero, is stored as given.
         */
        private int termsChecked;
        private boolean appLogin;

        public InnerClass(String username, String password, String passwordRepeat, String mailaddress, int termsChecked) {
            this.username = username;
            this.password = password;
            this.passwordRepeat = passwordRepeat;
            this.mailaddress = mailaddress;
            this.termsChecked = termsChecked;
            // Not a constructor parameter; it starts true for every registration body and changes
            // only if setAppLogin is called.
            appLogin = true;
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

        public String getPasswordRepeat() {
            return passwordRepeat;
        }

        public void setPasswordRepeat(String passwordRepeat) {
            this.passwordRepeat = passwordRepeat;
        }

        public String getMailaddress() {
            return mailaddress;
        }

        public void setMailaddress(String mailaddress) {
            this.mailaddress = mailaddress;
        }

        public int getTermsChecked() {
            return termsChecked;
        }

        public void setTermsChecked(int termsChecked) {
            this.termsChecked = termsChecked;
        }
    }
}
