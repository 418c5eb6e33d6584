/*
 * Holds a bot flag plus mode and time-slot strings in a private body built by the constructor;
 * unlike the other message classes here, it carries no room id.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Show Ranking Message which we send to the server!
public class ShowRankingMessage {
    private ShowRankingMessage.InnerClass ShowRanking; //Body

    /**
     * mode and timeSlot are free strings with no check, so null or unexpected values are stored
     * unchanged.
     */
    public ShowRankingMessage(boolean bot, String mode, String timeSlot) { //Konstruktor
        ShowRanking = new InnerClass(bot, mode, timeSlot);
    }

    private class InnerClass {
        private boolean bot;
        private String mode;
        private String timeSlot;

        public InnerClass(boolean bot, String mode, String timeSlot) {
            this.bot = bot;
            this.mode = mode;
            this.timeSlot = timeSlot;
        }

        public boolean isBot() {
            return bot;
        }

        public void setBot(boolean bot) {
            this.bot = bot;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTimeSlot() {
            return timeSlot;
        }

        public void setTimeSlot(String timeSlot) {
            this.timeSlot = timeSlot;
        }
    }
}
