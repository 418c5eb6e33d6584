/*
 * Bundles one player's in-game state. It holds the Player, an active flag, a role string, a Card
 * array with a separate count, the current and last played cards with their indices, two call
 * flags, an expel permission, a team name and an ExpelTeam. All fourteen values come through the
 * single constructor and can be changed one by one through setters. Nothing keeps related fields
 * consistent with each other.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

public class PlayerRole implements Serializable
{
    private Player player;
    private boolean isActivePlayer;
    private String role;
    /**
     * The array is stored and returned by reference, so changes made through getCards, or by
     * whoever supplied the array, show up here.
     */
    private Card[] cards;
    /**
     * Kept separately from cards and never derived from cards.length, so both must be updated
     * together when the hand changes.
     */
    private int countCards;
    private Card currentPlayedCard;
    /**
     * Boxed Integer rather than int, so unlike countCards this index can be null. Assigning a null
     * result of getCurrentPlayedCardIndex to an int throws NullPointerException on unboxing.
     */
    private Integer currentPlayedCardIndex;
    private Card lastPlayedCard;
    private Integer lastPlayedCardIndex;
    private boolean callsCardColor;
    private boolean callsCardNumber;
    private String teamName;
    private ExpelTeam expelTeam;
    private boolean isAllowedToExpel;

    /**
     * The parameter order differs from the field order, because isAllowedToExpel comes before
     * teamName and expelTeam. callsCardColor, callsCardNumber and isAllowedToExpel are three
     * adjacent booleans, so swapping them still compiles. This constructor also removes the
     * implicit no-argument one.
     */
    public PlayerRole(Player player, boolean isActivePlayer, String role, Card[] cards, int countCards, Card currentPlayedCard, Integer currentPlayedCardIndex, Card lastPlayedCard, Integer lastPlayedCardIndex, boolean callsCardColor, boolean callsCardNumber, boolean isAllowedToExpel,String teamName, ExpelTeam expelTeam)
    {
        this.player = player;
        this.isActivePlayer = isActivePlayer;
        this.role = role;
        this.cards = cards;
        this.countCards = countCards;
        this.currentPlayedCard = currentPlayedCard;
        this.currentPlayedCardIndex = currentPlayedCardIndex;
        this.lastPlayedCard = lastPlayedCard;
        this.lastPlayedCardIndex = lastPlayedCardIndex;
        this.callsCardColor = callsCardColor;
        this.callsCardNumber = callsCardNumber;
        this.isAllowedToExpel = isAllowedToExpel;
        this.teamName = teamName;
        this.expelTeam = expelTeam;
    }

    public boolean isAllowedToExpel()
    {
        return isAllowedToExpel;
    }

    public void setAllowedToExpel(boolean allowedToExpel)
    {
        isAllowedToExpel = allowedToExpel;
    }

    public Player getPlayer()
    {
        return player;
    }

    public void setPlayer(Player player)
    {
        this.player = player;
    }

    public boolean isActivePlayer()
    {
        return isActivePlayer;
    }

    public void setActivePlayer(boolean activePlayer)
    {
        isActivePlayer = activePlayer;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public Card[] getCards()
    {
        return cards;
    }

    public void setCards(Card[] cards)
    {
        this.cards = cards;
    }

    public int getCountCards()
    {
        return countCards;
    }

    public void setCountCards(int countCards)
    {
        this.countCards = countCards;
    }

    public Card getCurrentPlayedCard()
    {
        return currentPlayedCard;
    }

    public void setCurrentPlayedCard(Card currentPlayedCard)
    {
        this.currentPlayedCard = currentPlayedCard;
    }

    public Integer getCurrentPlayedCardIndex()
    {
        return currentPlayedCardIndex;
    }

    public void setCurrentPlayedCardIndex(Integer currentPlayedCardIndex)
    {
        this.currentPlayedCardIndex = currentPlayedCardIndex;
    }

    public Card getLastPlayedCard()
    {
        return lastPlayedCard;
    }

    public void setLastPlayedCard(Card lastPlayedCard)
    {
        this.lastPlayedCard = lastPlayedCard;
    }

    public Integer getLastPlayedCardIndex()
    {
        return lastPlayedCardIndex;
    }

    public void setLastPlayedCardIndex(Integer lastPlayedCardIndex)
    {
        this.lastPlayedCardIndex = lastPlayedCardIndex;
    }

    public boolean isCallsCardColor()
    {
        return callsCardColor;
    }

    public void setCallsCardColor(boolean callsCardColor)
    {
        this.callsCardColor = callsCardColor;
    }

    public boolean isCallsCardNumber()
    {
        return callsCardNumber;
    }

    public void setCallsCardNumber(boolean callsCardNumber)
    {
        this.callsCardNumber = callsCardNumber;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public ExpelTeam getExpelTeam() {
        return expelTeam;
    }

    public void setExpelTeam(ExpelTeam expelTeam) {
        this.expelTeam = expelTeam;
    }
}
