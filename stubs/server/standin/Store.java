/*
 * In-memory records of the stand-in game server (see GameServer): users, friendships, blocks,
 * stats, achievements, settings, a count of the app's error reports, and the games (see Games). The
 * AI players are users of their own (seed.json's aiUsers), kept apart from the others so they
 * never sign in nor show in searches and stats. Loaded from seed.json and
 * changed only by the requests received. Not the game's rules; callers hold the lock (GameServer
 * synchronises on the Store).
 */
package standin;

import garbeno.ambition.Base;
import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.PlayerActivation;
import garbeno.ambition.model.PlayerBlock;
import garbeno.ambition.model.PlayerCardStat;
import garbeno.ambition.model.PlayerGameScoringStat;
import garbeno.ambition.model.PlayerGameStat;
import garbeno.ambition.model.PlayerRanking;
import garbeno.ambition.model.Setting;
import garbeno.ambition.model.User;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {

    /** An answer other than 200: an HTTP status and a short plain-text message. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- records (also the shape of seed.json) ----

    static final class Friendship {
        int userID1;          // the one who asked
        int userID2;          // the one asked
        boolean confirmed;
    }

    static final class Block {
        int userID1;
        int userID2;
        int blockedBy;
    }

    static final class CardStats {
        String cardID;
        int totalBlocks, successfulBlocks, totalActivations, successfulActivations;
    }

    static final class Stats {
        int userID;
        int gamesCompleted, wins;
        int totalBlocks, successfulBlocks, totalActivations, successfulActivations;
        int victoryMarginCoins, victoryMarginPlayers, comebackCoins, comebackPlayers;
        List<CardStats> cards = new ArrayList<>();
    }

    static final class UserAchievements {
        int userID;
        List<Integer> completed = new ArrayList<>();
        List<Integer> latest = new ArrayList<>();   // most recent first
    }

    private static final class Seed {
        String minimumVersion;
        List<Setting> settings;
        List<User> users;
        List<User> aiUsers;
        List<Friendship> friendships;
        List<Block> blocks;
        List<Stats> stats;
        List<UserAchievements> achievements;
    }

    static final int SHARING_ACHIEVEMENT = 1020;

    String minimumVersion;
    List<Setting> settings;
    final Map<Integer, User> users = new TreeMap<>();
    /** The AI players' users, by ID: only the game paths see them. */
    final Map<Integer, User> aiUsers = new TreeMap<>();
    final Games games = new Games(this);
    final List<Friendship> friendships = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final Map<Integer, Stats> stats = new HashMap<>();
    final Map<Integer, UserAchievements> achievements = new HashMap<>();
    final Map<Integer, Integer> currentGame = new HashMap<>();
    /** How many error reports the app has sent; the request log holds what they say. */
    int exceptions;
    final Map<Integer, List<PlayerRanking>> gameRankings = new HashMap<>();
    /** The app's own achievement catalogue, by ID, in its order. */
    final Map<Integer, Achievement> catalogue = new LinkedHashMap<>();

    /** Forgets everything and reloads /standin/seed.json from the class path. */
    void load() throws IOException {
        Seed seed;
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) throw new IOException("/standin/seed.json is not on the class path");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed = new Gson().fromJson(reader, Seed.class);
            }
        }
        minimumVersion = seed.minimumVersion;
        settings = seed.settings == null ? new ArrayList<>() : seed.settings;
        users.clear();
        aiUsers.clear();
        games.clear();
        friendships.clear();
        blocks.clear();
        stats.clear();
        achievements.clear();
        currentGame.clear();
        exceptions = 0;
        gameRankings.clear();
        catalogue.clear();
        for (User u : orEmpty(seed.users)) users.put(u.getID(), u);
        for (User u : orEmpty(seed.aiUsers)) aiUsers.put(u.getID(), u);
        friendships.addAll(orEmpty(seed.friendships));
        blocks.addAll(orEmpty(seed.blocks));
        for (Stats s : orEmpty(seed.stats)) stats.put(s.userID, s);
        for (UserAchievements a : orEmpty(seed.achievements)) achievements.put(a.userID, a);
        for (Achievement a : Base.GetGameAchievements()) catalogue.put(a.getID(), a);
    }

    // ---- users ----

    User user(Integer id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Failure(404, "User not found");
        return u;
    }

    User userByUsername(String username) {
        for (User u : users.values()) {
            if (u.getUsername() != null && u.getUsername().equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    /** The user as the owner sees it, with VersionSupported and its message for versionName. */
    User ownView(User u, String versionName) {
        boolean supported = compareVersions(versionName, minimumVersion) >= 0;
        String message = supported ? "" : "Version " + versionName + " is no longer supported. Please update the app.";
        return new User(u.getID(), s(u.getUsername()), s(u.getDisplayName()), s(u.getEmailAddress()), s(u.getPassword()),
                n(u.getRankingPoints()), isTopRanked(u), false, false, supported, false, message,
                s(u.getCardAccess()), n(u.getFistNo()), n(u.getTableNo()), s(u.getRegistrationToken()));
    }

    /** Another user as seen by viewerID: no e-mail, password or token; friendship and block flags. */
    User otherView(User u, int viewerID) {
        return new User(u.getID(), s(u.getUsername()), s(u.getDisplayName()), "", "",
                n(u.getRankingPoints()), isTopRanked(u), friendship(viewerID, u.getID(), true) != null,
                block(viewerID, u.getID()) != null, true, false, "",
                s(u.getCardAccess()), n(u.getFistNo()), n(u.getTableNo()), "");
    }

    boolean isTopRanked(User u) {
        int top = 0;
        for (User other : users.values()) top = Math.max(top, n(other.getRankingPoints()));
        return top > 0 && n(u.getRankingPoints()) == top;
    }

    // ---- friends ----

    /** The friendship between a and b (either direction); confirmedOnly skips pending requests. */
    Friendship friendship(int a, int b, boolean confirmedOnly) {
        for (Friendship f : friendships) {
            boolean pair = (f.userID1 == a && f.userID2 == b) || (f.userID1 == b && f.userID2 == a);
            if (pair && (f.confirmed || !confirmedOnly)) return f;
        }
        return null;
    }

    Block block(int a, int b) {
        for (Block k : blocks) {
            if ((k.userID1 == a && k.userID2 == b) || (k.userID1 == b && k.userID2 == a)) return k;
        }
        return null;
    }

    boolean friendRequest(int from, int to) {
        if (block(from, to) != null || friendship(from, to, false) != null) return false;
        Friendship f = new Friendship();
        f.userID1 = from;
        f.userID2 = to;
        friendships.add(f);
        return true;
    }

    boolean friendConfirm(int a, int b) {
        Friendship f = friendship(a, b, false);
        if (f == null || f.confirmed) return false;
        f.confirmed = true;
        return true;
    }

    boolean friendBlock(int a, int b, int by) {
        Block k = block(a, b);
        if (k == null) {
            k = new Block();
            k.userID1 = a;
            k.userID2 = b;
            blocks.add(k);
        }
        k.blockedBy = by;
        return true;
    }

    boolean friendUnblock(int a, int b, int by) {
        Block k = block(a, b);
        if (k == null || k.blockedBy != by) return false;
        blocks.remove(k);
        return true;
    }

    List<User> friendRequestsTo(int userID) {
        user(userID);
        List<User> list = new ArrayList<>();
        for (Friendship f : friendships) {
            if (!f.confirmed && f.userID2 == userID && users.containsKey(f.userID1) && block(f.userID1, userID) == null) {
                list.add(otherView(users.get(f.userID1), userID));
            }
        }
        return list;
    }

    List<User> usersLike(String text, int userID) {
        String t = s(text).trim().toLowerCase();
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.getID() == userID) continue;
            if (s(u.getUsername()).toLowerCase().contains(t) || s(u.getDisplayName()).toLowerCase().contains(t)) {
                list.add(otherView(u, userID));
            }
        }
        return list;
    }

    // ---- stats ----

    Stats statsOf(int userID) {
        Stats st = stats.get(userID);
        if (st == null) {
            st = new Stats();
            st.userID = userID;
            stats.put(userID, st);
        }
        return st;
    }

    /** GamesCompleted carries the percentage of the catalogue's achievements completed. */
    List<PlayerRanking> topAchievementRankings() {
        List<PlayerRanking> list = new ArrayList<>();
        for (User u : users.values()) {
            int done = completedAchievements(u.getID()).size();
            if (done == 0 || catalogue.isEmpty()) continue;
            list.add(new PlayerRanking(u.getID(), 0, s(u.getUsername()), s(u.getDisplayName()),
                    done * 100 / catalogue.size(), 0, n(u.getRankingPoints())));
        }
        list.sort(Comparator.comparing(PlayerRanking::getGamesCompleted).reversed()
                .thenComparing(Comparator.comparing(PlayerRanking::getRankingPoints).reversed())
                .thenComparing(PlayerRanking::getUsername));
        for (int i = 0; i < list.size(); i++) list.get(i).setRanking(i + 1);
        return list;
    }

    List<PlayerBlock> topBlocks() {
        List<PlayerBlock> list = new ArrayList<>();
        for (User u : users.values()) {
            Stats st = statsOf(u.getID());
            if (st.totalBlocks < 100) continue;
            list.add(new PlayerBlock(u.getID(), 0, s(u.getUsername()), s(u.getDisplayName()),
                    st.totalBlocks, st.successfulBlocks, rate(st.successfulBlocks, st.totalBlocks)));
        }
        list.sort(Comparator.comparing(PlayerBlock::getSuccessRate).reversed()
                .thenComparing(Comparator.comparing(PlayerBlock::getTotalBlocks).reversed())
                .thenComparing(PlayerBlock::getUsername));
        for (int i = 0; i < list.size(); i++) list.get(i).setRanking(i + 1);
        return list;
    }

    List<PlayerActivation> topActivations() {
        List<PlayerActivation> list = new ArrayList<>();
        for (User u : users.values()) {
            Stats st = statsOf(u.getID());
            if (st.totalActivations < 100) continue;
            list.add(new PlayerActivation(u.getID(), 0, s(u.getUsername()), s(u.getDisplayName()),
                    st.totalActivations, st.successfulActivations, rate(st.successfulActivations, st.totalActivations)));
        }
        list.sort(Comparator.comparing(PlayerActivation::getSuccessRate).reversed()
                .thenComparing(Comparator.comparing(PlayerActivation::getTotalActivations).reversed())
                .thenComparing(PlayerActivation::getUsername));
        for (int i = 0; i < list.size(); i++) list.get(i).setRanking(i + 1);
        return list;
    }

    List<PlayerGameStat> topGameStats() {
        List<PlayerGameStat> list = new ArrayList<>();
        for (User u : users.values()) {
            Stats st = statsOf(u.getID());
            if (st.gamesCompleted < 20) continue;
            list.add(new PlayerGameStat(u.getID(), 0, s(u.getUsername()), s(u.getDisplayName()),
                    st.gamesCompleted, st.wins, rate(st.wins, st.gamesCompleted)));
        }
        // Best win share first, compared exactly (a*d vs c*b), then more games.
        list.sort((x, y) -> {
            long byShare = (long) y.getTotalWins() * x.getTotalGamesCompleted() - (long) x.getTotalWins() * y.getTotalGamesCompleted();
            if (byShare != 0) return byShare > 0 ? 1 : -1;
            if (!x.getTotalGamesCompleted().equals(y.getTotalGamesCompleted())) return y.getTotalGamesCompleted() - x.getTotalGamesCompleted();
            return x.getUsername().compareTo(y.getUsername());
        });
        for (int i = 0; i < list.size(); i++) list.get(i).setRanking(i + 1);
        return list;
    }

    /** comeback false: best victory margins; true: best comebacks. Only games of 3 or more players. */
    List<PlayerGameScoringStat> topScoring(boolean comeback) {
        List<PlayerGameScoringStat> list = new ArrayList<>();
        for (User u : users.values()) {
            Stats st = statsOf(u.getID());
            int coins = comeback ? st.comebackCoins : st.victoryMarginCoins;
            int players = comeback ? st.comebackPlayers : st.victoryMarginPlayers;
            if (players < 3) continue;
            list.add(new PlayerGameScoringStat(u.getID(), 0, s(u.getUsername()), s(u.getDisplayName()), coins, players));
        }
        list.sort(Comparator.comparing(PlayerGameScoringStat::getCoins).reversed()
                .thenComparing(Comparator.comparing(PlayerGameScoringStat::getPlayers).reversed())
                .thenComparing(PlayerGameScoringStat::getUsername));
        for (int i = 0; i < list.size(); i++) list.get(i).setRanking(i + 1);
        return list;
    }

    List<PlayerCardStat> cardStats(int userID) {
        user(userID);
        List<PlayerCardStat> list = new ArrayList<>();
        for (CardStats c : statsOf(userID).cards) {
            list.add(new PlayerCardStat(s(c.cardID), c.totalBlocks, c.successfulBlocks, rate(c.successfulBlocks, c.totalBlocks),
                    c.totalActivations, c.successfulActivations, rate(c.successfulActivations, c.totalActivations)));
        }
        return list;
    }

    List<PlayerRanking> gameRankings(int gameInstanceID) {
        List<PlayerRanking> list = new ArrayList<>();
        for (PlayerRanking r : gameRankings.getOrDefault(gameInstanceID, new ArrayList<>())) {
            list.add(new PlayerRanking(n(r.getUserID()), n(r.getRanking()), s(r.getUsername()), s(r.getDisplayName()),
                    n(r.getGamesCompleted()), n(r.getNewPoints()), n(r.getRankingPoints())));
        }
        return list;
    }

    // ---- achievements ----

    private UserAchievements achievementsOf(int userID) {
        UserAchievements a = achievements.get(userID);
        if (a == null) {
            a = new UserAchievements();
            a.userID = userID;
            achievements.put(userID, a);
        }
        return a;
    }

    /** Completed achievements in the catalogue's order (IDs not in the catalogue are left out). */
    List<Achievement> completedAchievements(int userID) {
        List<Integer> done = achievementsOf(userID).completed;
        List<Achievement> list = new ArrayList<>();
        for (Achievement a : catalogue.values()) {
            if (done.contains(a.getID())) list.add(completed(a));
        }
        return list;
    }

    /**
     * The whole catalogue for the user: Completed set for the ones earned, whose Difficulty (the
     * number of markers the app shows) is then at least 1; the others have 0.
     */
    List<Achievement> userAchievements(int userID) {
        List<Integer> done = achievementsOf(userID).completed;
        List<Achievement> list = new ArrayList<>();
        for (Achievement a : catalogue.values()) {
            list.add(done.contains(a.getID()) ? completed(a) : new Achievement(a.getID(), s(a.getName()), s(a.getDescription()), false, 0));
        }
        return list;
    }

    /** Most recently earned achievements, most recent first. */
    List<Achievement> latestAchievements(int userID) {
        List<Achievement> list = new ArrayList<>();
        for (Integer id : achievementsOf(userID).latest) {
            Achievement a = catalogue.get(id);
            if (a != null) list.add(completed(a));
        }
        return list;
    }

    /** Marks an achievement completed and, when newly earned, puts it first among the latest. */
    void earnAchievement(int userID, int achievementID) {
        UserAchievements a = achievementsOf(userID);
        if (a.completed.contains(achievementID)) return;
        a.completed.add(achievementID);
        a.latest.add(0, achievementID);
    }

    private static Achievement completed(Achievement a) {
        return new Achievement(a.getID(), s(a.getName()), s(a.getDescription()), true, Math.max(1, n(a.getDifficulty())));
    }

    // ---- exceptions ----

    int insertException() {
        return ++exceptions;
    }

    // ---- helpers ----

    /** Compares version names such as "1.02" and "1.00" as numbers. */
    static int compareVersions(String a, String b) {
        return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    }

    static int rate(int successful, int total) {
        return total == 0 ? 0 : successful * 100 / total;
    }

    static String s(String value) {
        return value == null ? "" : value;
    }

    static int n(Integer value) {
        return value == null ? 0 : value;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
