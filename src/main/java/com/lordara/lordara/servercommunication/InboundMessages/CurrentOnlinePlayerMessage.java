package com.lordara.lordara.servercommunication.InboundMessages;

import java.io.Serializable;
import java.util.List;

/**
 * The names of the players logged in now.
 */
public class CurrentOnlinePlayerMessage implements Serializable
{
    private List<String> Names;

    public List<String> getNames()
    {
        return Names;
    }
}
