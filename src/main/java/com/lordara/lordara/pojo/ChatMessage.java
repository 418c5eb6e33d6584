package com.lordara.lordara.pojo;

/**
 * One row of the chat list. own is true for a message of the logged-in user, shown on the right
 * side of the list.
 */
public class ChatMessage {
    public boolean own;
    public String author;
    public String message;

    public ChatMessage(boolean own, String author, String message) {
        this.own = own;
        this.author = author;
        this.message = message;
    }
}
