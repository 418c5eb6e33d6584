/*
 * Wraps a list of ChatMessage objects in a Serializable holder. No constructor creates the list,
 * so getChatMessageArray returns null until setChatMessageArray stores one.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ChatMessage;

import java.io.Serializable;
import java.util.List;

public class ChatMessageArray implements Serializable
{

    private List<ChatMessage> ChatMessageArray;

    public List<ChatMessage> getChatMessageArray()
    {
        return ChatMessageArray;
    }

    public void setChatMessageArray(List<ChatMessage> chatMessageArray)
    {
        ChatMessageArray = chatMessageArray;
    }
}
