/*
 * Periodically asks the server for the room list over the shared WebSocket handler. It sends an
 * "UpdateRoomOutput" request with no payload, then sleeps, and repeats until shutdown() clears the
 * flag.
 */
package com.lordara.lordara.servercommunication.roomActualisation;

import android.os.AsyncTask;

import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

/**
 * Task, welcher in regelmäßigen Abständen eine Raumliste vom Server per Websocket anfordert
 */

public class RefreshRoomsTask extends AsyncTask {

    /**
     * Pause between requests in milliseconds, so 10000 gives one request every 10 seconds.
     */
    private final int REFRESHCYCLE = 10000;
    /**
     * Volatile, so a shutdown() call on another thread is seen by the loop on its next check.
     */
    private volatile boolean work = true;

    @Override
    protected Object doInBackground(Object[] params) {
        WebSocketHandler ws = WebSocketHandler.getInstance();
        while(work){

            ws.sendWSMessage(new GeneralMessage("UpdateRoomOutput", null));
            try {
                Thread.sleep(REFRESHCYCLE);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop continues while work is true.
                e.printStackTrace();
            }
        }
        return null;
    }

    public void shutdown(){
        // The loop sees this only after its current sleep ends, so stopping can take up to 10
        // seconds.
        work = false;
    }
}
