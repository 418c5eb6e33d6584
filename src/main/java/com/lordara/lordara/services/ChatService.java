/*
 * Wraps a chat text and its room ID in a "ChatMessage" envelope and sends it through the shared
 * WebSocketHandler.
 */
package com.lordara.lordara.services;

import com.lordara.lordara.servercommunication.OutboundMessages.ChatMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

public class ChatService
{
	/**
	 * Every ChatService uses the same singleton handler, obtained when the object is created.
	 */
	private WebSocketHandler ws = WebSocketHandler.getInstance();

	public void sendChatMessage(int selectedRoomID, String chatMessage)
	{
		GeneralMessage wsMsg = new GeneralMessage("ChatMessage",
				new ChatMessage(selectedRoomID, chatMessage));

		this.ws.sendWSMessage(wsMsg);
	}
}
