package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Decline Cut Card Message which we send to the server!
public class DeclineCutCardMessage {
    private DeclineCutCardMessage.InnerClass DeclineCutCard; //Body

    public DeclineCutCardMessage(int roomId) { //Konstruktor
        DeclineCutCard = new InnerClass(roomId);
    }

    private class InnerClass {
        private int roomId;

        public InnerClass(int roomId) {
            this.roomId = roomId;
        }
    }
}
