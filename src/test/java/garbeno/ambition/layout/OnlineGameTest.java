/*
 * Plays online games through the launcher against the local GameServer, signed in as user 1 from
 * saved login preferences. setUp waits for that sign-in, then each test hosts or joins a game and
 * opens the lobby and the table from the intents each screen starts. The table is driven through
 * TablePlayer, the way the offline tests drive it. Server effects are checked by matching prefixes
 * against the server's request log, while moves by user 2 are made by calling the web API service
 * directly.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.Encryption;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.GameInfo;
import garbeno.ambition.model.GameInstance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Online games from the launcher, signed in as alice (user 1), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    private GameServer server;
    private MainMenu menu;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.server();
        // User 1 and an encrypted password are saved, so building the menu signs in automatically.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit().putInt("userID", 1)
                .putString("password", Encryption.Encrypt("wonderland")).commit();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        TestApp.waitFor(() -> GameStatus.MainUserDetails != null);
    }

    /**
     * Matches only a prefix, so a test can check a request without knowing trailing query
     * parameters such as generated IDs.
     */
    private boolean requested(String prefix) {
        return server.requests().stream().anyMatch(request -> request.startsWith(prefix));
    }

    /** Waits for the activity to start the screen. */
    private static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the activity to start the screen, then opens it. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // Builds the expected screen from the intent the activity started, after started has
        // confirmed that intent's class.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** New Game online, an AI player added in the lobby, Start: the table of a started game. */
    private TablePlayer hostAGameWithAnAIPlayer() throws Exception {
        menu.findViewById(R.id.imageNewGame).performClick();
        NewGameActivity newGame = TablePlayer.next(menu, NewGameActivity.class);
        // The offline switch stays off here, so New Game shows its online options.
        assertEquals(View.VISIBLE, newGame.findViewById(R.id.layoutOnline).getVisibility());
        newGame.findViewById(R.id.btnStart).performClick();
        LobbyActivity lobby = opened(newGame, LobbyActivity.class);
        // Start creates the game on the server, with user 1 as its starter.
        assertTrue(requested("api/gameinstance/creategameinstance?gameID=1&startedByUserID=1&"));

        ListView players = lobby.findViewById(R.id.listPlayers);
        lobby.findViewById(R.id.btnAddAI).performClick();
        // the header row, alice and the AI player
        TestApp.waitFor(() -> players.getAdapter().getCount() == 3);
        // the AI player's row, drawn in a view recycled from the header, shows its icon
        View header = players.getAdapter().getView(0, null, players);
        assertEquals(View.VISIBLE, players.getAdapter().getView(2, header, players).findViewById(R.id.playerIcon).getVisibility());
        lobby.findViewById(R.id.btnStart).performClick();
        TablePlayer table = new TablePlayer(started(lobby, TableActivity.class));
        // The table's game instance must carry the same ID the app stored for this game.
        assertEquals(GameStatus.GameInstanceID, (int) GameStatus.CurrentGameInstance.getID());
        assertEquals(1, GameStatus.AIPlayers.size());
        return table;
    }

    @Test
    public void aHostedGameStartsWithAnAIPlayerAndTheUsersPassReachesTheServer() throws Exception {
        TablePlayer table = hostAGameWithAnAIPlayer();
        // One-element arrays carry values out of the callback lambda.
        int[] version = new int[1];
        String[] passed = new String[1];

        table.play((screen, action) -> {
            // Only the pass, action 1, is answered, and other actions return straight away.
            if (!action.equals("1")) return;
            // The version is saved before the pass so the test can wait for the newer game the
            // server returns.
            version[0] = GameStatus.CurrentGameInstance.getVersionNumber();
            passed[0] = ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
            screen.findViewById(R.id.btnAction).performClick();
            table.stopped = true;
        }, Duration.ofSeconds(60));

        TestApp.waitFor(() -> GameStatus.CurrentGameInstance.getVersionNumber() > version[0]);
        assertTrue(requested("api/gameplay/passcard?gameInstanceID=" + GameStatus.GameInstanceID + "&fromUserID=1&"));
        // the table shows the game the server answered with: the passed card went to the AI player
        String card = CardHelper.GetCardByName(passed[0]).ID;
        assertEquals(card, GameStatus.CurrentUserGameInstance.getLastCardPassed());
        // Commas wrap both sides so an ID cannot match inside a longer one, such as 1 inside 10.
        assertTrue(("," + GameStatus.PlayerDetails(2).getCardsHeld() + ",").contains("," + card + ","));
    }

    @Test
    public void joinListsAGameTheServerHoldsAndJoinsIt() throws Exception {
        // bob (user 2) creates a public game from his own device
        GameInstance bobs = Base.getWebAPIService().createGameInstance(1, 2, "", UUID.randomUUID(), "0,1,2,3,4,5,6,7,8,9,10",
                false, 1, false, 1, 4).execute().body();

        menu.findViewById(R.id.imageJoinGame).performClick();
        JoinGameActivity join = TablePlayer.next(menu, JoinGameActivity.class);
        ListView games = join.findViewById(R.id.listGames);
        TestApp.waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() > 1);
        int row = -1;
        // The search starts at row 1, as the wait above requires more than one row. If the game
        // appears more than once, the last matching row is kept.
        for (int i = 1; i < games.getAdapter().getCount(); i++) {
            if (((GameInfo) games.getAdapter().getItem(i)).getID().equals(bobs.getID())) row = i;
        }
        assertTrue("bob's game is listed", row > 0);

        // performItemClick needs a view, so the view built for that row is passed, with the row
        // number as both position and id.
        games.performItemClick(games.getAdapter().getView(row, null, games), row, row);
        LobbyActivity lobby = opened(join, LobbyActivity.class);
        assertTrue(requested("api/usergameinstance/insertusergameinstance?userID=1&gameInstanceID=" + bobs.getID()));
        // Joining adds user 1 as the second of two players.
        assertEquals(2, GameStatus.CurrentGameInstance.getUserGameInstances().size());
        assertEquals(Integer.valueOf(2), GameStatus.CurrentUserGameInstance.getPlayerNo());
        // only the host adds AI players and starts the game
        assertEquals(View.GONE, lobby.findViewById(R.id.btnStart).getVisibility());
    }

    @Test
    public void aFailedMoveShowsTheMessageAndTheUserMakesItAgain() throws Exception {
        TablePlayer table = hostAGameWithAnAIPlayer();
        int[] tries = new int[1];

        table.play((screen, action) -> {
            if (!action.equals("1")) return;
            tries[0]++;
            if (tries[0] == 1) {
                // the server is down while the user passes
                server.stop();
                screen.findViewById(R.id.btnAction).performClick();
                try {
                    TestApp.waitFor(() -> !GameStatus.ProcessingActionMessage.get().equals(""));
                    server.restart();
                } catch (Exception ex) {
                    throw new AssertionError(ex);
                }
            } else {
                screen.findViewById(R.id.btnAction).performClick();
                table.stopped = true;
            }
        }, Duration.ofSeconds(60));

        // Two callbacks for action 1 show that the user was asked to pass again after the failure.
        assertEquals(2, tries[0]);
        assertTrue(ShadowToast.showedToast("An error occurred while passing. Please try again, or contact support if it persists."));
        TestApp.waitFor(() -> requested("api/gameplay/passcard?gameInstanceID=" + GameStatus.GameInstanceID + "&fromUserID=1&"));
        TestApp.waitFor(() -> GameStatus.ProcessingActionMessage.get().equals(""));
        // After the retry, the processing message clears and a passed card is recorded for the
        // user.
        assertNotEquals("", GameStatus.CurrentUserGameInstance.getLastCardPassed());
    }

    @Test
    public void aPlayerWhoLeavesIsReplacedByAnAIAndTheGamePlaysToTheVictoryScreen() throws Exception {
        menu.findViewById(R.id.imageNewGame).performClick();
        NewGameActivity newGame = TablePlayer.next(menu, NewGameActivity.class);
        newGame.findViewById(R.id.btnStart).performClick();
        LobbyActivity lobby = opened(newGame, LobbyActivity.class);
        // bob joins from his own device
        Base.getWebAPIService().insertUserGameInstance(2, GameStatus.GameInstanceID).execute();
        ListView players = lobby.findViewById(R.id.listPlayers);
        TestApp.waitFor(() -> players.getAdapter().getCount() == 3);
        lobby.findViewById(R.id.btnStart).performClick();
        TablePlayer table = new TablePlayer(started(lobby, TableActivity.class));
        // and leaves the started game
        Base.getWebAPIService().leaveGame(2, GameStatus.GameInstanceID).execute();

        // ALWAYS_PASS answers every action the user is asked, and the 30 minutes only bound the
        // whole game.
        table.play(TablePlayer.ALWAYS_PASS, Duration.ofMinutes(30));

        assertTrue(requested("api/usergameinstance/substitution?gameInstanceID=" + GameStatus.GameInstanceID + "&exitingUserID=2&newUserID=0"));
        assertTrue(GameStatus.PlayerDetails(2).getAIPlayer());
        assertNotNull("the game ended", table.victory);
        // the rankings the server recorded, and alice's latest achievements
        Base.Purchased = true;
        VictoryActivity victory = Robolectric.buildActivity(VictoryActivity.class, table.victory).setup().get();
        GridView rankings = victory.findViewById(R.id.gridPlayerRankings);
        GridView achievements = victory.findViewById(R.id.gridAchievements);
        // Both grids fill asynchronously, so the test waits until the rankings have three items
        // and the achievements grid is shown.
        TestApp.waitFor(() -> rankings.getAdapter() != null && rankings.getAdapter().getCount() == 3
                && achievements.getVisibility() == View.VISIBLE);
        assertTrue(requested("api/achievement/getlatestachievementsbyuserid?userID=1"));
        // closing asks the store for a review, once
        victory.findViewById(R.id.btnClose).performClick();
        // Closing sets Base.Reviewed and finishes the victory screen.
        assertTrue(Base.Reviewed);
        assertTrue(victory.isFinishing());
    }
}
