package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Take Cut Card Message which we send to the server!
public class TakeCutCardMessage {
    private TakeCutCardMessage.InnerClass TakeCutCard; //Body

    public TakeCutCardMessage(int roomId) { //Konstruktor
        TakeCutCard = new InnerClass(roomId);
    }

    private class InnerClass {
        private int roomId;

        public InnerClass(int roomId) {
            this.roomId = roomId;
        }
    }
}
