/*
 * Wraps a room id and a trick amount in a private inner body object that the constructor fills
 * once; the outer class has no accessor, so the values are read or changed only through the inner
 * class's getters and setters.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Answer Expel Message which we send to the server!
public class AnswerExpelMessage {
    private AnswerExpelMessage.InnerClass AnswerExpel; //Body

    /**
     * Both ints are stored unchecked, so zero or negative trick amounts pass through as given.
     */
    public AnswerExpelMessage(int roomId, int trickamount) { //Konstruktor
        AnswerExpel = new InnerClass(roomId, trickamount);
    }

    private class InnerClass {
        private int roomId;
        private int trickamount;

        public InnerClass(int roomId, int trickamount) {
            this.roomId = roomId;
            this.trickamount = trickamount;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getTrickamount() {
            return trickamount;
        }

        public void setTrickamount(int trickamount) {
            this.trickamount = trickamount;
        }
    }
}
