package com.lordara.lordara;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.fragments.in_game_fragments.InGameGamingFragment;
import com.lordara.lordara.fragments.room_lobby_fragments.RoomLobbyFragment;
import com.lordara.lordara.activities.StartUpActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.CallColorMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CallNumberMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.DeclineCutCardMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterTeamMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.GeneralMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LeaveRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.PlayCardMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LoginMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.RegistrationMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;
import com.lordara.lordara.servercommunication.roomActualisation.RefreshRoomsTask;
import com.lordara.lordara.util.SaveSharedPreference;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own stand-in server on a free loopback port and starts as a new app
 * process would: no WebSocketHandler, broadcast receivers or kept game and lobby yet, the server
 * setting pointed at that port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static final String PASSWORD = "secret1";
    protected GameServer server;
    /** The id the server gives the next room (it counts from 1). */
    protected int rooms = 1;

    @Before
    public void startServer() throws Exception {
        setStatic(WebSocketHandler.class, "instance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(InGameGamingFragment.class, "inGameMessage", null);
        setStatic(RoomLobbyFragment.class, "roomLobby", null);
        startServer(7);
    }

    /** A server whose deck is shuffled from this seed; to be called before the app connects. */
    protected void startServer(long seed) throws Exception {
        if (server != null) {
            server.stop(1000);
        }
        server = new GameServer(new InetSocketAddress("127.0.0.1", 0), "BETA", seed);
        server.startAndWait();
        SaveSharedPreference.setServerAddress(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + server.getPort());
    }

    /** Ends the room list's refresh loop too: it would hold AsyncTask's one thread from the next test. */
    @After
    public void stopServer() throws Exception {
        Field instance = WebSocketHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field task = WebSocketHandler.class.getDeclaredField("refreshRoomsTask");
            task.setAccessible(true);
            RefreshRoomsTask refresh = (RefreshRoomsTask) task.get(instance.get(null));
            if (refresh != null) {
                refresh.shutdown();
                refresh.cancel(true);
            }
        }
        server.stop(1000);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, where the server's broadcasts arrive, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The splash has connected once its 1.5 s delay is queued on the main looper. */
    protected static void awaitSplashDelay() throws InterruptedException {
        waitFor("connect", () -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    /** Lets the answers to what the app sent arrive and be handled. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            idleFor(20);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start one of that type and returns its intent. */
    private static Intent startedIntent(Activity from, Class<? extends Activity> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the activity to start the next one and builds that one as the system would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, startedIntent(from, type)).setup();
    }

    /** Like next, but first pauses the screen left behind (and ends it if it finished), as the system does. */
    protected static <T extends Activity> ActivityController<T> moveTo(ActivityController<?> from, Class<T> type) throws InterruptedException {
        Intent started = startedIntent(from.get(), type);
        from.pause().stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Waits for the room list's first row and clicks it, as a user entering that room. */
    protected static void clickFirstRoom(Activity overview) throws InterruptedException {
        waitFor("room row", () -> row(overview, R.id.idRoomRecyclerView, 0) != null);
        row(overview, R.id.idRoomRecyclerView, 0).performClick();
    }

    /** The row at that position of a list, laid out. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource an image view shows, 0 for none. */
    protected static int image(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** A user that another device registered; the app starts with this login stored (the splash still has to pass). */
    protected ActivityController<StartUpActivity> startLoggedIn(String name) throws Exception {
        new Peer(name).close();
        SaveSharedPreference.setUserName(RuntimeEnvironment.getApplication(), name);
        SaveSharedPreference.setUserPassword(RuntimeEnvironment.getApplication(), PASSWORD);
        return Robolectric.buildActivity(StartUpActivity.class).setup();
    }

    /** The app after a start with a stored login: the room overview of that user. */
    protected ActivityController<RoomOverviewActivity> loggedInOverview(String name) throws Exception {
        StartUpActivity splash = startLoggedIn(name).get();
        awaitSplashDelay();
        idleFor(1500);
        return next(splash, RoomOverviewActivity.class);
    }

    /** Another player's device: speaks the app's frames, built with the app's own messages. */
    protected class Peer extends WebSocketClient {
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        final String name;

        Peer(String name) throws Exception {
            super(new URI("ws://127.0.0.1:" + server.getPort()));
            this.name = name;
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
            if (!send("Login", new LoginMessage(name, PASSWORD, true)).equals("LoginValid")) {
                received.clear();
                assertEquals("RegistrationValid", send("Registration",
                        new RegistrationMessage(name, PASSWORD, PASSWORD, name + "@example.org", 1)));
            }
        }

        /** Sends one frame and returns the action of the first answer. */
        String send(String action, Object data) throws InterruptedException {
            send(new Gson().toJson(new GeneralMessage(action, data)));
            return next().get("action").getAsString();
        }

        void post(String action, Object data) {
            send(new Gson().toJson(new GeneralMessage(action, data)));
        }

        /**
         * Plays a one-player room against Robot until a game is won: declines cuts, calls and
         * plays its first card. @return whether this player won
         */
        boolean playAGameAgainstRobot() throws InterruptedException {
            assertEquals("CreateRoomSuccess", send("CreateRoom", new CreateRoomMessage("Solo " + name, "", 1, 11)));
            int room = rooms++;
            post("EnterTeam", new EnterTeamMessage(room, 0));
            while (true) {
                JsonObject data = next().getAsJsonObject("data");
                JsonObject game = data == null ? null : data.getAsJsonObject("Game");
                if (game == null) {
                    continue;
                }
                if (game.get("wonGamesTeamA").getAsInt() + game.get("wonGamesTeamB").getAsInt() > 0) {
                    post("LeaveRoom", new LeaveRoomMessage(room));
                    return game.get("wonGamesTeamA").getAsInt() > 0;
                }
                JsonObject own = game.getAsJsonArray("playerRoles").get(0).getAsJsonObject();
                if (!own.get("isActivePlayer").getAsBoolean()) {
                    continue;
                }
                JsonObject card = own.getAsJsonArray("cards").size() > 0 ? own.getAsJsonArray("cards").get(0).getAsJsonObject() : null;
                if (card == null && !data.toString().contains("CutCards")) {
                    continue; // a full table just before the trick is taken
                }
                switch (data.getAsJsonObject("GameState").get("gameState").getAsString()) {
                    case "CutCards":
                        post("DeclineCutCard", new DeclineCutCardMessage(room));
                        break;
                    case "CallNumber":
                        post("CallNumber", new CallNumberMessage(room, card.get("cardColor").getAsString(), card.get("cardNumber").getAsString()));
                        break;
                    case "CallColor":
                        post("CallColor", new CallColorMessage(room, card.get("cardColor").getAsString(), card.get("cardNumber").getAsString()));
                        break;
                    default:
                        post("PlayCard", new PlayCardMessage(room, card.get("cardColor").getAsString(), card.get("cardNumber").getAsString()));
                }
            }
        }

        /** The game as this player last saw it, once the server has gone quiet. */
        JsonObject game() throws InterruptedException {
            JsonObject game = null;
            for (JsonObject message; (message = received.poll(500, TimeUnit.MILLISECONDS)) != null; ) {
                if (message.has("data") && message.getAsJsonObject("data").has("Game")) {
                    game = message.getAsJsonObject("data").getAsJsonObject("Game");
                }
            }
            return game;
        }

        /** The first card of this player's hand in the last game seen, as {colour, number}. */
        String[] firstCard() throws InterruptedException {
            JsonObject card = game().getAsJsonArray("playerRoles").get(0).getAsJsonObject()
                    .getAsJsonArray("cards").get(0).getAsJsonObject();
            return new String[]{card.get("cardColor").getAsString(), card.get("cardNumber").getAsString()};
        }

        JsonObject next() throws InterruptedException {
            JsonObject message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(name + " got no answer", message);
            return message;
        }

        /** Skips messages up to the first with this action and returns it. */
        JsonObject await(String action) throws InterruptedException {
            JsonObject message;
            while (!(message = next()).get("action").getAsString().equals(action)) {
            }
            return message;
        }

        @Override
        public void onMessage(String message) {
            received.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
