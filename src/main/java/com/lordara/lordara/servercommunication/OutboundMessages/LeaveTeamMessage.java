/*
 * Pairs a room id with a team number in a private body built by the constructor, the same layout
 * as the enter-team message but held in a field named LeaveTeam.
 */
package com.lordara.lordara.servercommunication.OutboundMessages;

// This class represents an LeaveTeamMessage which we send to the server!
public class LeaveTeamMessage {
    private LeaveTeamMessage.InnerClass LeaveTeam; //Body

    /**
     * Neither number is range-checked, so the team number is stored exactly as passed.
     */
    public LeaveTeamMessage(int roomId, int teamNumber) { //Konstruktor
        LeaveTeam = new InnerClass(roomId, teamNumber);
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
