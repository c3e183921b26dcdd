/*
 * Plays offline games end to end. Each test starts at the launcher with the offline switch on and
 * a chosen number of opponents, may overwrite the dealt state with arrange, then drives
 * TableActivity through TablePlayer, whose callback receives the current action screen and an
 * action code. The launcher, the table and the tests all share the static GameStatus game
 * instance, so arrange must run after newGame has dealt and before TablePlayer is built. The
 * victory tests first add an account and start Firebase, then check the offline stats and whether
 * the stats request reaches the server for an unpaid or a paid copy.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.Base;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.UserGameInstance;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** The offline game from the launcher's New Game, through the table and the real Offline engine. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {

    private Application app;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Firebase keeps app instances statically, so the ones created by the victory tests are
        // cleared to let a later test initialize it again.
        FirebaseApp.clearInstancesForTest();
    }

    /** From the launcher: offline, New Game, the given number of opponents, Start. */
    static Intent newGame(int opponents) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ((Switch) menu.findViewById(R.id.switchOffline)).setChecked(true);
        menu.findViewById(R.id.imageNewGame).performClick();
        NewGameActivity newGame = TablePlayer.next(menu, NewGameActivity.class);
        RadioGroup choices = newGame.findViewById(R.id.radOpponents);
        // Radio children are matched to opponent counts by position: one opponent checks child 0
        // and two opponents check child 1.
        choices.check(choices.getChildAt(opponents - 1).getId());
        newGame.findViewById(R.id.btnStart).performClick();
        // The table intent is returned, not built, so callers can arrange the dealt state before
        // TablePlayer opens TableActivity from it.
        Intent table = shadowOf(newGame).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), table.getComponent().getClassName());
        return table;
    }

    /** Replaces the dealt game's state: phase, first player and turn, then each player's hand, played card and coins. */
    static void arrange(int phase, int firstPlayer, String... players) {
        // Each player string is held cards, last played card and coins, separated by '/'. For
        // example, '6,12/6/9' gives the player cards 6 and 12, last played 6 and 9 coins. An empty
        // middle field, as in '6,10//0', sets the last played card to an empty string. Players are
        // numbered from 1 in the order given.
        GameInstance game = GameStatus.CurrentGameInstance;
        game.setGamePhase(phase);
        game.setFirstPlayerNo(firstPlayer);
        game.setPlayerTurn(firstPlayer);
        for (int p = 1; p <= players.length; p++) {
            String[] state = players[p - 1].split("/");
            GameStatus.PlayerDetails(p).setCardsHeld(state[0]);
            GameStatus.PlayerDetails(p).setLastCardPlayed(state[1]);
            GameStatus.PlayerDetails(p).setScore(Integer.parseInt(state[2]));
        }
    }

    /** The AI player (Raoul or another name), first to activate, holds the King on 9 coins. */
    private TablePlayer aiWinsWithTheKing() {
        Intent table = newGame(1);
        // Phase 4 is the activation phase used in the tests below, with player 2 first. Its played
        // card 6 at 9 coins is expected to bring the game to the victory these tests check.
        arrange(4, 2, "10,13/10/0", "6,12/6/9");
        // ALWAYS_PASS answers any action the user is asked, and play runs until the game ends or
        // 30 seconds pass.
        return new TablePlayer(table).play(TablePlayer.ALWAYS_PASS, Duration.ofSeconds(30));
    }

    @Test
    public void aNewGameDealsTheHandsAndOpensTheTable() {
        TablePlayer player = new TablePlayer(newGame(2));

        // Two opponents make three players, and both opponents are AI players.
        assertEquals(3, GameStatus.NumberOfPlayers(false));
        assertEquals(2, GameStatus.AIPlayers.size());
        // two cards each (a first pass may already have moved one)
        int cards = 0;
        for (UserGameInstance user : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            cards += user.getCardsHeld().split(",").length;
        }
        assertEquals(6, cards);
        // 16 cards: one set aside and six dealt
        assertEquals(9, GameStatus.CurrentGameInstance.CardsInDeckList().size());
        assertNotNull(GameStatus.CardRemovedAtStart);
        assertEquals(Integer.valueOf(1), GameStatus.CurrentGameInstance.getGamePhase());
        int[] views = {R.id.playerView1, R.id.playerView2, R.id.playerView3, R.id.playerView4};
        // Only the first three seat views are shown in a three-player game, and the fourth is
        // hidden. The user's seat shows the number of cards held as text.
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(View.VISIBLE, player.table.findViewById(views[seat]).getVisibility());
        }
        assertEquals(View.GONE, player.table.findViewById(views[3]).getVisibility());
        assertEquals(Integer.toString(GameStatus.PlayerDetails(1).getCardsHeld().split(",").length),
                ((TextView) player.table.findViewById(R.id.playerView1).findViewById(R.id.txtNoOfCards)).getText().toString());
    }

    @Test
    public void theUsersPassPlayBlockAndActivateChangeTheGame() {
        Intent table = newGame(1);
        // King and Princess for the user, who goes first; the AI player is silenced, so it blocks nothing.
        arrange(1, 1, "6,10//0", "13,12//0");
        UserGameInstance me = GameStatus.PlayerDetails(1);
        UserGameInstance ai = GameStatus.PlayerDetails(2);
        ai.setSilenced(true);
        // Records each action code the table hands to the callback, so the final check proves the
        // user was asked pass, play, block and activate once each, in that order.
        List<String> actions = new ArrayList<>();

        TablePlayer player = new TablePlayer(table);
        player.play((screen, action) -> {
            actions.add(action);
            // Action 1 is the pass. Passing the King moves card 6 to the end of the AI player's
            // hand and leaves the user with only 10.
            if (action.equals("1")) {
                TablePlayer.show(screen, "King");
                screen.findViewById(R.id.btnAction).performClick();
                assertEquals("10", me.getCardsHeld());
                assertTrue(ai.getCardsHeld().endsWith(",6"));
            } else if (action.equals("2")) {
                TablePlayer.show(screen, "Princess");
                screen.findViewById(R.id.btnAction).performClick();
                assertEquals("10", me.getLastCardPlayed());
            } else if (action.equals("3")) {
                TablePlayer.show(screen, "King");
                screen.findViewById(R.id.btnAction).performClick();
                assertEquals("6", me.getLastCardBlocked());
                assertEquals(Integer.valueOf(4), GameStatus.CurrentGameInstance.getGamePhase());
            } else {
                RadioGroup players = screen.findViewById(R.id.radGroupPlayers);
                ((RadioButton) players.getChildAt(0)).setChecked(true);
                screen.findViewById(R.id.btnAction).performClick();
                // the Princess: 2 coins for the user and 1 for the chosen player
                assertEquals(Integer.valueOf(2), me.getScore());
                assertEquals(Integer.valueOf(1), ai.getScore());
                assertEquals("10", me.getLastCardActivated());
                // Setting stopped ends play after this callback, so no fifth action is recorded.
                player.stopped = true;
            }
        }, Duration.ofSeconds(60));

        assertEquals(List.of("1", "2", "3", "4"), actions);
    }

    @Test
    public void withNoCharacterLeftToNameTheAssassinBodyguardAndHierophantStillEarnTheirCoin() throws Exception {
        // Cards 1, 2 and 4 are each tried in a game of their own. Reset runs at the top of every
        // loop pass because each newGame builds on the shared static state.
        for (String card : new String[]{"1", "2", "4"}) {
            TestApp.reset();
            Intent table = newGame(1);
            // the user activates first, and every other character is dead
            arrange(4, 1, card + "/" + card + "/0", "13,12/12/0");
            List<String> dead = new ArrayList<>();
            for (Card other : GameStatus.CurrentGameInstance.StartingDeckList()) {
                if (!other.ID.equals(card)) dead.add(other.ID);
            }
            // Every starting-deck card except the user's own is marked removed, so the activation
            // has no other character left to name.
            GameStatus.CurrentGameInstance.setRemovedCards(String.join(",", dead));
            UserGameInstance me = GameStatus.PlayerDetails(1);

            TablePlayer player = new TablePlayer(table);
            player.play((screen, action) -> {
                // The action is confirmed without picking any target, and that must still activate
                // the card and pay it one coin.
                screen.findViewById(R.id.btnAction).performClick();
                player.stopped = true;
            }, Duration.ofSeconds(30));

            assertEquals(card, me.getLastCardActivated());
            assertEquals(Integer.valueOf(1), me.getScore());
        }
    }

    /** The host's part: an account on the phone and Firebase started by its provider. */
    private void anAccountAndFirebase() {
        // Adds a Google-type account; the paid test expects its address as the accountemail
        // parameter of the stats request.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        FirebaseApp.initializeApp(app);
    }

    @Test
    public void aPlayerReachingTheWinningCoinsOpensTheVictoryScreenWithTheWinner() throws Exception {
        anAccountAndFirebase();
        TablePlayer player = aiWinsWithTheKing();

        // TablePlayer keeps the victory intent the table started, and the table itself must be
        // finishing.
        assertNotNull(player.victory);
        assertTrue(player.table.isFinishing());
        assertEquals(Integer.valueOf(2), GameStatus.CurrentGameInstance.getWonByUserID());
        // The victory screen is built from that intent, and its title must name player 2 as the
        // winner.
        VictoryActivity victory = Robolectric.buildActivity(VictoryActivity.class, player.victory).setup().get();
        String winner = GameStatus.PlayerDetails(2).getDisplayName();
        assertTrue(((TextView) victory.findViewById(R.id.txtTitle)).getText().toString().contains(winner));
        // the loss is counted at the chosen AI level, and an unpaid copy sends no stats
        assertEquals(1, Offline.GetOfflineGameStats(app).GamesPlayed1);
        assertEquals(0, Offline.GetOfflineGameStats(app).GamesWon1);
        // Runs 5 seconds of main-looper time and then sleeps briefly, so any queued or background
        // stats request would already be logged. Without this, the absence check below could pass
        // only by timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("api/user/updateUserfreegameinfo")));
    }

    @Test
    public void buyingACardInTheRecruitPhaseCostsTwoCoins() {
        Intent table = newGame(1);
        // Phase 0 with 4 coins gives the user exactly enough for two purchases at 2 coins each.
        // Only one purchase is possible, because the button hides after the first.
        arrange(0, 1, "6,10//4", "13,12//0");
        UserGameInstance me = GameStatus.PlayerDetails(1);
        TablePlayer player = new TablePlayer(table);
        // Runs 250 ms of main-looper time so the table's posted work has shown the buy button
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        View buy = player.table.findViewById(R.id.btnBuyCard);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // The deck size is saved before the purchase so the draw of one card can be checked
        // afterwards.
        int deck = GameStatus.CurrentGameInstance.CardsInDeckList().size();

        buy.performClick();

        // 4 − 2 leaves 2 coins, the hand grows from 2 cards to 3, and the deck shrinks by one.
        assertEquals(Integer.valueOf(2), me.getScore());
        assertEquals(3, me.getCardsHeld().split(",").length);
        assertEquals(deck - 1, GameStatus.CurrentGameInstance.CardsInDeckList().size());
        assertEquals(View.GONE, buy.getVisibility());
        // the recruit phase ends by itself and the next round begins
        player.play(TablePlayer.ALWAYS_PASS, Duration.ofSeconds(9));
        // After the recruit phase the round number reaches 2, which shows play went on without
        // user input beyond passing.
        assertEquals(Integer.valueOf(2), GameStatus.CurrentGameInstance.getRoundNumber());
    }

    @Test
    public void aFinishedGameSendsTheOfflineStatsForAPaidCopy() throws Exception {
        anAccountAndFirebase();
        // Test code alone sets the purchase: the billing stand-in answers every purchase unpaid.
        Base.SavePurchaseState(app, true);
        aiWinsWithTheKing();
        assertTrue(Base.Purchased);
        // The stats go out asynchronously, so the test polls the server log. The request must
        // carry the counters for level 1: one game played and none won.
        TestApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("api/user/updateUserfreegameinfo?accountemail=player@example.com")));
        String sent = server.requests().stream().filter(r -> r.startsWith("api/user/updateUserfreegameinfo")).findFirst().get();
        assertTrue(sent, sent.contains("played1=1") && sent.contains("won1=0"));
    }
}
