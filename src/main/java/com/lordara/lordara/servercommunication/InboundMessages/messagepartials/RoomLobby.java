package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;
import java.util.List;

/**
 * A room's lobby: the room, its observers (players in no team) and both teams.
 */
public class RoomLobby implements Serializable
{
    private Room room;
    private List<PlayerRole> playerRoles;
    private Team teamA;
    private Team teamB;

    public Room getRoom()
    {
        return room;
    }

    public List<PlayerRole> getPlayerRoles()
    {
        return playerRoles;
    }

    public Team getTeamA()
    {
        return teamA;
    }

    public Team getTeamB()
    {
        return teamB;
    }
}
