package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Expel Message which we send to the server!
public class ExpelMessage {
    private ExpelMessage.InnerClass Expel; //Body

    public ExpelMessage(int roomId) { //Konstruktor
        Expel = new InnerClass(roomId);
    }

    private class InnerClass {
        private int roomId;

        public InnerClass(int roomId) {
            this.roomId = roomId;
        }
    }
}
