package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Play Card Message which we send to the server!
public class PlayCardMessage {
    /**
     * Carries the room, card color and card number, the same shape as the call color and call
     * number messages.
     */
    private PlayCardMessage.InnerClass PlayCard; //Body

    public PlayCardMessage(int roomId, String cardColor, String cardNumber) { //Konstruktor
        PlayCard = new InnerClass(roomId, cardColor, cardNumber);
    }

    private class InnerClass {
        private int roomId;
        private String cardColor;
        private String cardNumber;

        /**
         * The card strings are stored exactly as given, so null, empty or unknown values reach the
         * body unchanged.
         */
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
