/*
 * Stand-in for the game's server (not the real one), so the app's screens run on this machine.
 * It speaks the app's JSON-over-WebSocket protocol of ../shared/PROTOCOL.md on 127.0.0.1 and
 * keeps everything in memory: users, logins, rooms, seats, chat, games (Table) and rankings.
 * Robot fills the other team of a one-player room and acts by itself.
 *
 * Start: java gameserver.GameServer PORT [appDevelopmentLevel, default BETA] [seed]
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class GameServer extends WebSocketServer {

    static final String ROBOT = "Robot";

    private final String level;
    private final Random random;
    private final Gson gson = new Gson();
    private final CountDownLatch started = new CountDownLatch(1);

    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<WebSocket, String> names = new HashMap<>();
    private final Map<String, WebSocket> connections = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Result> results = new ArrayList<>();
    private int nextRoomId = 1;

    private static class Room {
        int id;
        String name;
        String password;
        int size;
        int maxPoints;
        final String[] teamA = new String[2];
        final String[] teamB = new String[2];
        final List<String> members = new ArrayList<>();
        Table table;

        int seatsPerTeam() {
            return size == 4 ? 2 : 1;
        }

        boolean full() {
            for (int i = 0; i < seatsPerTeam(); i++) {
                if (teamA[i] == null || teamB[i] == null) {
                    return false;
                }
            }
            return true;
        }

        boolean seated(String name) {
            return Arrays.asList(teamA).contains(name) || Arrays.asList(teamB).contains(name);
        }
    }

    private static class Result {
        final long time = System.currentTimeMillis();
        final List<String> players;
        final List<String> winners = new ArrayList<>();

        Result(List<String> players) {
            this.players = players;
        }
    }

    public GameServer(InetSocketAddress address, String level, long seed) {
        super(address);
        this.level = level;
        this.random = new Random(seed);
        ids.put(ROBOT, 0);
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        String level = args.length > 1 ? args[1] : "BETA";
        long seed = args.length > 2 ? Long.parseLong(args[2]) : new Random().nextLong();
        GameServer server = new GameServer(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), level, seed);
        server.startAndWait();
        System.out.println("Game server stand-in on ws://127.0.0.1:" + server.getPort() + " (level " + level + ", seed " + seed + ")");
    }

    /** Starts listening and returns once the port is bound (port 0 picks a free one). */
    public void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        logout(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        String action = json.get("action").getAsString();
        JsonObject d = json.has("data") ? json.getAsJsonObject("data").getAsJsonObject(action) : null;
        String name = names.get(conn);
        if (name == null && !action.equals("Login") && !action.equals("Registration")) {
            return;
        }
        Room room = d != null && d.has("roomId") ? rooms.get(d.get("roomId").getAsInt()) : null;
        switch (action) {
            case "Registration":
                register(conn, d);
                break;
            case "Login":
                if (!level.equals(d.get("appDevelopmentLevel").getAsString())) {
                    send(conn, "VersionNotValid", null);
                } else if (d.get("password").getAsString().equals(passwords.get(d.get("username").getAsString()))) {
                    login(conn, d.get("username").getAsString());
                    send(conn, "LoginValid", null);
                } else {
                    send(conn, "LoginNotValid", null);
                }
                break;
            case "Logout":
                send(conn, "Logout", null);
                logout(conn);
                break;
            case "UpdateRoomOutput":
                List<Object> roomArray = new ArrayList<>();
                for (Room r : rooms.values()) {
                    roomArray.add(roomJson(r));
                }
                send(conn, "ShowRoomOutput", map("RoomArray", roomArray,
                        "CurrentOnlinePlayers", map("Names", new ArrayList<>(connections.keySet()))));
                break;
            case "CreateRoom":
                leaveRoom(name);
                Room created = new Room();
                created.id = nextRoomId++;
                created.name = d.get("roomname").getAsString();
                created.password = d.get("roompassword").getAsString();
                created.size = d.get("roomsize").getAsInt();
                created.maxPoints = d.get("maxPoints").getAsInt();
                created.members.add(name);
                rooms.put(created.id, created);
                send(conn, "CreateRoomSuccess", lobby(created, name));
                break;
            case "EnterRoom":
                if (room == null) {
                    break;
                }
                if (!room.password.isEmpty() && !room.password.equals(d.get("roompassword").getAsString())) {
                    send(conn, "ShowEnterRoomPassword", null);
                    break;
                }
                if (!room.members.contains(name)) {
                    leaveRoom(name);
                    room.members.add(name);
                }
                if (room.table != null) {
                    send(conn, "EnterRoomSuccess", room.table.view(name, ids));
                } else {
                    sendLobby(room, "EnterRoomSuccess");
                }
                break;
            case "EnterTeam":
            case "LeaveTeam":
                if (room == null || room.table != null || !room.members.contains(name)) {
                    break;
                }
                unseat(room, name);
                if (action.equals("EnterTeam")) {
                    String[] team = d.get("teamNumber").getAsInt() == 0 ? room.teamA : room.teamB;
                    for (int i = 0; i < room.seatsPerTeam(); i++) {
                        if (team[i] == null) {
                            team[i] = name;
                            if (room.size == 1) {
                                (team == room.teamA ? room.teamB : room.teamA)[0] = ROBOT;
                            }
                            break;
                        }
                    }
                }
                if (room.full()) {
                    List<String> seats = new ArrayList<>();
                    for (int i = 0; i < room.seatsPerTeam(); i++) {
                        seats.add(room.teamA[i]);
                        seats.add(room.teamB[i]);
                    }
                    room.table = new Table(room.id, room.maxPoints, seats, random);
                    sendGame(room, "EnterTeamSuccess");
                    robot(room);
                } else {
                    sendLobby(room, "EnterTeamSuccess");
                }
                break;
            case "LeaveRoom":
                leaveRoom(name);
                send(conn, "ShowRoomOverview", null);
                break;
            case "ChatMessage":
                Map<String, Object> chat = map("ChatMessageArray",
                        Arrays.asList(map("author", name, "message", d.get("message").getAsString())));
                for (String member : room != null ? room.members : new ArrayList<>(connections.keySet())) {
                    send(member, "ChatMessageSuccess", chat);
                }
                break;
            case "Hint":
                if (room != null) {
                    for (String member : room.members) {
                        if (!member.equals(name)) {
                            send(member, "Hint", map("Hint", map("playerId", ids.get(name), "hintType", d.get("hintType").getAsString())));
                        }
                    }
                }
                break;
            case "ShowRanking":
                send(conn, "ShowRanking", ranking(d.get("bot").getAsBoolean(), d.get("mode").getAsString(), d.get("timeSlot").getAsString()));
                break;
            case "RefreshGame":
                if (room != null && room.table != null) {
                    send(conn, "EnterRoomSuccess", room.table.view(name, ids));
                }
                break;
            default:
                play(room, name, action, d);
        }
    }

    /** The actions of a running game: cut, calls, cards, expel and its answer. */
    private void play(Room room, String name, String action, JsonObject d) {
        Table table = room == null ? null : room.table;
        if (table == null || !table.seats.contains(name)) {
            return;
        }
        boolean turn = table.activeName().equals(name) && table.expelledTeam == -1;
        String card = d.has("cardColor") ? d.get("cardColor").getAsString() + "_" + d.get("cardNumber").getAsString() : null;
        switch (action) {
            case "TakeCutCard":
            case "DeclineCutCard":
                if (turn && table.state.equals("CutCards")) {
                    table.cut(action.equals("TakeCutCard"));
                    sendGame(room, action.equals("TakeCutCard") ? "TakeCutCardSuccess" : "DeclineCardSuccess");
                }
                break;
            case "CallNumber":
            case "CallColor":
                if (turn && table.state.equals(action) && table.call(card)) {
                    sendGame(room, action.equals("CallNumber") ? "callNumberSuccess" : "callColorSuccess");
                }
                break;
            case "PlayCard":
                if (turn) {
                    playCard(room, card);
                }
                break;
            case "Expel":
                if (table.mayExpel(name)) {
                    table.expel(name);
                    sendGame(room, "expelSuccess");
                }
                break;
            case "AnswerExpel":
                if (table.answer(name, d.get("trickamount").getAsInt())) {
                    recordFinishedGame(room);
                    sendGame(room, "answerExpelSuccess");
                }
                break;
            default:
                return;
        }
        robot(room);
    }

    private void playCard(Room room, String card) {
        if (room.table.play(card)) {
            sendGame(room, "playCardSuccess");
            if (room.table.trickComplete()) {
                room.table.takeTrick();
                recordFinishedGame(room);
                sendGame(room, "calcTrickSuccess");
            }
        }
    }

    /** Robot declines the cut, calls and plays its first card and stays on an expel. */
    private void robot(Room room) {
        Table table = room.table;
        for (int step = 0; table != null && table.seats.contains(ROBOT) && step < 100; step++) {
            int robotTeam = table.teamOf(ROBOT);
            if (table.expelledTeam == robotTeam || table.gespanntTeam == robotTeam) {
                table.answer(ROBOT, 3);
                sendGame(room, "answerExpelSuccess");
            } else if (!table.activeName().equals(ROBOT) || table.expelledTeam != -1) {
                return;
            } else if (table.state.equals("CutCards")) {
                table.cut(false);
                sendGame(room, "DeclineCardSuccess");
            } else if (table.state.equals("PlayCard")) {
                playCard(room, table.hands.get(ROBOT).get(0));
            } else {
                String action = table.state.equals("CallNumber") ? "callNumberSuccess" : "callColorSuccess";
                table.call(table.hands.get(ROBOT).get(0));
                sendGame(room, action);
            }
        }
    }

    private void recordFinishedGame(Room room) {
        Integer winner = room.table.takeFinishedGame();
        if (winner != null) {
            Result result = new Result(new ArrayList<>(room.table.seats));
            for (String player : room.table.seats) {
                if (room.table.teamOf(player) == winner) {
                    result.winners.add(player);
                }
            }
            results.add(result);
        }
    }

    private void register(WebSocket conn, JsonObject d) {
        String name = d.get("username").getAsString();
        String password = d.get("password").getAsString();
        String error = null;
        if (name.isEmpty() || password.isEmpty() || d.get("mailaddress").getAsString().isEmpty()) {
            error = "Bitte alle Felder ausfüllen.";
        } else if (ids.containsKey(name)) {
            error = "Der Benutzername ist schon vergeben.";
        } else if (!password.equals(d.get("passwordRepeat").getAsString())) {
            error = "Die Passwörter stimmen nicht überein.";
        } else if (d.get("termsChecked").getAsInt() != 1) {
            error = "Die AGBs müssen akzeptiert werden.";
        }
        if (error != null) {
            send(conn, "RegistrationNotValid", map("Registration", map("errorMessage", error)));
            return;
        }
        passwords.put(name, password);
        ids.put(name, ids.size());
        login(conn, name);
        send(conn, "RegistrationValid", null);
    }

    private void login(WebSocket conn, String name) {
        WebSocket older = connections.put(name, conn);
        if (older != null && older != conn) {
            names.remove(older);
            send(older, "Logout", null);
        }
        names.put(conn, name);
    }

    private void logout(WebSocket conn) {
        String name = names.remove(conn);
        if (name != null && connections.get(name) == conn) {
            connections.remove(name);
            leaveRoom(name);
        }
    }

    private Room roomOf(String name) {
        for (Room room : rooms.values()) {
            if (room.members.contains(name)) {
                return room;
            }
        }
        return null;
    }

    /** The others see the seat free; a running game ends; an empty room is removed. */
    private void leaveRoom(String name) {
        Room room = roomOf(name);
        if (room == null) {
            return;
        }
        room.members.remove(name);
        unseat(room, name);
        room.table = null;
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        } else {
            sendLobby(room, "LeaveRoomSuccess");
        }
    }

    private void unseat(Room room, String name) {
        for (String[] team : Arrays.asList(room.teamA, room.teamB)) {
            for (int i = 0; i < team.length; i++) {
                if (name.equals(team[i]) || (room.size == 1 && ROBOT.equals(team[i]))) {
                    team[i] = null;
                }
            }
        }
    }

    private Map<String, Object> ranking(boolean bot, String mode, String timeSlot) {
        long day = 24L * 60 * 60 * 1000;
        long since = timeSlot.equals("DAY") ? day : timeSlot.equals("WEEK") ? 7 * day : timeSlot.equals("MONTH") ? 30 * day : Long.MAX_VALUE;
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (String user : passwords.keySet()) {
            int count = 0;
            for (Result result : results) {
                boolean inSlot = System.currentTimeMillis() - result.time <= since;
                if (inSlot && (bot || !result.players.contains(ROBOT))
                        && (mode.equals("wonGames") ? result.winners : result.players).contains(user)) {
                    count++;
                }
            }
            counts.put(user, count);
        }
        List<String> order = new ArrayList<>(counts.keySet());
        order.sort((a, b) -> counts.get(b) - counts.get(a));
        List<Object> ranks = new ArrayList<>();
        for (String user : order) {
            ranks.add(map("name", user, "wonGames", String.valueOf(counts.get(user))));
        }
        return map("Ranking", map("bot", bot, "wonGames", mode.equals("wonGames"), "allGames", mode.equals("allGames"),
                "day", timeSlot.equals("DAY"), "week", timeSlot.equals("WEEK"), "month", timeSlot.equals("MONTH"),
                "all", timeSlot.equals("ALL"), "ranks", ranks));
    }

    private Map<String, Object> roomJson(Room room) {
        int seated = 0;
        for (String player : room.teamA) {
            seated += player == null ? 0 : 1;
        }
        for (String player : room.teamB) {
            seated += player == null ? 0 : 1;
        }
        return map("id", room.id, "name", room.name, "teamA", room.teamA, "teamB", room.teamB,
                "maxPlayerAmount", room.size == 1 ? 2 : room.size, "maxPointsInGame", room.maxPoints,
                "currentPlayerAmount", seated, "isPasswordProtected", !room.password.isEmpty());
    }

    private Map<String, Object> role(String name) {
        return map("player", map("id", ids.get(name), "name", name));
    }

    private Map<String, Object> team(Room room, String[] seats, String viewer) {
        List<Object> roles = new ArrayList<>();
        boolean full = true;
        for (int i = 0; i < room.seatsPerTeam(); i++) {
            if (seats[i] != null) {
                roles.add(role(seats[i]));
            }
            full &= seats[i] != null;
        }
        return map("playerRoles", roles, "isClientPlayerInTeam", Arrays.asList(seats).contains(viewer), "isTeamFull", full);
    }

    private Map<String, Object> lobby(Room room, String viewer) {
        List<Object> observers = new ArrayList<>();
        for (String member : room.members) {
            if (!room.seated(member)) {
                observers.add(role(member));
            }
        }
        return map("RoomLobby", map("room", roomJson(room), "playerRoles", observers,
                "teamA", team(room, room.teamA, viewer), "teamB", team(room, room.teamB, viewer)));
    }

    private void sendLobby(Room room, String action) {
        for (String member : room.members) {
            send(member, action, lobby(room, member));
        }
    }

    private void sendGame(Room room, String action) {
        for (String member : room.members) {
            send(member, action, room.table.view(member, ids));
        }
    }

    private void send(String name, String action, Object data) {
        WebSocket conn = connections.get(name);
        if (conn != null) {
            send(conn, action, data);
        }
    }

    private void send(WebSocket conn, String action, Object data) {
        if (conn.isOpen()) {
            conn.send(gson.toJson(data == null ? map("action", action) : map("action", action, "data", data)));
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
