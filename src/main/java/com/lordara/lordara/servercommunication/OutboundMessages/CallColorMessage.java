/*
 * Bundles a room id with a card's color and number, both held as strings, into a private inner
 * body built once in the constructor; the outer type offers no way to read the body.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Call Color Message which we send to the server!
public class CallColorMessage {
    private CallColorMessage.InnerClass CallColor; //Body

    /**
     * Neither string is checked, so a null or empty color or number is stored exactly as passed.
     */
    public CallColorMessage(int roomId, String cardColor, String cardNumber) { //Konstruktor
        CallColor = new InnerClass(roomId, cardColor, cardNumber);
    }

    /**
     * Declared non-static, so every body instance also keeps a hidden reference to the outer
     * message that created it.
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
