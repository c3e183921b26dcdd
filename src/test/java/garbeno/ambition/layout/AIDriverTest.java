/*
 * Plays offline games at the table through TablePlayer and checks the AI players' behaviour. The
 * tests cover a full game in which the user only passes, an AI Thief held back by AIMustWait, and
 * a block phase after which no AI player may know a face-down card. Each test starts from reset
 * static state and an emptied server, then idles the main looper so the AI moves can run.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.AIPlayer;
import garbeno.ambition.CardHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.UserGameInstance;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI players' moves at the table, through AIPlayer's decisions and the real Offline engine. */
@RunWith(RobolectricTestRunner.class)
public class AIDriverTest {

    /**
     * Clears the static game state the last test left behind and empties the server before each
     * test.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.server();
    }

    @Test
    public void aUserWhoAlwaysPassesPlaysToAnAIVictory() {
        TablePlayer player = new TablePlayer(OfflineGameTest.newGame(3)).play(TablePlayer.ALWAYS_PASS, Duration.ofMinutes(30));

        assertNotNull("the game ended", player.victory);
        int winner = GameStatus.CurrentGameInstance.getWonByUserID();
        // Player 1 is the user, so a winner above 1 means an AI player won.
        assertTrue(winner > 1);
        assertEquals(Integer.valueOf(10), GameStatus.PlayerDetails(winner).getScore());
        assertTrue(GameStatus.CurrentGameInstance.getRoundNumber() > 1);
    }

    /** The AI player goes first in the activation phase with the Thief; the user has 3 coins. */
    @Test
    public void anAIThiefWaitsWhileItMustAndThenTakesTwoCoinsFromTheUser() {
        Intent table = OfflineGameTest.newGame(1);
        OfflineGameTest.arrange(4, 2, "6,10/10/3", "13,12/13/0");
        // The flag is set before the table exists, so the AI is held from its first chance; ten
        // seconds of looper time then pass with no activation and the user's 3 coins untouched.
        GameStatus.AIMustWait.set(true);
        new TablePlayer(table);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        UserGameInstance ai = GameStatus.PlayerDetails(2);
        assertEquals("", ai.getLastCardActivated());
        assertEquals(Integer.valueOf(3), GameStatus.PlayerDetails(1).getScore());

        // Clearing the flag lets the AI act within half a second: it activates the Thief (13), and
        // the user's coins drop from 3 to 1 while the AI's reach 2.
        GameStatus.AIMustWait.set(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("13", ai.getLastCardActivated());
        assertEquals(Integer.valueOf(2), ai.getScore());
        assertEquals(Integer.valueOf(1), GameStatus.PlayerDetails(1).getScore());
    }

    /** Four players in the block phase: one AI block, then the AI players activate in turn; no AI player
     *  learns another's played card while it is still face down. */
    @Test
    public void theAIPlayersDoNotKnowAFaceDownPlayedCard() {
        Intent table = OfflineGameTest.newGame(3);
        OfflineGameTest.arrange(3, 2, "6,10/10/0", "13,12/13/0", "3,5/5/0", "9,4/9/0");
        new TablePlayer(table);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse("an AI player has blocked", GameStatus.PlayerDetails(2).getLastCardBlocked().isEmpty());
        // Cards activated this round are face up and may be known; only the others are checked.
        List<Card> faceUp = GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound();
        for (AIPlayer ai : GameStatus.AIPlayers.values()) {
            for (int p = 1; p <= 4; p++) {
                if (p == ai.getAIPlayerDetails().getPlayerNo()) continue;
                Card played = CardHelper.GetCardByID(GameStatus.PlayerDetails(p).getLastCardPlayed());
                if (faceUp.contains(played)) continue;
                List<Card> known = ai.KnownPlayerCards.get(p);
                // A player with no entry in KnownPlayerCards counts as one the AI knows nothing
                // about.
                assertFalse(known != null && known.contains(played));
            }
        }
    }
}
