/*
 * Keeps one WebSocket connection to the game server and turns the server's JSON text messages into
 * local broadcasts for the app's screens. getInstance builds the handler, which connects
 * synchronously on a single-thread executor. sendWSMessage queues Gson-serialised objects on that
 * same executor, so they leave in call order. onTextMessage reads each message's "action", parses
 * its "data" into a message class and broadcasts intents carrying those objects. For room list,
 * room lobby and game-start messages, the delivering thread waits on a shared lock until the
 * matching screen calls its setWaitFor... method with false, so data only arrives once that screen
 * is ready.
 */
package com.lordara.lordara.servercommunication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;
import com.lordara.lordara.servercommunication.InboundMessages.ChatMessageArray;
import com.lordara.lordara.servercommunication.InboundMessages.HintMessage;
import com.lordara.lordara.servercommunication.InboundMessages.InGameMessage;
import com.lordara.lordara.servercommunication.InboundMessages.RegistrationMessage;
import com.lordara.lordara.servercommunication.InboundMessages.RoomLobbyMessage;
import com.lordara.lordara.servercommunication.InboundMessages.ShowRankingMessage;
import com.lordara.lordara.servercommunication.InboundMessages.ShowRoomOutputMessage;
import com.lordara.lordara.servercommunication.roomActualisation.RefreshRoomsTask;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.SaveSharedPreference;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * The class registers itself as its own WebSocketListener, so every socket event reaches the
 * callbacks below, though most of them are left empty.
 */
public class WebSocketHandler extends Service implements WebSocketListener {

    /**
     * Set only by getInstance, and only once a connection has opened. Nothing here clears it
     * again, not even onDisconnected, so later calls keep returning this handler.
     */
    private static WebSocketHandler instance = null;

    /**
     * This is one worker thread. It runs the connect first and then every queued send in FIFO
     * order, so two sends never write to the socket at the same time.
     */
    private ExecutorService executor;
    /**
     * The field is written on the thread that builds the handler and read inside the executor's
     * send tasks; volatile makes the assignment visible to that thread.
     */
    private volatile WebSocket ws;

    /**
     * While a waitFor flag is true, onTextMessage holds back the matching kind of server message.
     * All three flags start true, so even the first room list waits until a screen releases it.
     */
    private volatile boolean waitForRoomActivity = true;
    private volatile boolean waitForGameActivity = true;
    /**
     * This is the monitor for the three flags. The loops in onTextMessage call wait on it, which
     * frees it, so the setters can get in and call notifyAll to make the loops re-check their
     * flag.
     */
    private final Object lock = new Object();

    /**
     * This flag follows the same three-way scheme as the other two: releasing any one screen's
     * flag sets the other two back to waiting.
     */
    private volatile boolean waitForRoomLobbyActivity = true;

    private RefreshRoomsTask refreshRoomsTask;

