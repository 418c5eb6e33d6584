package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * One row of the ranking. wonGames is text, as the list shows it as it comes.
 */
public class Rank implements Serializable
{
    private String name;
    private String wonGames;

    public String getName()
    {
        return name;
    }

    public String getWonGames()
    {
        return wonGames;
    }
}
