/*
 * Requests a ranking by sending a "ShowRanking" envelope with bot flag, mode and time slot over
 * the shared WebSocket handler; getRanking only sends and returns nothing.
 */
package com.lordara.lordara.services;

import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.ShowRankingMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

public class RankingService {
    private WebSocketHandler ws = WebSocketHandler.getInstance();

    public void getRanking(boolean bot, String mode, String timeSlot){
        GeneralMessage msg = new GeneralMessage("ShowRanking", new ShowRankingMessage(bot, mode, timeSlot));
        ws.sendWSMessage(msg);
    }
}
