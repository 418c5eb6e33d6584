package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * One chat line: who wrote it and what.
 */
public class ChatMessage implements Serializable
{
    private String author;
    private String message;

    public String getAuthor()
    {
        return author;
    }

    public String getMessage()
    {
        return message;
    }
}
