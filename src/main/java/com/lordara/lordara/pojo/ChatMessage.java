package com.lordara.lordara.pojo;

/**
 * One row of the chat list. left is true for a message of the logged-in user, who is shown on
 * the right side of the list.
 */
public class ChatMessage {
    public boolean left;
    public String author;
    public String message;

    public ChatMessage(boolean left, String author, String message) {
        this.left = left;
        this.author = author;
        this.message = message;
    }
}
