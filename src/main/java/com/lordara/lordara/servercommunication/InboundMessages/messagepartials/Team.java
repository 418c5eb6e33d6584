/*
 * Holds a team's PlayerRole array with two flags: whether the client's player belongs to it and
 * whether it is full. There is no constructor, so the array starts null and both flags start
 * false.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

public class Team implements Serializable
{

    private PlayerRole[] playerRoles;
    private boolean isClientPlayerInTeam;
    /**
     * Stored rather than derived from playerRoles, so it is true only after setTeamFull(true) has
     * been called.
     */
    private boolean isTeamFull;

    public PlayerRole[] getPlayerRoles()
    {
        return playerRoles;
    }

    public void setPlayerRoles(PlayerRole[] playerRoles)
    {
        this.playerRoles = playerRoles;
    }

    public boolean isClientPlayerInTeam()
    {
        return isClientPlayerInTeam;
    }

    public void setClientPlayerInTeam(boolean clientPlayerInTeam)
    {
        isClientPlayerInTeam = clientPlayerInTeam;
    }

    public boolean isTeamFull()
    {
        return isTeamFull;
    }

    public void setTeamFull(boolean teamFull)
    {
        isTeamFull = teamFull;
    }
}
