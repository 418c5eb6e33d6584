package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * One card: its colour, its number and whether the player may play it now.
 */
public class Card implements Serializable
{
    private String cardColor;
    private String cardNumber;
    private boolean isAllowedToPlay;

    public String getCardColor()
    {
        return cardColor;
    }

    public String getCardNumber()
    {
        return cardNumber;
    }

    public boolean isAllowedToPlay()
    {
        return isAllowedToPlay;
    }
}
