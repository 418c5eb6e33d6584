/*
 * Sends room and team actions to the server. Each method wraps its arguments in a typed message
 * inside a GeneralMessage tagged with the action name and hands it to the shared WebSocketHandler
 * singleton. No method returns a result. The class also starts and pauses the periodic room-list
 * refresh by delegating to the handler.
 */
package com.lordara.lordara.services;

import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterTeamMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LeaveRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LeaveTeamMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

public class RoomService {
    private WebSocketHandler ws = WebSocketHandler.getInstance();

    public void enterRoom(int selectedRoomID, String password){
        GeneralMessage msg = new GeneralMessage("EnterRoom", new EnterRoomMessage(selectedRoomID, password));
        ws.sendWSMessage(msg);
    }

    public void leaveRoom(int selectedRoomID){
        GeneralMessage msg = new GeneralMessage("LeaveRoom", new LeaveRoomMessage(selectedRoomID));
        ws.sendWSMessage(msg);
    }

    public void enterTeam(int selectedRoomID, int teamNumber){
        GeneralMessage msg = new GeneralMessage("EnterTeam", new EnterTeamMessage(selectedRoomID, teamNumber));
        ws.sendWSMessage(msg);
    }

    /**
     * The team number is sent along with the room ID, as in enterTeam.
     */
    public void leaveTeam(int selectedRoomID, int teamNumber){
        GeneralMessage msg = new GeneralMessage("LeaveTeam", new LeaveTeamMessage(selectedRoomID, teamNumber));
        ws.sendWSMessage(msg);
    }

    public void createRoom(String roomName, String password, int roomSize, int maxPoints){
        GeneralMessage msg = new GeneralMessage("CreateRoom", new CreateRoomMessage(roomName ,password, roomSize, maxPoints));
        ws.sendWSMessage(msg);
    }

    /**
     * The handler holds the refresh task; this class keeps no task state of its own.
     */
    public void startRefreshRoomsTask()
    {
        ws.startRefreshRoomsTask();
    }

    /**
     * Pausing is also left to the handler, which decides how the running task is stopped.
     */
    public void pauseRefreshRoomsTask()
    {
        ws.pauseRefreshRoomsTask();
    }
}
