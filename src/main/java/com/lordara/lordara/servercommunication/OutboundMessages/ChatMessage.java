package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Chat Message which we send to the server!
public class ChatMessage {
    /**
     * The field shares its name with the class, but the qualified InnerClass name below still
     * resolves to the nested type.
     */
    private ChatMessage.InnerClass ChatMessage; //Body

    public ChatMessage(int roomId, String message) { //Konstruktor
        ChatMessage = new ChatMessage.InnerClass(roomId, message);
    }

    private class InnerClass{
        private int roomId;
        private String message;

        /**
         * The message text has no getter or setter, so only this constructor sets it.
         */
        public InnerClass(int roomId, String message) {
            this.roomId = roomId;
            this.message = message;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
