/*
 * The games of the stand-in game server (see GameServer): the paths under api/gameinstance,
 * api/gameplay, api/gameinfo and api/usergameinstance. Not the game's rules and no card effects: the
 * app's clients decide the moves, and this only keeps each game they create, join and start, writes
 * into it the fields each request names (cards passed, played, blocked or activated; the coins,
 * cards drawn, removed, buried, revived or blocked, allies and new hands it names), gives one coin
 * for an activation that names no coins (none for a pass), moves the turn and phase on, sets the
 * winner when a player reaches the target and answers with the game as the models' JSON.
 *
 * Conventions: players are numbered 1..N in the order they joined (the host is 1); requests carry
 * user IDs. Phases: 0 recruit, 1 pass, 2 play, 3 block, 4 activate. LastEvent is
 * "playerNo;cardID;action;details" as Offline writes it (action 0 new round, 1 pass, 3 block,
 * 4 activate, 6 draw); a pass, block, activation or new round that repeats the game's last event
 * changes nothing, as offline. Every change adds 1 to the game's VersionNumber (a new game has 1).
 * Card lists are comma-separated card IDs; removing a card removes one occurrence.
 * An unknown game is 404; a move that no longer fits the game's state is 409.
 * Callers hold the Store's lock.
 */
package standin;

