/*
 * Describes one room as a Serializable value. It holds an id, a name, the member names of two
 * teams as String arrays, limits for players and points, the current player count and a password
 * flag. The eight-argument constructor sets every field, and getters and setters expose them one
 * by one.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

public class Room implements Serializable
{
    private int id;
    private String name;
    private String[] teamA;
    private String[] teamB;
    private int maxPlayerAmount;
    private int maxPointsInGame;
    /**
     * Held as its own number and not computed from the team arrays. With two names in teamA and
     * one in teamB it could still read 5 unless the sender keeps them in line.
     */
    private int currentPlayerAmount;
    private boolean isPasswordProtected;

    /**
     * Arguments are stored as given, and the team arrays are kept by reference. No range or
     * consistency check is made, so maxPlayerAmount may, for example, be smaller than
     * currentPlayerAmount.
     */
    public Room(int id, String name, String[] teamA, String[] teamB, int maxPlayerAmount, int maxPointsInGame, int currentPlayerAmount, boolean isPasswordProtected)
    {
        this.id = id;
        this.name = name;
        this.teamA = teamA;
        this.teamB = teamB;
        this.maxPlayerAmount = maxPlayerAmount;
        this.maxPointsInGame = maxPointsInGame;
        this.currentPlayerAmount = currentPlayerAmount;
        this.isPasswordProtected = isPasswordProtected;
    }

    public int getId() { return id; }

    public void setId(int value) { this.id = value; }

    public String getName() { return name; }

    public void setName(String value) { this.name = value; }

    public String[] getTeamA()
    {
        return teamA;
    }

    public void setTeamA(String[] teamA)
    {
        this.teamA = teamA;
    }

    public String[] getTeamB()
    {
        return teamB;
    }

    public void setTeamB(String[] teamB)
    {
        this.teamB = teamB;
    }

    public int getMaxPlayerAmount()
    {
        return maxPlayerAmount;
    }

    public void setMaxPlayerAmount(int maxPlayerAmount)
    {
        this.maxPlayerAmount = maxPlayerAmount;
    }

    public int getMaxPointsInGame()
    {
        return maxPointsInGame;
    }

    public void setMaxPointsInGame(int maxPointsInGame)
    {
        this.maxPointsInGame = maxPointsInGame;
    }

    public int getCurrentPlayerAmount()
    {
        return currentPlayerAmount;
    }

    public void setCurrentPlayerAmount(int currentPlayerAmount)
    {
        this.currentPlayerAmount = currentPlayerAmount;
    }

    public boolean isPasswordProtected()
    {
        return isPasswordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected)
    {
        isPasswordProtected = passwordProtected;
    }
}
