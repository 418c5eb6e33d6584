/*
 * Pairs an action string with an arbitrary payload object; both are stored as given, and the class
 * has no getters.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

public class GeneralMessage {
    private String action;
    private Object data;

    public GeneralMessage(String action, Object msg) { //Konstruktor
        this.action = action;
        this.data = msg;
    }
}
