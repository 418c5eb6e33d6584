/*
 * Holds one room's game state as read from a server message: the called number and colour, the
 * current stake and, for each team, tricks, points and won games. The class has only getters, so
 * nothing in it changes these values after they are read in.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;
import java.util.List;

/**
 * The table of one room. Role 0 is the receiving player, the others follow in seat order.
 */
public class Game implements Serializable
{
    private int roomId;
    private List<PlayerRole> playerRoles;
    private String calledNumber;
    private String calledColor;
    private int currentStake;
    /**
     * Each counter comes once per team; tricks count within the current hand, points across hands
     * and won games across games.
     */
    private int tricksTeamA;
    private int tricksTeamB;
    private int pointsTeamA;
    private int pointsTeamB;
    private int wonGamesTeamA;
    private int wonGamesTeamB;

    public int getRoomId()
    {
        return roomId;
    }

    public List<PlayerRole> getPlayerRoles()
    {
        return playerRoles;
    }

    public String getCalledNumber()
    {
        return calledNumber;
    }

    public String getCalledColor()
    {
        return calledColor;
    }

    public int getCurrentStake()
    {
        return currentStake;
    }

    public int getTricksTeamA()
    {
        return tricksTeamA;
    }

    public int getTricksTeamB()
    {
        return tricksTeamB;
    }

    public int getPointsTeamA()
    {
        return pointsTeamA;
    }

    public int getPointsTeamB()
    {
        return pointsTeamB;
    }

    public int getWonGamesTeamA()
    {
        return wonGamesTeamA;
    }

    public int getWonGamesTeamB()
    {
        return wonGamesTeamB;
    }
}
