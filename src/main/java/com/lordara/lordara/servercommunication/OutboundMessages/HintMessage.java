/*
 * Holds a room id and a hint type string in a private body object that the constructor builds
 * once.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Hint Message which we send to the server!
public class HintMessage {
    private HintMessage.InnerClass Hint; //Body

    /**
     * hintType is not checked against any set of values, so null or unknown strings are stored
     * unchanged.
     */
    public HintMessage(int roomId, String hintType) { //Konstruktor
        Hint = new InnerClass(roomId, hintType);
    }

    private class InnerClass {
        private int roomId;
        private String hintType;

        public InnerClass(int roomId, String hintType) {
            this.roomId = roomId;
            this.hintType = hintType;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getHintType() {
            return hintType;
        }

        public void setHintType(String hintType) {
            this.hintType = hintType;
        }
    }
}
