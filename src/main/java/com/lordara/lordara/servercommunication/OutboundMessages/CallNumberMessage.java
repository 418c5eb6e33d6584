/*
 * Carries the same fields as the color call, a room id plus card color and number strings, under a
 * body field named CallNumber; the constructor is the only place in this class that creates the
 * body.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Call Number Message which we send to the server!
public class CallNumberMessage {
    private CallNumberMessage.InnerClass CallNumber; //Body

    /**
     * Arguments are copied into the body without validation, so a null card color or number stays
     * null.
     */
    public CallNumberMessage(int roomId, String cardColor, String cardNumber) { //Konstruktor
        CallNumber = new InnerClass(roomId, cardColor, cardNumber);
    }

    /**
     * As a non-static inner class, each body holds an implicit link to its enclosing message.
     */
    private class InnerClass {
        private int roomId;
        private String cardColor;
        private String cardNumber;

        public InnerClass(int roomId, String cardColor, String cardNumber) {
            this.roomId = roomId;
            this.cardColor = cardColor;
            this.cardNumber = cardNumber;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getCardColor() {
            return cardColor;
        }

        public void setCardColor(String cardColor) {
            this.cardColor = cardColor;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }
}
