/*
 * Packs the settings for a new room (name, password, size and maximum points) into a private inner
 * body created in the constructor. The inner fields use lower-case names such as roomname and
 * roomsize, which differ from the constructor's camel-case parameter names.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Create Room Message which we send to the server!
public class CreateRoomMessage {
    private CreateRoomMessage.InnerClass CreateRoom; //Body

    /**
     * Values go into the body in the same order; no range check is made on roomSize or maxPoints,
     * so zero or negative numbers are kept, and a null password stays null.
     */
    public CreateRoomMessage(String roomName, String roomPassword, int roomSize, int maxPoints) { //Konstruktor
        CreateRoom = new InnerClass(roomName, roomPassword, roomSize, maxPoints);
    }

    /**
     * Non-static, so each body keeps a reference to the outer message that built it.
     */
    private class InnerClass {
        private String roomname;
        private String roompassword;
        private int roomsize;
        private int maxPoints;

        public InnerClass(String roomname, String roompassword, int roomsize, int maxPoints) {
            this.roomname = roomname;
            this.roompassword = roompassword;
            this.roomsize = roomsize;
            this.maxPoints = maxPoints;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public String getRoompassword() {
            return roompassword;
        }

        public void setRoompassword(String roompassword) {
            this.roompassword = roompassword;
        }

        public int getRoomsize() {
            return roomsize;
        }

        public void setRoomsize(int roomsize) {
            this.roomsize = roomsize;
        }

        public int getMaxPoints() {
            return maxPoints;
        }

        public void setMaxPoints(int maxPoints) {
            this.maxPoints = maxPoints;
        }
    }
}
