/*
 * Groups the pieces of an in-game update into one Serializable object: expel details, game, game
 * state, chat messages and cut cards. Each field is read and replaced through plain accessors.
 * Only the chat list gets a value at construction, and the other four stay null until their
 * setters run.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ChatMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.CutCard;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ExpelTeam;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Game;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.GameState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InGameMessage implements Serializable
{
    private ExpelTeam ExpelTeam;
    private Game Game;
    private GameState GameState;
    private List<ChatMessage> ChatMessageArray;
    private CutCard CutCards;

    /**
     * The empty list lets callers append or iterate without a null check. If the object is
     * restored by Java deserialization, this constructor is skipped and the field comes from the
     * stream instead.
     */
    public InGameMessage()
    {
        ChatMessageArray = new ArrayList<>();
    }

    public ExpelTeam getExpelTeam()
    {
        return ExpelTeam;
    }

    public void setExpelTeam(ExpelTeam expelTeam)
    {
        ExpelTeam = expelTeam;
    }

    public Game getGame()
    {
        return Game;
    }

    public void setGame(Game game)
    {
        Game = game;
    }

    public GameState getGameState()
    {
        return GameState;
    }

    public void setGameState(GameState gameState)
    {
        GameState = gameState;
    }

    public List<ChatMessage> getChatMessageArray()
    {
        return ChatMessageArray;
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up here. Passing null
     * brings back the null case that the constructor avoids.
     */
    public void setChatMessageArray(List<ChatMessage> chatMessageArray)
    {
        ChatMessageArray = chatMessageArray;
    }

    public CutCard getCutCards() {
        return CutCards;
    }

    public void setCutCards(CutCard cutCards) {
        CutCards = cutCards;
    }
}
