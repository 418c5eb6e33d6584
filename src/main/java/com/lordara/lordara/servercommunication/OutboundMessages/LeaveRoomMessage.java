package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Leave Room Message which we send to the server!
public class LeaveRoomMessage {
    private LeaveRoomMessage.InnerClass LeaveRoom; //Body

    public LeaveRoomMessage(int roomId) { //Konstruktor
        LeaveRoom = new InnerClass(roomId);
    }

    private class InnerClass {
        private int roomId;

        public InnerClass(int roomId) {
            this.roomId = roomId;
        }
    }
}
