package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.GameStatus;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.UserGameInstance;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI players' moves at the table, through AIPlayer's decisions and the real Offline engine. */
@RunWith(RobolectricTestRunner.class)
public class AIDriverTest {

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
        assertTrue(winner > 1);
        assertEquals(Integer.valueOf(10), GameStatus.PlayerDetails(winner).getScore());
        assertTrue(GameStatus.CurrentGameInstance.getRoundNumber() > 1);
    }

    /** The AI player goes first in the activation phase with the Thief; the user has 3 coins. */
    private Intent aiWithTheThief() {
        Intent table = OfflineGameTest.newGame(1);
        OfflineGameTest.arrange(4, 2, "6,10/10/3", "13,12/13/0");
        return table;
    }

    @Test
    public void anAIThiefTakesTwoCoinsFromTheUser() {
        new TablePlayer(aiWithTheThief());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        UserGameInstance ai = GameStatus.PlayerDetails(2);
        assertEquals("13", ai.getLastCardActivated());
        assertEquals(Integer.valueOf(2), ai.getScore());
        assertEquals(Integer.valueOf(1), GameStatus.PlayerDetails(1).getScore());
    }

    @Test
    public void theAIDoesNotMoveWhileItMustWait() {
        Intent table = aiWithTheThief();
        GameStatus.AIMustWait.set(true);
        new TablePlayer(table);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        UserGameInstance ai = GameStatus.PlayerDetails(2);
        assertEquals("", ai.getLastCardActivated());
        assertEquals(Integer.valueOf(3), GameStatus.PlayerDetails(1).getScore());

        GameStatus.AIMustWait.set(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("13", ai.getLastCardActivated());
    }
}
