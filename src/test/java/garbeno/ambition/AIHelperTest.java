package garbeno.ambition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garbeno.ambition.model.Card;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AIHelperTest {

    /** An offline game from the given starting deck, with the user and an AIPlayer for each other hand ("p:id,id"). */
    private static void deal(String startingDeck, String... hands) {
        GameStatus.OfflineMode.set(true);
        GameStatus.ResetGameVariables(true);
        GameStatus.NoOfSelectedCards.set(12);
        Offline.CreateGameInstance(startingDeck, false, 1);
        for (int p = 2; p <= hands.length; p++) Offline.InsertAIPlayer();
        Offline.StartGameInstanceWithCards("0,1,2,3", 1, hands);
        for (int p = 2; p <= hands.length; p++) {
            GameStatus.AIPlayers.put(p, new AIPlayer(GameStatus.PlayerDetails(p)));
            GameStatus.AIPlayers.get(p).setAIPlayerDetails(GameStatus.PlayerDetails(p));
        }
    }

    @Test
    public void anarchistSwapMakesAIsForgetTheSwappedHandsButKnowTheirOwn() {
        Context context = RuntimeEnvironment.getApplication();
        // King, Princess / Thief, Spy / Witch, Wizard
        deal("", "1:6,10", "2:13,12", "3:14,15");
        AIPlayer watcher = GameStatus.AIPlayers.get(3);
        watcher.AddToKnownCards("6", 1);
        GameStatus.PlayerDetails(1).setLastCardPlayed("10");
        GameStatus.PlayerDetails(2).setLastCardPlayed("12");

        // Player 3 activates the Anarchist on players 1 and 2: King and Thief change hands.
        Offline.ActivateAnarchist(context, 3, false, 1, 2);
        AIHelper.SwitchPlayerCards(1, 2, true);

        assertTrue(watcher.KnownPlayerCards.get(1).isEmpty());
        assertTrue(watcher.KnownPlayerCards.get(0).contains(CardHelper.GetCardByID("6")));
        List<Card> ownHand = new ArrayList<>(CardHelper.GetCardsFromString(GameStatus.PlayerDetails(2).getCardsHeld()));
        assertTrue(ownHand.contains(CardHelper.GetCardByID("6")));
        List<Card> knownByPlayer2 = GameStatus.AIPlayers.get(2).KnownPlayerCards.get(2);
        assertEquals(ownHand.size(), knownByPlayer2.size());
        assertTrue(knownByPlayer2.containsAll(ownHand));
    }

    @Test
    public void anEmptyHandCountsNoCardAndAnAIWithNothingLeftToBlockBlocksNothing() {
        // The user's King and Princess are dead; the AI player holds the Thief and played the Spy.
        deal("6,10,13,12", "1:", "2:13,12");
        GameStatus.CurrentGameInstance.setRemovedCards("6,10");
        GameStatus.CurrentGameInstance.setGamePhase(3);
        GameStatus.PlayerDetails(2).setLastCardPlayed("12");

        assertEquals(2, AIHelper.TotalCardsInCirculation());
        assertNull(GameStatus.AIPlayers.get(2).ChooseCardToBlock());
    }

    @Test
    public void theMadmanLeavesAPlayerDealtNoCardWithAnEmptyHand() {
        // Player 2 activates the Madman, the one card left in any hand.
        deal("8,6,10", "1:", "2:8", "3:");
        Offline.ActivateMadman(RuntimeEnvironment.getApplication(), 2, ActionHelper.GetPostMadmanCards(GameStatus.PlayerDetails(2)));

        assertEquals("", GameStatus.PlayerDetails(1).getCardsHeld());
        assertEquals("", GameStatus.PlayerDetails(2).getCardsHeld());
        assertEquals("8", GameStatus.PlayerDetails(3).getCardsHeld());
    }
}
