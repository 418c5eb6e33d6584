/*
 * Stand-in for the game's server (not the real one): the card game of one room, played by the
 * plain rules of ../shared/PROTOCOL.md. It keeps the hand, the tricks and the score, and builds
 * each player's own view of them in the app's InGameMessage shape.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Table {

    static final List<String> COLORS = Arrays.asList("herz", "schell", "eichel", "laub");
    static final List<String> NUMBERS = Arrays.asList("7", "8", "9", "10", "unter", "ober", "koenig", "sau");
    static final List<String> CRITICAL = Arrays.asList("herz_koenig", "schell_7", "eichel_7");

    final int roomId;
    final int maxPoints;
    /** Seat order; seat i plays for team i % 2 (0 = Team A, 1 = Team B). */
    final List<String> seats;
    private final Random random;

    String state;
    int dealer;
    int active;
    int stake;
    String calledNumber;
    String calledColor;
    final int[] tricks = new int[2];
    final int[] points = new int[2];
    final int[] wonGames = new int[2];
    final Map<String, List<String>> hands = new HashMap<>();
    /** The cards of the current trick in the order played. */
    final Map<String, String> played = new LinkedHashMap<>();
    private List<String> deck;
    /** Team that made the last raise this hand, -1 for none. */
    int lastRaiseTeam;
    /** Team asked to answer an expel, -1 for none; expelPlayer is who expelled. */
    int expelledTeam = -1;
    String expelPlayer;
    /** Team that is gespannt this hand and has not answered yet, -1 for none. */
    int gespanntTeam = -1;
    /** The team that won a game since the last call of takeFinishedGame, for the ranking. */
    private Integer finishedGameWinner;

    Table(int roomId, int maxPoints, List<String> seats, Random random) {
        this.roomId = roomId;
        this.maxPoints = maxPoints;
        this.seats = seats;
        this.random = random;
        dealer = seats.size() - 1;
        startHand();
    }

    int teamOf(String name) {
        return seats.indexOf(name) % 2;
    }

    String activeName() {
        return seats.get(active);
    }

    private int seat(int offset) {
        int n = seats.size();
        return ((dealer + offset) % n + n) % n;
    }

    private void startHand() {
        deck = new ArrayList<>();
        for (String color : COLORS) {
            for (String number : NUMBERS) {
                deck.add(color + "_" + number);
            }
        }
        Collections.shuffle(deck, random);
        for (String name : seats) {
            hands.put(name, new ArrayList<String>());
        }
        played.clear();
        tricks[0] = tricks[1] = 0;
        stake = 2;
        calledNumber = "";
        calledColor = "";
        lastRaiseTeam = -1;
        expelledTeam = -1;
        gespanntTeam = points[0] >= maxPoints - 2 ? 0 : points[1] >= maxPoints - 2 ? 1 : -1;
        state = "CutCards";
        active = seat(-1);
    }

    String bottomCard() {
        return deck.get(deck.size() - 1);
    }

    /** The cutter takes the bottom card (only a critical one) or not; then five cards each. */
    void cut(boolean take) {
        if (take && CRITICAL.contains(bottomCard())) {
            hands.get(activeName()).add(deck.remove(deck.size() - 1));
        }
        for (int i = 1; i <= seats.size(); i++) {
            List<String> hand = hands.get(seats.get(seat(i)));
            while (hand.size() < 5) {
                hand.add(deck.remove(0));
            }
        }
        state = "CallNumber";
        active = seat(1);
    }

    /** @return false when the card is not in the active player's hand */
    boolean call(String card) {
        if (!hands.get(activeName()).contains(card)) {
            return false;
        }
        if (state.equals("CallNumber")) {
            calledNumber = number(card);
            state = "CallColor";
            active = seat(2);
        } else {
            calledColor = color(card);
            state = "PlayCard";
            active = seat(1);
        }
        return true;
    }

    /** @return false when the card may not be played now */
    boolean play(String card) {
        if (!state.equals("PlayCard") || expelledTeam != -1 || !hands.get(activeName()).remove(card)) {
            return false;
        }
        played.put(activeName(), card);
        active = (active + 1) % seats.size();
        return true;
    }

    boolean trickComplete() {
        return played.size() == seats.size();
    }

    /** Gives the full trick to its winner, who leads next; ends the hand at three tricks. */
    void takeTrick() {
        String winner = trickWinner(new ArrayList<>(played.keySet()), new ArrayList<>(played.values()));
        played.clear();
        active = seats.indexOf(winner);
        int team = teamOf(winner);
        if (++tricks[team] == 3) {
            winHand(team);
        }
    }

    /** The called card, else the first card of the called number, else the highest of the called colour, else of the colour led. */
    private String trickWinner(List<String> players, List<String> cards) {
        int best = cards.indexOf(calledColor + "_" + calledNumber);
        for (int i = 0; best < 0 && i < cards.size(); i++) {
            if (number(cards.get(i)).equals(calledNumber)) {
                best = i;
            }
        }
        if (best < 0) {
            String color = hasColor(cards, calledColor) ? calledColor : color(cards.get(0));
            for (int i = 0; i < cards.size(); i++) {
                if (color(cards.get(i)).equals(color)
                        && (best < 0 || NUMBERS.indexOf(number(cards.get(i))) > NUMBERS.indexOf(number(cards.get(best))))) {
                    best = i;
                }
            }
        }
        return players.get(best);
    }

    private static boolean hasColor(List<String> cards, String color) {
        for (String card : cards) {
            if (color(card).equals(color)) {
                return true;
            }
        }
        return false;
    }

    void winHand(int team) {
        points[team] += stake;
        if (points[team] >= maxPoints) {
            wonGames[team]++;
            points[0] = points[1] = 0;
            finishedGameWinner = team;
        }
        dealer = (dealer + 1) % seats.size();
        startHand();
    }

    /** @return the team that won a game since the last call, or null */
    Integer takeFinishedGame() {
        Integer winner = finishedGameWinner;
        finishedGameWinner = null;
        return winner;
    }

    boolean mayExpel(String name) {
        return state.equals("PlayCard") && expelledTeam == -1 && teamOf(name) != lastRaiseTeam;
    }

    void expel(String name) {
        expelledTeam = 1 - teamOf(name);
        expelPlayer = name;
    }

    /** An answer of 0 gives the hand to the other team at the current stake; else the stake rises. */
    boolean answer(String name, int trickAmount) {
        int team = teamOf(name);
        if (team == expelledTeam) {
            expelledTeam = -1;
            lastRaiseTeam = 1 - team;
        } else if (team == gespanntTeam) {
            gespanntTeam = -1;
        } else {
            return false;
        }
        if (trickAmount == 0) {
            winHand(1 - team);
        } else {
            stake++;
        }
        return true;
    }

    static String color(String card) {
        return card.substring(0, card.indexOf('_'));
    }

    static String number(String card) {
        return card.substring(card.indexOf('_') + 1);
    }

    private static Map<String, Object> card(String card, boolean allowed) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cardColor", color(card));
        c.put("cardNumber", number(card));
        c.put("isAllowedToPlay", allowed);
        return c;
    }

    /**
     * The game as the given user sees it: role 0 is the user (the first seat for an observer),
     * the others follow in seat order; only the user's own role carries cards.
     */
    Map<String, Object> view(String viewer, Map<String, Integer> ids) {
        int own = seats.indexOf(viewer);
        List<Object> roles = new ArrayList<>();
        List<String> order = new ArrayList<>(played.keySet());
        for (int k = 0; k < seats.size(); k++) {
            String name = seats.get((Math.max(own, 0) + k) % seats.size());
            List<String> hand = hands.get(name);
            Map<String, Object> role = new LinkedHashMap<>();
            Map<String, Object> player = new LinkedHashMap<>();
            player.put("id", ids.get(name));
            player.put("name", name);
            role.put("player", player);
            role.put("isActivePlayer", name.equals(activeName()));
            if (name.equals(viewer)) {
                List<Object> cards = new ArrayList<>();
                for (String c : hand) {
                    cards.add(card(c, name.equals(activeName()) && state.equals("PlayCard")));
                }
                role.put("cards", cards);
                role.put("isAllowedToExpel", mayExpel(name));
            }
            role.put("countCards", hand.size());
            if (played.containsKey(name)) {
                role.put("currentPlayedCard", card(played.get(name), false));
                role.put("currentPlayedCardIndex", order.indexOf(name));
            }
            role.put("teamName", teamOf(name) == 0 ? "Team A" : "Team B");
            if (expelledTeam != -1) {
                role.put("expelTeam", expelTeam(expelPlayer, own >= 0 && teamOf(viewer) == expelledTeam, false));
            }
            roles.add(role);
        }
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("roomId", roomId);
        game.put("playerRoles", roles);
        game.put("calledNumber", calledNumber);
        game.put("calledColor", calledColor);
        game.put("currentStake", stake);
        game.put("tricksTeamA", tricks[0]);
        game.put("tricksTeamB", tricks[1]);
        game.put("pointsTeamA", points[0]);
        game.put("pointsTeamB", points[1]);
        game.put("wonGamesTeamA", wonGames[0]);
        game.put("wonGamesTeamB", wonGames[1]);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Game", game);
        Map<String, Object> gameState = new LinkedHashMap<>();
        gameState.put("gameState", state);
        data.put("GameState", gameState);
        if (gespanntTeam != -1) {
            data.put("ExpelTeam", expelTeam(null, own >= 0 && teamOf(viewer) == gespanntTeam, true));
        }
        if (state.equals("CutCards") && viewer.equals(activeName())) {
            Map<String, Object> cutCard = new LinkedHashMap<>();
            cutCard.put("shownCard", card(bottomCard(), false));
            cutCard.put("isCritical", CRITICAL.contains(bottomCard()));
            data.put("CutCards", cutCard);
        }
        return data;
    }

    private static Map<String, Object> expelTeam(String expelPlayerName, boolean amIInExpelledTeam, boolean onFire) {
        Map<String, Object> expelTeam = new LinkedHashMap<>();
        expelTeam.put("expelPlayerName", expelPlayerName);
        expelTeam.put("amIInExpelledTeam", amIInExpelledTeam);
        expelTeam.put("isOnFireMode", onFire);
        return expelTeam;
    }
}
