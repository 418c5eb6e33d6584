package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Refresh Game Message which we send to the server!
public class RefreshGameMessage {
    private RefreshGameMessage.InnerClass RefreshGame; //Body

    public RefreshGameMessage(int roomId) { //Konstruktor
        RefreshGame = new InnerClass(roomId);
    }

    private class InnerClass {
        private int roomId;

        public InnerClass(int roomId) {
            this.roomId = roomId;
        }
    }
}
