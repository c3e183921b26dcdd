/*
 * A plain stand-in for the game's web server, for runs and tests on this machine; it is not the
 * game's server and plays none of its rules. It answers the web calls the app makes
 * (WebAPIServiceInterface: HTTP GETs with query parameters and POSTs whose form fields are read
 * with them, JSON written by a plain Gson) from records kept in memory, loaded from
 * /standin/seed.json and changed by the requests received (see Store). Every request's path and
 * query is kept in a log (requests()).
 *
 * The game paths (api/gameinstance, api/gameplay, api/gameinfo, api/usergameinstance) are handled
 * by Games. Paths are matched without regard to case; an unknown path is 404. Errors are a 4xx
 * status with a short plain-text body. Call<Void> answers are 200 with an empty body; getlatest
 * with nothing newer is 204.
 *
 * Run: GameServer.main [port] (default 8080), or GameServer.start(0) from a test.
 */
package standin;

import garbeno.ambition.model.User;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {

    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private final Gson gson = new Gson();
    private final List<String> requests = new ArrayList<>();
    /** The records; every request handles them while holding this object's lock. */
    final Store store = new Store();

    private GameServer() {
    }

    /** Binds 127.0.0.1 (port 0: any free port), loads the seed and starts serving. */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        server.store.load();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-game-server");
            thread.setDaemon(true);
            return thread;
        });
        this.port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Serves again on the same port after stop(), with the records it holds. */
    public void restart() throws IOException {
        listen(port);
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The requests received so far, each as its decoded path and query, e.g. "api/user/x?id=1". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Reloads the seed and forgets the request log and every stored record. */
    public void reset() {
        synchronized (store) {
            try {
                store.load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in game server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    /** What a handler answers: a JSON body, none with 200 (Call<Void>), or none with 204 (nothing newer). */
    static final Object NO_BODY = new Object();
    static final Object NO_CONTENT = new Object();

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Params params = new Params(exchange.getRequestURI().getRawQuery());
            synchronized (requests) {
                requests.add(params.isEmpty() ? path : path + "?" + params);
            }
            // a POST's form fields (such as a password) are not logged
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!form.isEmpty()) params = new Params(exchange.getRequestURI().getRawQuery() + "&" + form);
            Object answer;
            try {
                synchronized (store) {
                    answer = route(path.toLowerCase(Locale.ROOT), params);
                }
            } catch (Store.Failure f) {
                send(exchange, f.status, "text/plain; charset=utf-8", f.getMessage());
                return;
            }
            if (answer == NO_BODY) {
                exchange.sendResponseHeaders(200, -1);
            } else if (answer == NO_CONTENT) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", "Stand-in server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Object route(String path, Params p) {
        Store st = store;
        switch (path) {
            // users
            case "api/user/getuserbyusernamewithversion": {
                User u = st.userByUsername(p.text("username").trim());
                if (u == null) throw new Store.Failure(404, "User not found");
                return st.ownView(u, p.text("versionName"));
            }
            case "api/user/getuserbyidwithversion":
                return st.ownView(st.user(p.number("id")), p.text("versionName"));
            case "api/user/updateuserdetails": {
                User u = st.user(p.number("id"));
                String displayName = p.text("displayName"), password = p.text("password");
                Integer fistNo = p.optionalNumber("fistNo"), tableNo = p.optionalNumber("tableNo");
                if (displayName != null) u.setDisplayName(displayName);
                if (password != null && !password.isEmpty()) u.setPassword(password);
                if (fistNo != null) u.setFistNo(fistNo);
                if (tableNo != null) u.setTableNo(tableNo);
                return NO_BODY;
            }
            case "api/user/updateusercurrentgame":
                st.currentGame.put(st.user(p.number("id")).getID(), p.number("gameInstanceID"));
                return NO_BODY;
            case "api/user/updateuserregistrationtoken":
                st.user(p.number("id")).setRegistrationToken(Store.s(p.text("registrationToken")));
                return NO_BODY;
            case "api/user/updateuserfreegameinfo":
                return NO_BODY;   // the request log holds what was sent
            case "api/user/getuserfriendrequests":
                return st.friendRequestsTo(p.number("userID"));
            case "api/user/getuserlikeusernamewithfriends":
                return st.usersLike(p.text("username"), p.number("userID"));

            // friends
            case "api/friend/friendrequest":
                return st.friendRequest(p.number("userID1"), p.number("userID2"));
            case "api/friend/friendconfirm":
                return st.friendConfirm(p.number("userID1"), p.number("userID2"));
            case "api/friend/friendblock":
                return st.friendBlock(p.number("userID1"), p.number("userID2"), p.number("blockedBy"));
            case "api/friend/friendunblock":
                return st.friendUnblock(p.number("userID1"), p.number("userID2"), p.number("unblockedBy"));

            // settings
            case "api/setting/getallsettings":
                return st.settings;

            // stats
            case "api/stats/gettopplayerachievementrankings":
                return st.topAchievementRankings();
            case "api/stats/gettopplayerblocks":
                return st.topBlocks();
            case "api/stats/gettopplayeractivations":
                return st.topActivations();
            case "api/stats/getplayerstats":
                return st.topGameStats();
            case "api/stats/gettopvictorymarginstats":
                return st.topScoring(false);
            case "api/stats/gettopcomebackstats":
                return st.topScoring(true);
            case "api/stats/getindividualplayercardstats":
                return st.cardStats(p.number("userID"));
            case "api/stats/getplayerrankingsbygameinstanceid":
                return st.gameRankings(p.number("gameInstanceID"));

            // achievements
            case "api/achievement/getachievementsbyuserid":
                return st.userAchievements(st.user(p.number("userID")).getID());
            case "api/achievement/getlatestachievementsbyuserid":
                return st.latestAchievements(st.user(p.number("userID")).getID());
            case "api/achievement/updatesharingachievement":
                st.earnAchievement(st.user(p.number("userID")).getID(), Store.SHARING_ACHIEVEMENT);
                return NO_BODY;

            // error reports
            case "api/ambitionexception/insertambitionexception":
                return st.insertException();

            default:
                // games: creation, joining, moves and the lobby list (see Games)
                if (path.startsWith("api/gameinstance/") || path.startsWith("api/gameplay/")
                        || path.startsWith("api/gameinfo/") || path.startsWith("api/usergameinstance/")) {
                    return st.games.route(path, p);
                }
                throw new Store.Failure(404, "No such path: " + path);
        }
    }

    /** Decoded query parameters in the order received; names are looked up without regard to case. */
    static final class Params {
        private final List<String[]> pairs = new ArrayList<>();
        private final Map<String, String> byName = new LinkedHashMap<>();

        Params(String rawQuery) {
            if (rawQuery == null || rawQuery.isEmpty()) return;
            for (String part : rawQuery.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String name = decode(eq < 0 ? part : part.substring(0, eq));
                String value = eq < 0 ? null : decode(part.substring(eq + 1));
                pairs.add(new String[]{name, value});
                byName.put(name.toLowerCase(Locale.ROOT), value == null ? "" : value);
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        boolean isEmpty() {
            return pairs.isEmpty();
        }

        /** The value, or null when the parameter was not sent. */
        String text(String name) {
            return byName.get(name.toLowerCase(Locale.ROOT));
        }

        Integer optionalNumber(String name) {
            String value = text(name);
            return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
        }

        int number(String name) {
            return optionalNumber(name);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (String[] pair : pairs) {
                if (text.length() > 0) text.append('&');
                text.append(pair[0]);
                if (pair[1] != null) text.append('=').append(pair[1]);
            }
            return text.toString();
        }
    }
}
