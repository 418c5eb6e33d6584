/*
 * Pairs a room id with a team number inside a private body created in the constructor; it has the
 * same shape as the leave-team message but stores its body under the field name EnterTeam.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an Enter Team Message which we send to the server!
public class EnterTeamMessage {
    private EnterTeamMessage.InnerClass EnterTeam; //Body

    /**
     * Both ints are stored unchecked, so any team number, even a negative one, is kept.
     */
    public EnterTeamMessage(int roomId, int teamNumber) { //Konstruktor
        EnterTeam = new InnerClass(roomId, teamNumber);
    }

    private class InnerClass {
        private int roomId;
        private int teamNumber;

        public InnerClass(int roomId, int teamNumber) {
            this.roomId = roomId;
            this.teamNumber = teamNumber;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getTeamNumber() {
            return teamNumber;
        }

        public void setTeamNumber(int teamNumber) {
            this.teamNumber = teamNumber;
        }
    }
}
