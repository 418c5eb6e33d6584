/*
 * Pairs a room id with that room's password inside a private body object built by the constructor.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Enter Room Message which we send to the server!
public class EnterRoomMessage {
    private EnterRoomMessage.InnerClass EnterRoom; //Body

    /**
     * The password is stored as given, including null or empty, with no check in this class.
     */
    public EnterRoomMessage(int roomId, String roompassword) { //Konstruktor
        EnterRoom = new InnerClass(roomId, roompassword);
    }

    private class InnerClass {
        private int roomId;
        private String roompassword;

        public InnerClass(int roomId, String roompassword) {
            this.roomId = roomId;
            this.roompassword = roompassword;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getRoompassword() {
            return roompassword;
        }

        public void setRoompassword(String roompassword) {
            this.roompassword = roompassword;
        }
    }
}
