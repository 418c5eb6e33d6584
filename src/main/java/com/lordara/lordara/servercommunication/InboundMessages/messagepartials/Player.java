package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * A player as the server names it: its id and its name.
 */
public class Player implements Serializable
{
    private int id;
    private String name;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