    /**
     * One Gson instance does both jobs: it serialises outgoing objects in sendWSMessage and parses
     * each "data" payload in onTextMessage.
     */
    private Gson gson = new Gson();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Callers reach the handler through getInstance rather than
        // through a service connection.
        return null;
    }

    /**
     * diese WebSocketHandler-Klasse dient als interface für Verbindungen zum Server.
     * Konkret wird er hierfür über ein Singleton Objekt (instance) erzeugt
     */
    private WebSocketHandler() {
        // Made with new, so it takes the application's context for its broadcasts.
        attachBaseContext(Globals.getInstance());
        createWebsocket();
    }

    /**
     * getzt dieses Objekt neu falls es noch keines gibt
     * @return WebSocketHandler Objekt
     */
    public static WebSocketHandler getInstance() {
        // The first call creates the handler and opens the connection. Later calls return the
        // same object; a handler whose connection failed is not kept, so the next call tries again.
        if (instance == null) {
            Log.i("WSHandler","new WebsocketHandler");
            WebSocketHandler handler = new WebSocketHandler();
            // In the failure path the caller still gets this handler, with a socket that is not
            // open, and by then "wsConnectError" has already been broadcast.
            if (!handler.ws.isOpen()) return handler;
            instance = handler;
        }

        return instance;
    }

    /**
     * verbindet dieses WebSocketHandler Objekt mit dem Server
     */
    private void createWebsocket() {
        // Each connection attempt creates its own executor, so every handler that getInstance
        // builds owns a separate worker thread.
        executor = Executors.newSingleThreadExecutor();

        try {
            // The address is read from shared preferences on every attempt, so a changed address
            // takes effect on the next handler that getInstance creates.
            String serverAddress = SaveSharedPreference.getServerAddress(this);
            Log.i("WSHandler","connect to " + serverAddress);
            ws = new WebSocketFactory().createSocket(serverAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The listener is added before the connect, so it hears onConnected.
        ws.addListener(this);

        // future.get() blocks the constructor, and so the first getInstance() caller, until the
        // handshake has finished or failed. A failure is told to the "wsConnectError" receivers.
        Future<WebSocket> future = ws.connect(executor);
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("wsConnectError"));
        }
    }

    /**
     * versendet die Nachricht msg über den Websocket
     * @param msg Nachricht die versendet werden soll
     */
    public void sendWSMessage(final Object msg) {
        // The JSON is logged on the caller's thread before the send is queued. It is serialised
        // again inside the task for the actual send.
        Log.i("Handler send", gson.toJson(msg));

        // sendText runs on the executor thread, which keeps the network write off the caller's
        // thread, possibly the Android main thread, and keeps messages in the order they were
        // sent.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                System.out.println(gson.toJson(msg));
                ws.sendText(gson.toJson(msg));
            }
        });

    }

    /**
     * hiermit kann das Warten auf eine Nachricht von Server unterbrochen beziehungsweise gestartet werden,
     * der Parameter waitForActivity, darf nur false sein, wenn man nicht auf eine Nachricht infolge einer
     * bestimmten Sendenachricht wartet
     * @param waitForActivity bestimmt, ob auf eine Nachricht vom Server gewartet werden soll.
     */
    public void setWaitForRoomActivity(boolean waitForActivity) {
        // notifyAll is called only when the flag was true, since only then can a room-list reader
        // be waiting. The woken reader cannot re-check until this block ends, so it sees the new
        // value. Example: setWaitForRoomActivity(false) leaves room=false, game=true and
        // lobby=true. A pending ShowRoomOutput is then broadcast, while later lobby and game
        // updates wait.
        synchronized (lock) {
            if (waitForRoomActivity)
                lock.notifyAll();
            this.waitForRoomActivity = waitForActivity;

            if (!waitForRoomActivity) {
                waitForGameActivity = true;
                waitForRoomLobbyActivity = true;
            }
        }
    }

    /**
     * Works like setWaitForRoomActivity, but for in-game updates: false releases a waiting game
     * message and sets the room and lobby flags back to waiting.
     */
    public void setWaitForGameActivity(boolean waitForActivity) {
        synchronized (lock) {
            if (waitForGameActivity)
                lock.notifyAll();
            this.waitForGameActivity = waitForActivity;

            if (!waitForGameActivity) {
                waitForRoomActivity = true;
                waitForRoomLobbyActivity = true;
            }
        }
    }

    /**
     * Unlike the other two setters, this one calls notifyAll on every call, whatever the previous
     * value was. A woken reader that still finds its flag true simply waits again.
     */
    public void setWaitForRoomLobbyActivity(boolean waitForActivity) {
        synchronized (lock) {
            this.waitForRoomLobbyActivity = waitForActivity;

            if (!waitForRoomLobbyActivity) {
                waitForGameActivity = true;
                waitForRoomActivity = true;
            }

            lock.notifyAll();
        }
    }

    /* Websocket Handler */

    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
    }

    /**
     * Receivers registered for "wsConnected" learn that the handshake succeeded.
     */
    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        Log.i("WSHandler", "WS connected");
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("wsConnected"));
    }

    /**
     * Connect failures are handled through the future in createWebsocket, which broadcasts
     * "wsConnectError", so this callback does nothing.
     */
    @Override
    public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
    }

    /**
     * A disconnect is only printed. No broadcast is sent and no reconnect is attempted here.
     */
    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                               boolean closedByServer) throws Exception {
        System.out.println("DisConnected");
    }

    /**
     * The frame-level callbacks stay empty; only whole text messages, handled in onTextMessage,
     * are acted on.
     */
    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    /**
     * The text must be a JSON object with an "action" field and, for most actions, a "data"
     * object. Text that is not JSON, or has no "action", makes JSONObject throw out of this
     * callback. Actions not listed in the switch produce no broadcast.
     */
    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception{
        JSONObject json = new JSONObject(text);
        String action = json.get("action").toString();

        Log.d("ServerMessage", text);

        switch (action) {
            //app versionen sind nicht kompatibel
            case "VersionNotValid":
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("VersionNotValid"));
                break;

            //Anmeldung hat funktioniert
            case "LoginValid":
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("LoginSuccess"));
                break;

            //Anmeldung war nicht erfolgreich
            case "LoginNotValid":
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("LoginFailure"));
                break;

            //Verbindung wurde beendet
            case "Logout":
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("Logout"));
                break;

            //Registrierung hat funktioniert
            case "RegistrationValid":
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("RegistrationSuccess"));
                break;

            //Registrierung hat nicht funktioniert
            case "RegistrationNotValid":
                // The parsed failure details travel to the registration screen as the
                // "RegistrationMessage" extra of "RegistrationFailure".
                RegistrationMessage registrationMessage = gson.fromJson(json.get("data").toString(),
                        RegistrationMessage.class);
                Intent registrationFailureIntent = new Intent("RegistrationFailure");
                registrationFailureIntent.putExtra("RegistrationMessage", registrationMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(registrationFailureIntent);
                break;

            //Raumübersicht ist angekommen
            case "ShowRoomOutput":
                ShowRoomOutputMessage roomMessage = gson.fromJson(json.get("data").toString(), ShowRoomOutputMessage.class);
                Intent showRoomsIntent = new Intent("ShowRooms");
                // The cast picks the Serializable overload of putExtra, so the room list travels
                // as a single extra.
                showRoomsIntent.putExtra("RoomArray", (Serializable) roomMessage.getRoomArray());
                Intent showRoomOverviewPlayerIntent = new Intent("ShowRoomOverviewPlayerOnline");
                showRoomOverviewPlayerIntent.putExtra("PlayerList", roomMessage.getCurrentOnlinePlayers());

                // Both intents are sent while the lock is held, and only after waitForRoomActivity
                // has turned false. Until then this thread sleeps inside wait, which frees the
                // lock for the setters.
                synchronized (lock) {
                    while (waitForRoomActivity) {
                        lock.wait();
                    }

                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(showRoomsIntent);
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(showRoomOverviewPlayerIntent);
                }
                break;

            case "EnterRoomSuccess":
            case "CreateRoomSuccess":
            case "EnterTeamSuccess":
            case "LeaveRoomSuccess":
                // Lobby and in-game payloads share these four actions. Data with a "RoomLobby" key
                // is parsed as a RoomLobbyMessage, and everything else as an InGameMessage.
                if (json.getJSONObject("data").has("RoomLobby")) {
                    // StartRoomLobby is sent only while the lobby flag is still true, that is,
                    // before the lobby screen has released it. Once the flag is false, further
                    // lobby updates skip this step and are broadcast without waiting.
                    if (waitForRoomLobbyActivity) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("StartRoomLobby"));
                    }

                    RoomLobbyMessage roomLobbyMessage = gson.fromJson(json.get("data").toString(),
                            RoomLobbyMessage.class);
                    Intent showRoomLobbyIntent = new Intent("RoomLobby");
                    showRoomLobbyIntent.putExtra("RoomLobbyMessage", roomLobbyMessage.getRoomLobby());
                    Intent setupRoomLobbyChatIntent = new Intent("RoomLobbyChat");
                    setupRoomLobbyChatIntent.putExtra("RoomLobbyMessage", roomLobbyMessage.getRoomLobby());
                    Intent showRoomLobbyObserverIntent = new Intent("RoomLobbyObserver");
                    // The player roles are cast so they go out through the Serializable overload
                    // of putExtra.
                    showRoomLobbyObserverIntent.putExtra("PlayerList", (Serializable) roomLobbyMessage.getRoomLobby().getPlayerRoles());

                    // The lobby, observer and chat intents are sent together once the lobby screen
                    // has called setWaitForRoomLobbyActivity(false).
                    synchronized (lock) {
                        while (waitForRoomLobbyActivity) {
                            lock.wait();
                        }

                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(showRoomLobbyIntent);
                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(showRoomLobbyObserverIntent);
                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(setupRoomLobbyChatIntent);
                    }
                } else {
                    Log.d("InGame", json.get("data").toString());
                    InGameMessage inGameMessage = gson.fromJson(json.get("data").toString(),
                            InGameMessage.class);

                    Intent showInGameIntent = new Intent("InGameGaming");
                    showInGameIntent.putExtra("InGameMessage", inGameMessage);
                    Intent showInGameScoreIntent = new Intent("InGameScore");
                    showInGameScoreIntent.putExtra("InGameMessage", inGameMessage);
                    Intent showInGameChatIntent = new Intent("InGameChat");
                    showInGameChatIntent.putExtra("InGameMessage", inGameMessage);

                    Intent startGameActivityIntent = new Intent("StartGameActivity");

                    // StartGameActivity is sent every time and before the wait, so the game screen
                    // can open and release the flag. The wait below ends only when
                    // setWaitForGameActivity(false) is called.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(startGameActivityIntent);

                    synchronized (lock) {
                        while (waitForGameActivity) {
                            lock.wait();
                        }

                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(showInGameIntent);
                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(showInGameScoreIntent);
                        LocalBroadcastManager.getInstance(this)
                                .sendBroadcast(showInGameChatIntent);
                    }
                }
                break;

            // These are moves within a running game, so they are broadcast at once without
            // checking any waitFor flag.
            case "DeclineCardSuccess":
            case "TakeCutCardSuccess":
            case "callColorSuccess":
            case "callNumberSuccess":
            case "playCardSuccess":
            case "calcTrickSuccess":
            case "answerExpelSuccess":

                InGameMessage inGameMessage = gson.fromJson(json.get("data").toString(),
                        InGameMessage.class);
                Intent showInGameIntent = new Intent("InGameGaming");
                showInGameIntent.putExtra("InGameMessage", inGameMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showInGameIntent);
                Intent showInGameScoreIntent = new Intent("InGameScore");
                showInGameScoreIntent.putExtra("InGameMessage", inGameMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showInGameScoreIntent);
                // The expel intent is added only when the update names a team to expel; otherwise
                // just the board and score intents go out.
                if(inGameMessage.getExpelTeam() != null){
                    Intent showInGameExpelIntent = new Intent("InGameExpel");
                    showInGameExpelIntent.putExtra("InGameMessageExpel", inGameMessage);
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(showInGameExpelIntent);
                }
                break;

            // A chat update carries only the message array, so it goes to the chat receivers
            // alone.
            case "ChatMessageSuccess":
                ChatMessageArray chatMessage = gson.fromJson(json.get("data").toString(),
                        ChatMessageArray.class);
                Intent showInGameChatIntent = new Intent("InGameChatMessage");
                showInGameChatIntent.putExtra("InGameChatMessage", chatMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showInGameChatIntent);
                break;

            // Unlike the move actions above, this sends only the expel intent, with no board or
            // score update.
            case "expelSuccess":
                InGameMessage inGameMessageExpel = gson.fromJson(json.get("data").toString(),
                        InGameMessage.class);
                Intent showInGameExpelIntent = new Intent("InGameExpel");
                showInGameExpelIntent.putExtra("InGameMessageExpel", inGameMessageExpel);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showInGameExpelIntent);
                break;

            // The server's request for a room password is handed to the UI as
            // "EnterPasswordError".
            case "ShowEnterRoomPassword":
                Intent enterPasswordError = new Intent("EnterPasswordError");
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(enterPasswordError);
                break;

            // This action is received without error, but nothing is broadcast for it.
            case "ShowRoomOverview":
                break;

            case "ShowRanking":
                ShowRankingMessage showRankingMessage = gson.fromJson(json.get("data").toString(),
                        ShowRankingMessage.class);
                Intent showRankingIntent = new Intent("onRankingMessage");
                showRankingIntent.putExtra("RankingMessage",showRankingMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showRankingIntent);
                break;

            // As the last case, it needs no break. Its HintMessage payload goes out as the
            // "HintMessage" extra.
            case "Hint":
                HintMessage hintMessage = gson.fromJson(json.get("data").toString(),
                        HintMessage.class);
                Intent showHintIntent = new Intent("HintMessage");
                showHintIntent.putExtra("HintMessage",hintMessage);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(showHintIntent);
        }
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
    }



    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {
    }

    /**
     * Socket errors are only printed here; connect failures are handled separately in
     * createWebsocket.
     */
    @Override
    public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
        System.out.println("WS ERROR");
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame)
            throws Exception {
    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames)
            throws Exception {
    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed)
            throws Exception {
    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data)
            throws Exception {
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame)
            throws Exception {
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
    }

    /**
     * The client library reports exceptions thrown from this listener's callbacks here, for
     * example a JSONException from onTextMessage, and they are dropped.
     */
    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers)
            throws Exception {
    }

    /**
     * Each call creates a fresh task and keeps only the latest one in the field.
     * pauseRefreshRoomsTask acts on that one.
     */
    public void startRefreshRoomsTask() {
        refreshRoomsTask = new RefreshRoomsTask();
        refreshRoomsTask.execute();
    }

    public void pauseRefreshRoomsTask() {
        // Requires startRefreshRoomsTask to have run first, because until then the field is null.
        refreshRoomsTask.shutdown();
    }

}
