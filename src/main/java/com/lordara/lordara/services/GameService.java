package com.lordara.lordara.services;

import android.util.Log;

import com.lordara.lordara.servercommunication.OutboundMessages.AnswerExpelMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CallColorMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CallNumberMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.DeclineCutCardMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.ExpelMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.HintMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.PlayCardMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.RefreshGameMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.TakeCutCardMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

/**
 *  Service zum senden von spielrelevanten Aktionen an den Server
 */
public class GameService {
    /**
     * Every service here takes its handler from WebSocketHandler.getInstance(), and all methods
     * below only send and return nothing, so any server answer has to be handled elsewhere.
     */
    private WebSocketHandler ws = WebSocketHandler.getInstance();

    /**
     * Ablehnen des Schnapausziehens
     * @param selectedRoomID Raum, von dem abgelehnt werden soll
     */
    public void declineCutCard(int selectedRoomID){
        // Each action pairs a type string with a matching payload class, so renaming either one
        // means changing both together.
        GeneralMessage msg = new GeneralMessage("DeclineCutCard", new DeclineCutCardMessage(selectedRoomID));
        ws.sendWSMessage(msg);
    }

    /**
     * Annehmen des Schnapausziehens, Tauschziehen
     * @param selectedRoomID Raum, von dem gestochen werden soll
     */
    public void takeCutCard(int selectedRoomID){

        GeneralMessage msg = new GeneralMessage("TakeCutCard", new TakeCutCardMessage(selectedRoomID));
        ws.sendWSMessage(msg);
    }

    /**
     * Rufen einer Nummer
     * @param selectedRoomID Raum, von dem gestochen werden soll
     * @param cardColor Kartenfarbe der gerufenen Karte
     * @param cardNumber Nummer der gerufenen Karte
     */
    public void callNumber(int selectedRoomID, String cardColor, String cardNumber){
        // Color and number are passed on as plain strings without any check against a card set.
        GeneralMessage msg = new GeneralMessage("CallNumber", new CallNumberMessage(selectedRoomID, cardColor, cardNumber));
        ws.sendWSMessage(msg);
    }

    /**
     * Rufen einer Farbe
     * @param selectedRoomID Raum, von dem gestochen werden soll
     * @param cardColor Kartenfarbe der gerufenen Karte
     * @param cardNumber Nummer der gerufenen Karte
     */
    public void callColor(int selectedRoomID, String cardColor, String cardNumber){
        // A color call also carries a card number, just like callNumber, so both values must be
        // supplied.
        GeneralMessage msg = new GeneralMessage("CallColor", new CallColorMessage(selectedRoomID, cardColor, cardNumber));
        ws.sendWSMessage(msg);

    }

    /**
     * Spielen einer Karte
     * @param selectedRoomID Raum, von dem gestochen werden soll
     * @param cardColor Kartenfarbe der Karte
     * @param cardNumber Nummer der Karte
     */
    public void playCard(int selectedRoomID, String cardColor, String cardNumber){
        GeneralMessage msg = new GeneralMessage("PlayCard", new PlayCardMessage(selectedRoomID, cardColor, cardNumber));
        ws.sendWSMessage(msg);
    }

    /**
     * Anfordern eines Winkspiels
     * @param selectedRoom Raum, von dem der Winkspielbefehl gestochen werden soll
     */
    public void expel(int selectedRoom){
        GeneralMessage msg = new GeneralMessage("Expel", new ExpelMessage(selectedRoom));
        ws.sendWSMessage(msg);
    }

    /**
     * Antwort auf ein Winkspiel
     * @param selectedRoom Raum, von dem die Antwort gesendet werden soll
     * @param answer Antwort
     */
    public void answerExpel(int selectedRoom, int answer){

        // The answer is passed on as a plain int, and no range is checked here.
        GeneralMessage msg = new GeneralMessage("AnswerExpel", new AnswerExpelMessage(selectedRoom, answer));
        ws.sendWSMessage(msg);
    }

    /**
     * Send a Hint
     * @param roomID ID of room
     * @param hintType type of hint
     */
    public void sendHint(int roomID, String hintType){
        // The hint type is sent as a free string, and it is not checked against any known list
        // here.
        GeneralMessage msg =new GeneralMessage("Hint", new HintMessage(roomID, hintType));
        ws.sendWSMessage(msg);
    }

    public void orderRefresh(int roomId) {
        // Logged under the "InGameActivity" tag, so these entries show up together with that
        // activity's log output.
        Log.i("InGameActivity", "Refresh holen "+roomId);
        GeneralMessage msg = new GeneralMessage("RefreshGame", new RefreshGameMessage(roomId));
        ws.sendWSMessage(msg);
    }
}
