package garbeno.ambition;

import garbeno.ambition.model.Card;
import garbeno.ambition.model.UserGameInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AIHelper {

    public static List<Card> CardsNotInPlay = new ArrayList<>();

    public static int TotalCardsInCirculation() {

        int CardsInCirculation = 0; //Cards currently held by players.

        for (UserGameInstance userGameInstance : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            //Add up all the cards held by all players.
            CardsInCirculation += CardHelper.GetCardsFromString(userGameInstance.getCardsHeld()).size();
        }
        return CardsInCirculation;
    }

    /**
     * Weighted pick: each card's chance is proportional to its AssessedValue. With values 1 and 3,
     * the total 4 gives draws 0-3; 0 picks the first card, 1-3 the second.
     */
    public static AICard ChooseRandomCard(List<AICard> cards) {

        int totalValue = Math.max(1,TotalAIValueOfCards(cards)); //nextInt needs a positive bound.

        int random = new Random().nextInt(totalValue);

        int currentValue = 0;
        for (AICard aiCard : cards) {
            currentValue += aiCard.AssessedValue;
            if (random < currentValue) return aiCard;
        }

        // Reached when all values are zero, since draw 0 never falls below a running total of 0.
        if (cards != null && cards.size() > 0) return cards.get(0);

        return null;

    }

    public static int TotalAIValueOfCards(List<AICard> cards) {
        int totalValue = 0;
        for (AICard aiCard : cards) {
            totalValue += aiCard.AssessedValue;
        }
        return totalValue;
    }



    public static boolean AICardFound(List<Card> cards, AICard cardToFind) {
        return false;
    }

    /**
     * After the Anarchist two players have swapped a card each, unseen. Every AI player forgets
     * which of those two holds the cards it knew of (they stay in circulation under key 0), then
     * records its own hand again. With byUserID the two players are given as user IDs.
     */
    public static void SwitchPlayerCards(int player1, int player2, boolean byUserID) {
        int playerNo1 = byUserID ? GameStatus.GetPlayerNumberFromUserID(player1) : player1;
        int playerNo2 = byUserID ? GameStatus.GetPlayerNumberFromUserID(player2) : player2;

        for (AIPlayer aiPlayer : GameStatus.AIPlayers.values()) {
            aiPlayer.ForgetKnownCardsForPlayer(playerNo1);
            aiPlayer.ForgetKnownCardsForPlayer(playerNo2);

            UserGameInstance ownDetails = GameStatus.PlayerDetails(aiPlayer.getAIPlayerDetails().getPlayerNo());
            if (ownDetails != null) aiPlayer.setAIPlayerDetails(ownDetails);
        }
    }
}
