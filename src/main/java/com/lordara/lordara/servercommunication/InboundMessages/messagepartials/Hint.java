package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * A hint of another player: the player's id and the hint type (max, belli, spitz, haube, schlag,
 * nichts).
 */
public class Hint implements Serializable
{
    private int playerId;
    private String hintType;

    public int getPlayerId()
    {
        return playerId;
    }

    public String getHintType()
    {
        return hintType;
    }
}
