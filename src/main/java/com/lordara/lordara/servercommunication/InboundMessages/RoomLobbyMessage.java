/*
 * Serializable holder for one RoomLobby. No constructor is declared, so the field stays null until
 * setRoomLobby stores a reference.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.RoomLobby;

import java.io.Serializable;

public class RoomLobbyMessage implements Serializable
{

    private RoomLobby RoomLobby;


    public RoomLobby getRoomLobby()
    {
        return RoomLobby;
    }

    public void setRoomLobby(RoomLobby roomlobby)
    {
        RoomLobby = roomlobby;
    }
}
