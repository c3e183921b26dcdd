/*
 * Holds process-wide static state and helpers shared across the app. ActiveServer decides which
 * lazily built Retrofit client and WebAPIServiceInterface proxy getWebAPIService returns; each
 * region keeps its own cached pair, so switching regions reuses whatever was built before.
 * getWebAPIService refuses to hand out a service in offline mode unless forced. Other helpers
 * persist purchase and review flags in SharedPreferences, read the first device account name, and
 * build the fixed achievements catalogue.
 */
package garbeno.ambition;

import garbeno.ambition.model.Achievement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Base {
    /**
     * Read on every getWebAPIService call, so changing it sends later requests through the other
     * region's cached client; defaults to NorthAmerica.
     */
    public static ServerConnections ActiveServer = ServerConnections.NorthAmerica;

    public static String FullVersionSKU = "online.allcards";
    public static String FullVersionPrice = "";
    public static boolean Purchased = false;
    public static boolean Reviewed = false;
    /**
     * Formats numbers with US grouping and decimal separators whatever the device locale.
     */
    public static NumberFormat USNumberFormat = NumberFormat.getInstance(Locale.US);

    /**
     * Each cache is filled on first use for its region and kept for the life of the process.
     */
    private static Retrofit retrofitEurope = null;
    private static Retrofit retrofitNorthAmerica = null;
    private static WebAPIServiceInterface webAPIServiceEurope = null;
    private static WebAPIServiceInterface webAPIServiceNorthAmerica = null;

    // The system property ambition.server, when set, points both clients at another game server,
    // such as the stand-in on this machine.
    private static Retrofit getRetrofitInstance() {
        // Both regions build identical clients: a 10 second connect timeout, 15 second read and
        // write timeouts, calls adapted by RetryCallAdapterFactory, and JSON bodies converted with
        // Gson.
        if (ActiveServer.equals(ServerConnections.Europe)) {
            if (retrofitEurope == null) {

                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();

                // The base URL is fixed when the client is first built, so setting the property
                // afterwards does not change a cached client.
                retrofitEurope = new Retrofit.Builder()
                        .baseUrl(System.getProperty("ambition.server", "https://game-server.example/"))
                        .client(okHttpClient)
                        .addCallAdapterFactory(RetryCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return retrofitEurope;
        } else if (ActiveServer.equals(ServerConnections.NorthAmerica)) {
            if (retrofitNorthAmerica == null) {

                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();

                retrofitNorthAmerica = new Retrofit.Builder()
                        .baseUrl(System.getProperty("ambition.server", "https://game-server.example/"))
                        .client(okHttpClient)
                        .addCallAdapterFactory(RetryCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            return retrofitNorthAmerica;
        } else {
            // Any other ServerConnections value yields no client.
            return null;
        }
    }

    public static WebAPIServiceInterface getWebAPIService() throws Exception {
        // Unforced lookups throw in offline mode, so callers must catch or declare Exception.
        return getWebAPIService(false);
    }

    public static WebAPIServiceInterface getWebAPIService(boolean isForced) throws Exception {
        // The exception carries ExceptionHelper.SoloModeError as its message; passing true skips
        // this check and reaches the server even while offline mode is on.
        if (!isForced && GameStatus.OfflineMode.get())
            throw new Exception(ExceptionHelper.SoloModeError);

        if (ActiveServer.equals(ServerConnections.Europe)) {
            if (webAPIServiceEurope == null) {
                // The proxy is created from the region's cached Retrofit instance, which is built
                // first if needed.
                webAPIServiceEurope = getRetrofitInstance().create(WebAPIServiceInterface.class);
            }
            return webAPIServiceEurope;
        } else if (ActiveServer.equals(ServerConnections.NorthAmerica)) {
            if (webAPIServiceNorthAmerica == null) {
                webAPIServiceNorthAmerica = getRetrofitInstance().create(WebAPIServiceInterface.class);
            }
            return webAPIServiceNorthAmerica;
        } else {
            // Unknown regions return null, so a caller that invokes a method on the result gets a
            // NullPointerException.
            return null;
        }
    }

    public static void SavePurchaseState(Context context, boolean paid) {
        // Mode 0 equals Context.MODE_PRIVATE; the flag lives in the versionData file, separate
        // from the review flag.
        SharedPreferences sharedPref = context.getSharedPreferences("versionData", 0);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putBoolean("purchased", paid);
        // apply writes to disk asynchronously, but GetPurchaseState in the same process sees the
        // new value at once from the in-memory copy.
        ed.apply();
    }

    public static boolean GetPurchaseState(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("versionData", 0);

        // Returns false when nothing has been saved yet, such as on a fresh install.
        return sharedPref.getBoolean("purchased", false);
    }

    public static void SaveReviewState(Context context, boolean reviewed) {
        // Stored in loginPrefs under the key reviewed, not in versionData with the purchase flag.
        SharedPreferences sharedPref = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putBoolean("reviewed", reviewed);
        ed.apply();
    }

    /**
     * Returns the name of the first account that AccountManager lists, or an empty string when
     * there are no accounts or any exception is thrown, so callers must treat an empty result as
     * unknown.
     */
    public static String GetDefaultAccountEmail(Context context) {
        try {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccounts();

            if (accounts != null && accounts.length > 0) {
                if (accounts.length > 0) {
                    return accounts[0].name;
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static List<Achievement> GetGameAchievements() {
        // A new list is built on every call, so callers may change the list or its entries without
        // affecting later calls.
        List<Achievement> achievments = new ArrayList<>();

        // Every entry starts with false and 0 as its last two arguments.
        achievments.add(new Achievement(1, "First blood", "Win your first game", false, 0));

        achievments.add(new Achievement(2, "Contender", "Win 10 games", false, 0));
        achievments.add(new Achievement(3, "Battle-hardened", "Win 50 games", false, 0));
        achievments.add(new Achievement(5, "On a roll", "5 wins in a row", false, 0));

        achievments.add(new Achievement(6, "Bronze ranking", "Obtain 50 or more ranking points", false, 0));
        achievments.add(new Achievement(7, "Silver ranking", "Obtain 150 or more ranking points", false, 0));
        achievments.add(new Achievement(8, "Gold ranking", "Obtain 250 or more ranking points", false, 0));

        // IDs are unique but neither contiguous nor in list order, so look entries up by ID rather
        // than by position; the list keeps the order in which entries are added here.
        achievments.add(new Achievement(1023, "Scarab-wielder", "Top the ranking list!", false, 0));

        achievments.add(new Achievement(1021, "No mercy", "Win a game in 6 rounds or less", false, 0));
        achievments.add(new Achievement(3025, "Understudy", "Get to 10 coins... but lose", false, 0));

        achievments.add(new Achievement(4, "Domination", "Win with a victory margin of 8+", false, 0));

        achievments.add(new Achievement(13, "Miser", "Win a game without buying a card", false, 0));
        achievments.add(new Achievement(18, "Veiled mind", "Win a game without being blocked", false, 0));
        achievments.add(new Achievement(19, "Underdog", "Win against someone with 100+ more ranking points", false, 0));
        achievments.add(new Achievement(21, "BMT", "Claim victory while 3 or more opponents have 8+ coins", false, 0));

        achievments.add(new Achievement(20, "Addict", "Complete 10 games within 24 hours", false, 0));

        achievments.add(new Achievement(15, "Collector", "Finish a game with 6 or more cards in hand", false, 0));

        achievments.add(new Achievement(9, "Experimenter", "Activate 20 or more different cards", false, 0));

        achievments.add(new Achievement(1020, "Legend", "Share Ambition on Facebook or Twitter", false, 0));

        achievments.add(new Achievement(12, "Pickpocket", "Steal 8 or more coins from players in a single game", false, 0));

        achievments.add(new Achievement(14, "Philanthropist", "Give 4 or more coins to other players in a game", false, 0));

        achievments.add(new Achievement(3022, "Revenge", "Kill the assassin", false, 0));
        achievments.add(new Achievement(3023, "Immortal", "Raise the necromancer from the dead", false, 0));
        achievments.add(new Achievement(3024, "Masochist", "Bury the gravedigger", false, 0));
        achievments.add(new Achievement(3026, "All or nothing", "Activate the gambler to take you to victory", false, 0));
        achievments.add(new Achievement(3027, "Double agent", "Take the Spy token from another player", false, 0));
        achievments.add(new Achievement(3028, "Eagle eye", "Use the inquisitor to find 3 characters that steal", false, 0));

        achievments.add(new Achievement(2022, "Pretender", "Activate the prince while the king lies dead", false, 0));

        achievments.add(new Achievement(16, "Agent of death", "Kill 5 or more characters in a game", false, 0));

        achievments.add(new Achievement(10, "Trader", "Gain 4+ coins in a single round with the merchant", false, 0));

        achievments.add(new Achievement(11, "Sneaky", "Pass the seeress (or knight) around the table", false, 0));
        achievments.add(new Achievement(17, "Undisputed ruler", "Activate the king 3 times in a game", false, 0));
        achievments.add(new Achievement(22, "Loose cannon", "Activate the madman 3 times in a game", false, 0));
        achievments.add(new Achievement(1019, "Sharpshooter", "Activate the huntsman 3 times in a game", false, 0));
        achievments.add(new Achievement(2023, "Copycat", "Activate the doppelganger 3 times in a game", false, 0));
        // Returns 35 entries; a new one needs an ID not already used above.
        return achievments;
    }
}