import garbeno.ambition.model.GameInfo;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.PlayerRanking;
import garbeno.ambition.model.User;
import garbeno.ambition.model.UserGameInstance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Games {

    /** The activate* paths' card IDs (the Cards enum's). */
    private static final Map<String, String> CARD_IDS = Map.ofEntries(
            Map.entry("actor", "0"), Map.entry("assassin", "1"), Map.entry("bodyguard", "2"),
            Map.entry("courtesan", "3"), Map.entry("hierophant", "4"), Map.entry("knight", "7"),
            Map.entry("madman", "8"), Map.entry("merchant", "9"), Map.entry("seeress", "11"),
            Map.entry("spy", "12"), Map.entry("witch", "14"), Map.entry("wizard", "15"),
            Map.entry("anarchist", "16"), Map.entry("gravedigger", "19"), Map.entry("hexer", "20"),
            Map.entry("investor", "21"), Map.entry("priest", "22"), Map.entry("ambassador", "23"),
            Map.entry("cutthroat", "24"), Map.entry("gambler", "25"), Map.entry("gunman", "26"),
            Map.entry("inquisitor", "27"), Map.entry("mercenary", "29"), Map.entry("necromancer", "30"),
            Map.entry("pass", "Pass"));

    private final Store st;
    private final Map<Integer, GameInstance> games = new TreeMap<>();
    /** Games whose host left before the start: neither listed nor open any more. */
    private final Set<Integer> closed = new HashSet<>();
    private int lastID;

    Games(Store st) {
        this.st = st;
    }

    void clear() {
        games.clear();
        closed.clear();
        lastID = 0;
    }

    Object route(String path, GameServer.Params p) {
        switch (path) {
            case "api/gameinstance/creategameinstance":
                return create(p);
            case "api/gameinfo/getavailablegameinfo":
                return available(p.number("userID"));
            case "api/usergameinstance/insertusergameinstance":
                return join(game(p.number("gameInstanceID")), st.user(p.number("userID")));
            case "api/gameinstance/insertaiplayer":
                return addAI(game(p.number("id")));
            case "api/usergameinstance/leavegame":
                leave(game(p.number("gameInstanceID")), p.number("userID"));
                return GameServer.NO_BODY;
            case "api/gameinstance/startgameinstancewithcards":
                return start(game(p.number("id")), p);
            case "api/gameinstance/getlatest":
                return latest(p);
            case "api/usergameinstance/substitution":
                return substitute(game(p.number("gameInstanceID")), p.number("exitingUserID"));
            case "api/gameplay/passcard":
                return pass(playing(p), p);
            case "api/gameplay/playcard":
                return play(playing(p), p);
            case "api/gameplay/blockcard":
                return block(playing(p), p);
            case "api/gameplay/changecard": {
                GameInstance g = playing(p);
                UserGameInstance me = seat(g, p.number("userID"));
                me.setLastCardPlayed(Store.s(p.text("cardToPlay")));
                return changed(g);
            }
            case "api/gameplay/drawcard": {
                GameInstance g = playing(p);
                UserGameInstance me = seat(g, p.number("userID"));
                g.setLastEvent(me.getPlayerNo() + ";;6;");
                draw(g, me, Store.s(p.text("newCard")));
                me.setScore(me.getScore() - 2);
                return changed(g);
            }
            case "api/gameplay/newround":
                return newRound(playing(p));
            default:
                if (path.startsWith("api/gameplay/activate")) {
                    return activate(playing(p), path.substring("api/gameplay/activate".length()), p);
                }
                throw new Store.Failure(404, "No such path: " + path);
        }
    }

    // ---- joining ----

    private GameInstance create(GameServer.Params p) {
        User host = st.user(p.number("startedByUserID"));
        String deck = Store.s(p.text("cardsInDeck"));
        Integer limit = p.optionalNumber("playerLimit");
        int id = ++lastID;
        GameInstance g = new GameInstance(id, Store.n(p.optionalNumber("gameID")), host.getID(), Store.s(host.getDisplayName()),
                new Date(), Store.s(p.text("password")), null, true, 0, deck, 0, 0, 0, "", "", deck,
                flag(p, "tutorial"), "", 0, Store.n(p.optionalNumber("aiLevel")), flag(p, "friendsOnly"),
                Store.n(p.optionalNumber("speed")), limit == null ? 6 : limit, 0, "", 1, new ArrayList<>());
        g.getUserGameInstances().add(humanSeat(g, host, 1));
        games.put(id, g);
        return view(g);
    }

    private List<GameInfo> available(int userID) {
        st.user(userID);
        List<GameInfo> list = new ArrayList<>();
        for (GameInstance g : games.values()) {
            if (Store.n(g.getWonByUserID()) != 0 || closed.contains(g.getID())) continue;
            boolean joined = find(g, userID) != null;
            int host = g.getStartedByUserID();
            boolean visible = !Boolean.TRUE.equals(g.getFriendsOnly()) || host == userID || st.friendship(userID, host, true) != null;
            if (joined || (isOpen(g) && players(g) < g.getPlayerLimit() && visible)) {
                list.add(new GameInfo(g.getID(), host, g.getStartedByUserName(), g.getStartDate(), g.getCanJoin(),
                        g.getWonByUserID(), joined, g.getPlayerLimit(), g.getAILevel(), g.getFriendsOnly(), g.getSpeed()));
            }
        }
        return list;
    }

    private GameInstance join(GameInstance g, User u) {
        if (find(g, u.getID()) != null) {
            // Already in it: it becomes their current game again.
            Integer current = st.currentGame.put(u.getID(), g.getID());
            return g.getID().equals(current) ? view(g) : changed(g);
        }
        checkRoom(g);
        g.getUserGameInstances().add(humanSeat(g, u, players(g) + 1));
        return changed(g);
    }

    private GameInstance addAI(GameInstance g) {
        checkRoom(g);
        User ai = freeAI(g);
        g.getUserGameInstances().add(new UserGameInstance(ai.getID(), g.getID(), 0, "", "", "", "", "", players(g) + 1,
                false, false, false, false, false, (short) 0, true, Store.s(ai.getDisplayName()), 0, false, 2, g.getID(), new Date()));
        return changed(g);
    }

    /** The first AI user not yet in the game. */
    private User freeAI(GameInstance g) {
        for (User candidate : st.aiUsers.values()) {
            if (find(g, candidate.getID()) == null) return candidate;
        }
        throw new Store.Failure(409, "No AI player left to add");
    }

    /** Before the start the player is removed (the host leaving closes the game); after it only their current game ends. */
    private void leave(GameInstance g, int userID) {
        UserGameInstance seat = seat(g, userID);
        if (!started(g)) {
            g.getUserGameInstances().remove(seat);
            renumber(g);
            if (g.getStartedByUserID() == userID) {
                g.setCanJoin(false);
                closed.add(g.getID());
            }
        }
        seat.setCurrentGame(0);
        if (g.getID().equals(st.currentGame.get(userID))) st.currentGame.put(userID, 0);
        changed(g);
    }

    private GameInstance start(GameInstance g, GameServer.Params p) {
        if (started(g)) throw new Store.Failure(409, "The game has already started");
        int first = p.number("firstPlayerNo");
        g.setStartingDeck(p.text("startingDeck"));
        g.setCardsInDeck(p.text("cardsInDeck"));
        for (int no = 1; no <= players(g); no++) {
            player(g, no).setCardsHeld(p.text("playerCards" + no).substring(2));   // drops the "p:" prefix
        }
        g.setFirstPlayerNo(first);
        g.setPlayerTurn(first);
        g.setCanJoin(false);
        g.setGamePhase(1);
        g.setRoundNumber(1);
        return changed(g);
    }

    /** localVersion "gameInstanceID:versionNumber": the game when newer (or getFromDB), else 204. */
    private Object latest(GameServer.Params p) {
        String[] parts = p.text("localVersion").trim().split(":");
        GameInstance g = game(Integer.parseInt(parts[0]));
        return flag(p, "getFromDB") || g.getVersionNumber() > Integer.parseInt(parts[1]) ? view(g) : GameServer.NO_CONTENT;
    }

    /** Gives the exiting user's seat (cards, score, number) to the first AI user not yet in the game (newUserID 0). */
    private UserGameInstance substitute(GameInstance g, int exitingUserID) {
        UserGameInstance seat = seat(g, exitingUserID);
        User ai = freeAI(g);
        seat.setAIPlayer(true);
        seat.setDisplayName(Store.s(ai.getDisplayName()));
        seat.setTotalRankingPoints(0);
        seat.setTopRanked(false);
        seat.setFistNo(2);
        if (g.getID().equals(st.currentGame.get(exitingUserID))) st.currentGame.put(exitingUserID, 0);
        seat.setUserID(ai.getID());
        seat.setCurrentGame(g.getID());
        seat.setCurrentGameTimestamp(new Date());
        changed(g);
        return seat;
    }

    // ---- moves ----

    private GameInstance pass(GameInstance g, GameServer.Params p) {
        UserGameInstance from = seat(g, p.number("fromUserID")), to = seat(g, p.number("toUserID"));
        String card = Store.s(p.text("cardToPass"));
        String event = from.getPlayerNo() + ";111" + card + ";1;";
        if (event.equals(g.getLastEvent())) return view(g);
        phase(g, 1);
        held(from, card);
        g.setLastEvent(event);
        from.setLastCardPassed(card);
        from.setCardsHeld(remove(from.getCardsHeld(), card));
        to.setCardsHeld(add(to.getCardsHeld(), card));
        g.setPlayerTurn(to.getPlayerNo());
        if (flag(p, "endOfPhase")) g.setGamePhase(2);
        return changed(g);
    }

    private GameInstance play(GameInstance g, GameServer.Params p) {
        UserGameInstance me = seat(g, p.number("userID"));
        phase(g, 2);
        held(me, Store.s(p.text("cardToPlay")));
        me.setLastCardPlayed(Store.s(p.text("cardToPlay")));
        boolean allPlayed = true;
        for (UserGameInstance u : g.getUserGameInstances()) allPlayed &= !Store.s(u.getLastCardPlayed()).isEmpty();
        if (allPlayed) {
            g.setGamePhase(3);
            g.setPlayerTurn(previous(g.getFirstPlayerNo(), players(g)));
        }
        return changed(g);
    }

    private GameInstance block(GameInstance g, GameServer.Params p) {
        UserGameInstance me = seat(g, p.number("userID"));
        String card = Store.s(p.text("cardToBlock"));
        String event = me.getPlayerNo() + ";" + card + ";3;";
        if (event.equals(g.getLastEvent())) return view(g);
        phase(g, 3);
        g.setLastEvent(event);
        me.setLastCardBlocked(card);
        if (flag(p, "endOfPhase")) g.setGamePhase(4);
        else g.setPlayerTurn(previous(me.getPlayerNo(), players(g)));
        return changed(g);
    }

    private GameInstance newRound(GameInstance g) {
        String event = "0;;0;";
        if (event.equals(g.getLastEvent())) return view(g);
        phase(g, 0);
        g.setLastEvent(event);
        g.setGamePhase(1);
        g.setRoundNumber(g.getRoundNumber() + 1);
        for (UserGameInstance u : g.getUserGameInstances()) {
            u.setLastCardPassed("");
            u.setLastCardPlayed("");
            u.setLastCardBlocked("");
            u.setLastCardActivated("");
        }
        return changed(g);
    }

    /**
     * activatepass and activate<card>: the request's own fields written in, one coin where it names
     * no coins (none for a pass), then the turn or round moves on.
     */
    private GameInstance activate(GameInstance g, String card, GameServer.Params p) {
        UserGameInstance me = seat(g, p.number("userID"));
        String cardID = card.equals("generic") ? Store.s(p.text("cardPlayed")) : CARD_IDS.get(card);
        if (cardID == null) throw new Store.Failure(404, "No such path: api/gameplay/activate" + card);
        String details;
        switch (card) {
            case "anarchist": details = number(target(g, p, "userIDFrom")) + "-" + number(target(g, p, "userIDTo")); break;
            case "assassin": case "cutthroat": details = Store.s(p.text("cardAssassinated")); break;
            case "gambler": details = flag(p, "correct") ? "1" : "0"; break;
            case "gravedigger": details = Store.s(p.text("cardBuried")); break;
            case "gunman": details = Store.s(p.text("victimID1")) + "," + Store.s(p.text("victimID2")); break;
            case "inquisitor": details = String.valueOf(number(target(g, p, "targetUserID"))); break;
            case "necromancer": details = Store.s(p.text("cardRevived")); break;
            case "priest": details = Store.s(p.text("cardBanished")); break;
            default: details = "";
        }
        String event = me.getPlayerNo() + ";" + cardID + ";4;" + details;
        if (event.equals(g.getLastEvent())) return view(g);
        phase(g, 4);
        g.setLastEvent(event);
        boolean endOfRound = card.equals("madman") || flag(p, "endOfPhase");

        Integer coins = p.optionalNumber("coins");
        if (!card.equals("pass")) coins(me, coins == null ? 1 : coins);
        UserGameInstance u1 = target(g, p, "userID1"), u2 = target(g, p, "userID2");
        if (u1 != null) coins(u1, Store.n(p.optionalNumber("coins1")));
        if (u2 != null) coins(u2, Store.n(p.optionalNumber("coins2")));
        if (p.text("cardsHeld") != null) me.setCardsHeld(p.text("cardsHeld"));
        if (p.text("cardsInDeck") != null) g.setCardsInDeck(p.text("cardsInDeck"));
        // A card killed or banished leaves the hand of the player userID1 names, who draws newCard;
        // with no userID1 the activating player draws it.
        UserGameInstance holder = u1 == null ? me : u1;
        String killed = Store.s(p.text("cardAssassinated")), banished = Store.s(p.text("cardBanished"));
        if (!killed.isEmpty()) {
            holder.setCardsHeld(remove(holder.getCardsHeld(), killed));
            g.setRemovedCards(add(g.getRemovedCards(), killed));
        }
        if (!banished.isEmpty()) {
            holder.setCardsHeld(remove(holder.getCardsHeld(), banished));
            g.setCardsInDeck(add(g.getCardsInDeck(), banished));
        }
        draw(g, holder, Store.s(p.text("newCard")));
        for (String victim : new String[]{Store.s(p.text("victimID1")), Store.s(p.text("victimID2"))}) {
            if (victim.isEmpty()) continue;
            g.setCardsInDeck(remove(g.getCardsInDeck(), victim));
            g.setRemovedCards(add(g.getRemovedCards(), victim));
        }
        String buried = Store.s(p.text("cardBuried")), revived = Store.s(p.text("cardRevived"));
        if (!buried.isEmpty()) g.setBuriedCards(add(g.getBuriedCards(), buried));
        if (!revived.isEmpty()) {
            g.setRemovedCards(remove(g.getRemovedCards(), revived));
            me.setCardsHeld(add(me.getCardsHeld(), revived));
        }
        String allies = Store.s(p.text("allies")), blocked = Store.s(p.text("cardBlocked"));
        if (!allies.isEmpty()) setAlliedCards(g, add(g.getAlliedCards(), allies));
        for (String broken : new String[]{"alliesBroken", "alliesBroken1", "alliesBroken2", "alliesToRemove"}) {
            String pair = Store.s(p.text(broken));
            if (!pair.isEmpty()) setAlliedCards(g, remove(g.getAlliedCards(), pair));
        }
        if (!blocked.isEmpty()) me.setLastCardBlocked(add(me.getLastCardBlocked(), blocked));
        // newCards "1:a,b;2:c,d": every player's new hand
        for (String entry : Store.s(p.text("newCards")).split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0) player(g, Integer.parseInt(entry.substring(0, colon))).setCardsHeld(entry.substring(colon + 1));
        }
        me.setLastCardActivated(cardID);

        int n = players(g);
        if (endOfRound) {
            int first = g.getFirstPlayerNo() >= n ? 1 : g.getFirstPlayerNo() + 1;
            g.setFirstPlayerNo(first);
            g.setGamePhase(0);
            g.setPlayerTurn(first);
        } else {
            g.setPlayerTurn(me.getPlayerNo() >= n ? 1 : me.getPlayerNo() + 1);
        }
        checkVictory(g);
        return changed(g);
    }

    /**
     * A score at the target (10, or 7 in a tutorial) wins: the highest score, the lower player
     * number on a tie. The game's rankings are recorded for the victory screen (GamesCompleted
     * carries the score, as the screen shows it).
     */
    private void checkVictory(GameInstance g) {
        int target = Boolean.TRUE.equals(g.getTutorial()) ? 7 : 10;
        List<UserGameInstance> order = new ArrayList<>(g.getUserGameInstances());
        order.sort((a, b) -> a.getScore().equals(b.getScore()) ? a.getPlayerNo() - b.getPlayerNo() : b.getScore() - a.getScore());
        UserGameInstance winner = order.get(0);
        if (winner.getScore() < target) return;
        g.setWonByUserID(winner.getUserID());
        g.setCanJoin(false);
        List<PlayerRanking> rankings = new ArrayList<>();
        for (UserGameInstance u : order) {
            User user = u.getAIPlayer() ? st.aiUsers.get(u.getUserID()) : st.users.get(u.getUserID());
            rankings.add(new PlayerRanking(u.getUserID(), rankings.size() + 1, Store.s(user.getUsername()),
                    Store.s(u.getDisplayName()), u.getScore(), u == winner ? 10 : 0, Store.n(user.getRankingPoints())));
        }
        st.gameRankings.put(g.getID(), rankings);
    }

    // ---- helpers ----

    private GameInstance game(int id) {
        GameInstance g = games.get(id);
        if (g == null) throw new Store.Failure(404, "Game not found");
        return g;
    }

    /** The game of a move: started and not yet won. */
    private GameInstance playing(GameServer.Params p) {
        GameInstance g = game(p.number("gameInstanceID"));
        if (!started(g)) throw new Store.Failure(409, "The game has not started");
        if (Store.n(g.getWonByUserID()) != 0) throw new Store.Failure(409, "The game is over");
        return g;
    }

    private static boolean started(GameInstance g) {
        return Store.n(g.getRoundNumber()) > 0;
    }

    private boolean isOpen(GameInstance g) {
        return Boolean.TRUE.equals(g.getCanJoin()) && !closed.contains(g.getID()) && !started(g);
    }

    private void checkRoom(GameInstance g) {
        if (!isOpen(g)) throw new Store.Failure(409, "The game is not open to join");
        if (players(g) >= Store.n(g.getPlayerLimit())) throw new Store.Failure(409, "The game is full");
    }

    /** A card passed or played must be in the player's hand. */
    private static void held(UserGameInstance player, String card) {
        if (!("," + Store.s(player.getCardsHeld()) + ",").contains("," + card + ",")) {
            throw new Store.Failure(409, "Card " + card + " is not in " + player.getDisplayName() + "'s hand");
        }
    }

    private static void phase(GameInstance g, int wanted) {
        if (Store.n(g.getGamePhase()) != wanted) {
            throw new Store.Failure(409, "The game is in phase " + g.getGamePhase() + ", not " + wanted);
        }
    }

    /** Adds 1 to the version and answers the game. */
    private GameInstance changed(GameInstance g) {
        g.setVersionNumber(Store.n(g.getVersionNumber()) + 1);
        return view(g);
    }

    /** The game as answered: each human player's CurrentGame is their stored current game. */
    private GameInstance view(GameInstance g) {
        for (UserGameInstance u : g.getUserGameInstances()) {
            if (!u.getAIPlayer()) u.setCurrentGame(st.currentGame.getOrDefault(u.getUserID(), 0));
        }
        return g;
    }

    private UserGameInstance humanSeat(GameInstance g, User u, int playerNo) {
        st.currentGame.put(u.getID(), g.getID());
        return new UserGameInstance(u.getID(), g.getID(), 0, "", "", "", "", "", playerNo, false, false, false, false, false,
                (short) 0, false, Store.s(u.getDisplayName()), Store.n(u.getRankingPoints()), st.isTopRanked(u),
                Store.n(u.getFistNo()), g.getID(), new Date());
    }

    private static int players(GameInstance g) {
        return g.getUserGameInstances().size();
    }

    private static void renumber(GameInstance g) {
        for (int i = 0; i < players(g); i++) g.getUserGameInstances().get(i).setPlayerNo(i + 1);
    }

    private static UserGameInstance find(GameInstance g, int userID) {
        for (UserGameInstance u : g.getUserGameInstances()) if (u.getUserID() == userID) return u;
        return null;
    }

    private static UserGameInstance seat(GameInstance g, int userID) {
        UserGameInstance u = find(g, userID);
        if (u == null) throw new Store.Failure(409, "User " + userID + " is not in game " + g.getID());
        return u;
    }

    private static UserGameInstance player(GameInstance g, int playerNo) {
        for (UserGameInstance u : g.getUserGameInstances()) if (u.getPlayerNo() == playerNo) return u;
        throw new Store.Failure(409, "No player " + playerNo + " in game " + g.getID());
    }

    /** The player a user ID parameter names, or null when it is absent or not above 0. */
    private static UserGameInstance target(GameInstance g, GameServer.Params p, String name) {
        Integer id = p.optionalNumber(name);
        return id == null || id <= 0 ? null : seat(g, id);
    }

    private static int number(UserGameInstance u) {
        return u == null ? 0 : u.getPlayerNo();
    }

    private static int previous(int playerNo, int players) {
        return playerNo <= 1 ? players : playerNo - 1;
    }

    /** Scores never go below 0. */
    private static void coins(UserGameInstance u, int coins) {
        u.setScore(Math.max(0, u.getScore() + coins));
    }

    /** A card from the deck to the player's hand ("" draws nothing). */
    private static void draw(GameInstance g, UserGameInstance u, String card) {
        if (card.isEmpty()) return;
        g.setCardsInDeck(remove(g.getCardsInDeck(), card));
        u.setCardsHeld(add(u.getCardsHeld(), card));
    }

    private static String add(String list, String card) {
        return Store.s(list).isEmpty() ? card : list + "," + card;
    }

    private static String remove(String list, String card) {
        List<String> cards = new ArrayList<>(Arrays.asList(Store.s(list).split(",")));
        cards.remove(card);
        cards.remove("");
        return String.join(",", cards);
    }

    private static boolean flag(GameServer.Params p, String name) {
        return "true".equalsIgnoreCase(Store.s(p.text(name)).trim());
    }

    /**
     * Sets AlliedCards without the model's setter, which also parses the pairs into a list of
     * android.util.Pair that Gson would then write into the answer.
     */
    private static void setAlliedCards(GameInstance g, String allied) {
        try {
            ALLIED_CARDS.set(g, allied);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Field ALLIED_CARDS;

    static {
        try {
            ALLIED_CARDS = GameInstance.class.getDeclaredField("AlliedCards");
            ALLIED_CARDS.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
