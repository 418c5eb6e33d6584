package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * The phase of the hand: CutCards, CallNumber, CallColor or PlayCard.
 */
public class GameState implements Serializable
{
    private String gameState;

    public String getGameState()
    {
        return gameState;
    }
}
