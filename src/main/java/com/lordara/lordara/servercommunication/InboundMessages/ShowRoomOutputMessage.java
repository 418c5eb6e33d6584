/*
 * Pairs a list of Room entries with a CurrentOnlinePlayerMessage in one Serializable object. Both
 * are returned by reference, so changes made through the getters affect this instance.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Room;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowRoomOutputMessage implements Serializable
{
    private CurrentOnlinePlayerMessage CurrentOnlinePlayers;
    private List<Room> RoomArray;

    /**
     * Only the room list is set here, to an empty ArrayList, so a message with no rooms reads as
     * empty rather than null. CurrentOnlinePlayers stays null until it is set.
     */
    public ShowRoomOutputMessage()
    {
        RoomArray = new ArrayList<>();
    }

    public List<Room> getRoomArray()
    {
        return RoomArray;
    }

    public void setRoomArray(List<Room> roomArray)
    {
        RoomArray = roomArray;
    }

    public CurrentOnlinePlayerMessage getCurrentOnlinePlayers()
    {
        return CurrentOnlinePlayers;
    }

    public void setCurrentOnlinePlayers(CurrentOnlinePlayerMessage currentOnlinePlayers)
    {
        CurrentOnlinePlayers = currentOnlinePlayers;
    }
}
