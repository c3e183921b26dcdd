package garbeno.ambition;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void anarchistSwapMakesAIsForgetTheSwappedHandsButKnowTheirOwn() {
        Context context = RuntimeEnvironment.getApplication();
        GameStatus.OfflineMode.set(true);
        GameStatus.ResetGameVariables(true);
        GameStatus.NoOfSelectedCards.set(12);
        Offline.CreateGameInstance("", false, 1);
        Offline.InsertAIPlayer();
        Offline.InsertAIPlayer();
        // King, Princess / Thief, Spy / Witch, Wizard
        Offline.StartGameInstanceWithCards("0,1,2,3", 1, new String[]{"1:6,10", "2:13,12", "3:14,15"});
        for (int p = 2; p <= 3; p++) {
            GameStatus.AIPlayers.put(p, new AIPlayer(GameStatus.PlayerDetails(p)));
            GameStatus.AIPlayers.get(p).setAIPlayerDetails(GameStatus.PlayerDetails(p));
        }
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
}
