/*
 * Decides the choices a computer-controlled player makes in a card game: which card to pass, play,
 * block, banish, assassinate or bury, which alliance to form or break, whether to draw, and which
 * player to steal from, give to, curse, peek at or silence. Most card choosers score each
 * candidate as an AICard weight from the card's AIValue or AIValueAsFirstPlayer, GetCardAdjustment
 * and GetAllyValue, then hand the list to AIHelper.ChooseRandomCard. The developer-mode text
 * reports each weight as a share of the summed weights. The AI's memory of who holds which card
 * lives in KnownPlayerCards, which AddToKnownCards, ForgetKnownCardsForPlayer and
 * RemoveFromKnownCards maintain and which blocking, banishing and assassination read. All game
 * state is read from the static GameStatus.CurrentGameInstance.
 */
package garbeno.ambition;

import garbeno.ambition.model.Card;
import garbeno.ambition.model.UserGameInstance;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Pairs one player's UserGameInstance with the state the choosers read: known holders of cards,
 * cards not yet seen by others, and the text of the last computed chances.
 */
public class AIPlayer {

    /**
     * The seat this AI acts for; its player number and user ID decide which entries count as
     * itself in every loop below.
     */
    private UserGameInstance aiPlayerDetails;

    /**
     * Maps a player number to the cards this AI believes that player holds; key 0 collects cards
     * whose holder was forgotten. AddToKnownCards keeps a card under only one key from 0 to the
     * player count, so the first holder a loop finds is the only one.
     */
    public HashMap<Integer, List<Card>> KnownPlayerCards = new HashMap<>();

    /**
     * Held cards in this list get a keep bonus when passing and a play bonus when playing, in
     * ChooseCardToPass and ChooseCardToPlay.
     */
    public List<Card> UnseenCards = new ArrayList<>();

    public boolean CardBuyingDone = false;

    public List<String> TriedToRemember = new ArrayList<>();

    public boolean CheckedPassedCards = false;

    /**
     * Developer-mode text from ChooseCardToPass: one "Name: n%" line per candidate, then the
     * selected card. Reset on each call, so it stays empty outside developer mode.
     */
    private String chancesOfPassing = "";

    /**
     * Same format, rebuilt by ChooseCardToPlay.
     */
    private String chancesOfPlaying = "";

    /**
     * Same format, rebuilt by ChooseCardToBlock, with the suspected holder in brackets when one is
     * recorded.
     */
    private String chancesOfBlocking = "";

    /**
     * Same format, rebuilt by ChooseCardToAssassinate; the "Selected" line is left off when
     * nothing was picked.
     */
    private String chancesOfAssassinating = "";

    public AIPlayer(UserGameInstance aiPlayerDetails) {
        this.aiPlayerDetails = aiPlayerDetails;
    }

    public UserGameInstance getAIPlayerDetails() {
        return this.aiPlayerDetails;
    }

    /**
     * Replacing the seat also records each card now in its hand as held by this player, which
     * removes those cards from every other key. An empty hand string is skipped rather than
     * parsed.
     */
    public void setAIPlayerDetails(UserGameInstance aiPlayerDetails) {
        this.aiPlayerDetails = aiPlayerDetails;
        if (!aiPlayerDetails.getCardsHeld().equals("")) {
            List<Card> holdingCards = CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld());
            for (Card card : holdingCards) {
                AddToKnownCards(card, aiPlayerDetails.getPlayerNo());
            }
        }
    }

    /**
     * These getters prefix the stored text with the player's display name, so they return only a
     * heading until the matching chooser has run in developer mode.
     */
    public String getChancesOfAssassinating() {
        return aiPlayerDetails.getDisplayName() + "'s assassin targets are:\n" + chancesOfAssassinating;
    }

    public String getChancesOfPassing() {
        return "The Chances of " + aiPlayerDetails.getDisplayName() + " passing are:\n" + chancesOfPassing;
    }

    public String getChancesOfPlaying() {
        return "The Chances of " + aiPlayerDetails.getDisplayName() + " playing are:\n" + chancesOfPlaying;
    }

    public String getChancesOfBlocking() {
        return "The Chances of " + aiPlayerDetails.getDisplayName() + " blocking are:\n" + chancesOfBlocking;
    }

    /**
     * Builds a passing weight of 20 minus the card's value, so cheap cards are more likely to be
     * passed, then picks at random by weight.
     */
    public Card ChooseCardToPass()
    {
        // returns the card the AI player will pass at the start of the round
        // generally the AI should pass the card with the lowest value
        List<AICard> cardsForPassing = new ArrayList<>();
        // Read once because NoPointPlaying and GetAllyValue both depend on whether this AI leads
        // the round.
        boolean firstPlayer = FirstPlayer();
        List<Card> cardsHeld = CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld());
        List<Card> cardsWithNoPointAsFirstPlayer = new ArrayList<>();
        List<Card> cardsToConsiderPassing = new ArrayList<>();
        // Passing goes to the next seat and wraps around: with 4 players, player 4 passes to
        // player 1 and player 2 passes to player 3.
        int nextPlayerNumber = aiPlayerDetails.getPlayerNo().equals(GameStatus.NumberOfPlayers(false)) ? 1 : aiPlayerDetails.getPlayerNo() + 1;
        // Collects cards with no point playing now. A pointless card that has an ally counts only
        // if that ally is pointless too, because a useful ally gives it a reason to be played.
        for (Card card : cardsHeld) {
            if (NoPointPlaying(card)) {
                String allyId = GameStatus.CurrentGameInstance.allyOf(card);
                if (!allyId.equals("")) {
                    if (NoPointPlaying(CardHelper.GetCardByID(allyId))) {
                        cardsWithNoPointAsFirstPlayer.add(card);
                    }
                    continue;
                }
                cardsWithNoPointAsFirstPlayer.add(card);
            }
        }
        // When every held card but one is pointless, only the pointless ones are candidates, so
        // the one useful card is kept. For example, a hand of 4 with 3 pointless cards leaves
        // those 3 as candidates. Otherwise every held card is a candidate.
        if (cardsWithNoPointAsFirstPlayer.size() == cardsHeld.size() - 1) {
            for (Card card : cardsHeld) {
                if (cardsWithNoPointAsFirstPlayer.contains(card)) {
                    cardsToConsiderPassing.add(card);
                }
            }
        } else {
            cardsToConsiderPassing = cardsHeld;
        }
        // Counts candidates seen so far; the Seeress/Knight branch compares it with the full hand
        // size to detect the last card.
        int cardNo = 0;
        for (Card card : cardsToConsiderPassing) {
            cardNo += 1;
            // Holds only the adjustment here; the base value is added in the total below.
            int valueOfCard = card.GetCardAdjustment(
                    this,
                    Math.max(card.AIValueAsFirstPlayer, card.AIValue)
            );
            // Called with a fixed 100 as the coins available, so the ally value here does not
            // depend on other players' scores.
            int valueOfAlly = GetAllyValue(card, firstPlayer, 100);
            if (cardsWithNoPointAsFirstPlayer.contains(card)) {
                // Lowering the value of a pointless card raises its passing weight by 3.
                valueOfCard -= 3;
            }
            // Takes the ally value or adjustment plus the larger of the two base values, whichever
            // is higher. For example, bases 6 and 8 with adjustment -1 and no ally give 7, which
            // becomes passing weight 13.
            int totalValue = Math.max(valueOfAlly, valueOfCard + Math.max(card.AIValueAsFirstPlayer, card.AIValue));
            // A value of 20 gives passing weight 0. The first candidate instead gets 19, weight 1,
            // so the list does not start with a zero weight.
            if (GameStatus.PlayerDetails(nextPlayerNumber).getSpyPlayed() && totalValue > 10) {
                // next player has played spy - don't pass them anything valuable
                if (cardsForPassing.size() > 0) {
                    totalValue = 20;
                } else {
                    totalValue = 19;
                }
            }
            // The Huntsman is never a candidate while this AI is the first player.
            if (card.Name.equals(Cards.Huntsman.getName()) && firstPlayer) {
                continue;
            }
            // Every card except the Seeress, and the Knight while the deck still has cards, takes
            // this ordinary weighting.
            if (!card.Name.equals(Cards.Seeress.toString()) && (!card.Name.equals(Cards.Knight.toString())
                    || GameStatus.CurrentGameInstance == null || GameStatus.CurrentGameInstance.CardsInDeckList().size() != 0)) {
                // The +10 is capped at 19, so an unseen card keeps a weight of at least 1. For
                // example, value 5 becomes 15, giving weight 5 instead of 15.
                if (totalValue > 0 && UnseenCards.contains(card)) {
                    // unseen cards are more likely to be kept
                    totalValue += 10;
                    totalValue = Math.min(19, totalValue);
                }
                // A negative value gives a weight above 20; for example, value -2 gives weight 22.
                cardsForPassing.add(new AICard(card.ID, 20 - totalValue));
                continue;
            }
            // Seeress, or Knight with an empty deck
            boolean allowPass = true;
            // When this AI is not first, the next seat is the first player, and this card's count
            // equals the full hand size, the card gets weight 1 and skips the weighting below.
            if (!firstPlayer && GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(nextPlayerNumber)
                    && cardNo == cardsHeld.size()) {
                allowPass = false;
                cardsForPassing.add(new AICard(card.ID, 1));
            }
            if (allowPass) {
                // With no ally value, the weight is 100, which makes passing a Seeress or a late
                // Knight far more likely than passing any ordinarily weighted card.
                if (valueOfAlly < 1) {
                    // no ally value
                    cardsForPassing.add(new AICard(card.ID, 100));
                } else {
                    cardsForPassing.add(new AICard(card.ID, 20 - totalValue));
                }
            }
        }
        // The candidate list can be empty only when every held card was a skipped Huntsman.
        AICard selectedCard = AIHelper.ChooseRandomCard(cardsForPassing);
        chancesOfPassing = "";
        if (GameStatus.DeveloperMode) {
            // The sum is floored at 1 to avoid division by zero. Integer division can make the
            // lines add up to less than 100; for example, weights 17 and 4 show 80% and 19%.
            int totalValueOfCards = Math.max(1, AIHelper.TotalAIValueOfCards(cardsForPassing));
            for (AICard card : cardsForPassing) {
                int percentageChance = (card.AssessedValue * 100) / totalValueOfCards;
                chancesOfPassing += CardHelper.GetCardByID(card.ID).Name + ": " + percentageChance + "%\n";
            }
            chancesOfPassing += "Selected: " + CardHelper.GetCardByID(selectedCard.ID).Name;
        }
        return CardHelper.GetCardByID(selectedCard.ID);
    }

    /**
     * Returns true when every other player has a score of at least 9, not exactly 9. It also
     * returns true when there are no other players. Players are matched by user ID.
     */
    public boolean OtherPlayersOn9() {
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (!ugi.getUserID().equals(aiPlayerDetails.getUserID())) {
                if (ugi.getScore() < 9) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tests are an if/else-if chain, so the first matching rule decides. The first-player block is
     * checked before the rules that apply to everyone.
     */
    public boolean NoPointPlaying(Card card) {
        // Returns true if there is no point playing the card, otherwise false
        if (card == null) {
            return true;
        }
        // These rules apply only while this AI is the first player.
        if (FirstPlayer())
        {
            // Courtesan and Thief need at least one coin held by an unprotected other player.
            if ((card.ID.equals(Cards.Courtesan.getID()) || card.ID.equals(Cards.Thief.getID())) && (CoinsAvailableToTake() < 1)) {
                return true;
            } else if (card.ID.equals(Cards.Ambassador.getID()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
                return true;
            } else if (card.ID.equals(Cards.Cutthroat.getID())) {
                return true;
            } else if (card.ID.equals(Cards.Doppelganger.getID())) {
                return true;
            } else if (card.ID.equals(Cards.Gambler.getID()) && aiPlayerDetails.getScore().equals(0)) {
                return true;
            } else if (card.ID.equals(Cards.Necromancer.getID()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                return true;
            } else if (card.ID.equals(Cards.Revenant.getID()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                return true;
            }
        }
        else
        {
            // The Thug is pointless for the player last in turn order.
            if (aiPlayerDetails.PositionInTurnOrder() == GameStatus.NumberOfPlayers(false) && card.ID.equals(Cards.Thug.getID())) {
                return true;
            }
        }
        // Rules from here apply to every turn position.
        if (card.ID.equals(Cards.Huntsman.getID()) && !FirstPlayer()) {
            return true;
        } else if (card.ID.equals(Cards.Inquisitor.getID())) {
            // The Inquisitor is judged only when the count of known cards equals the total in
            // circulation. It is pointless then unless some other key, including the forgotten
            // pool 0, holds a Courtesan, Thief, Cutthroat or Thug.
            if (AIHelper.TotalCardsInCirculation() == KnownCardsInCirculation().size()) {
                List<Card> cardsToForceExposure = CardHelper.GetCardsFromString(String.format(
                        "%s,%s,%s,%s",
                        Cards.Courtesan.getID(),
                        Cards.Thief.getID(),
                        Cards.Cutthroat.getID(),
                        Cards.Thug.getID()
                ));
                boolean foundCardHeldByAPlayer = false;
                // Starts at 0 so cards with a forgotten holder also count as held by another
                // player.
                for (int i = 0; i <= GameStatus.NumberOfPlayers(false); i++) {
                    if (!aiPlayerDetails.getPlayerNo().equals(i) && KnownPlayerCards.get(i) != null && KnownPlayerCards.get(i).size() > 0) {
                        if (!Collections.disjoint(KnownPlayerCards.get(i), cardsToForceExposure)) {
                            foundCardHeldByAPlayer = true;
                        }
                    }
                }
                if (!foundCardHeldByAPlayer) {
                    return true;
                }
            }
        } else if (card.ID.equals(Cards.Knight.getID()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
            return true;
        } else if (card.ID.equals(Cards.Gunman.getID()) && GameStatus.CurrentGameInstance.CardsInDeckList().size() < 2) {
            return true;
        } else if (card.ID.equals(Cards.Revenant.getID()) && aiPlayerDetails.getCardsHeld().split(",").length < 3) {
            return true;
        } else if (card.ID.equals(Cards.Seeress.getID())) {
            return true;
        } else if (card.ID.equals(Cards.Spy.getID()) && aiPlayerDetails.getSpyPlayed()) {
            return true;
        } else if (aiPlayerDetails.Hexed(Hexes.NoStealing) && (card.ID.equals(Cards.Courtesan.getID()) || card.ID.equals(Cards.Thief.getID()))) {
            return true;
        } else if (aiPlayerDetails.Hexed(Hexes.NoKilling) && (card.ID.equals(Cards.Assassin.getID()) || card.ID.equals(Cards.Cutthroat.getID()) || card.ID.equals(Cards.Gunman.getID()))) {
            return true;
        }
        return false;
    }

    /**
     * Combines a score-based flag with card-specific rules. Card rules that return true win. The
     * Princess, and any card whose rule does not fire, fall back to the flag.
     */
    public boolean NoPointActivating(Card card, boolean lastPlayerToActivateCard) {
        // Returns true if there is no point activating the card, otherwise false
        if (card == null) {
            return true;
        }
        // Computed for every card but used only by the Thief and Courtesan rule, where a first ID
        // of 0 means no one can be stolen from.
        Pair<Integer, Integer> playersToStealFrom = ChoosePlayerToStealFrom();
        boolean noPointActivating = false;
        int totalScoreOfActivatedCards = 0;
        int numberOfPlayersActivatedCard = 0;
        // Counts players whose last activation is neither empty nor "pass", ignoring case.
        for (UserGameInstance player : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (!player.getLastCardActivated().equals("") && !player.getLastCardActivated().toLowerCase().equals("pass")) {
                numberOfPlayersActivatedCard += 1;
                if (player.getLastCardActivated().equals(CardHelper.GetCardByName(Cards.Merchant.toString()).ID)) {
                    // For a player whose last activated card is the Merchant, that player's score
                    // replaces the running total instead of being added.
                    totalScoreOfActivatedCards = player.getScore();
                }
                if (!player.getScore().equals(9)) {
                    if (player.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                        numberOfPlayersActivatedCard = numberOfPlayersActivatedCard;
                    }
                }
            }
        }
        // Adds the number of activating players. For example, a Merchant activator on 6 with 3
        // activations gives 9.
        totalScoreOfActivatedCards += numberOfPlayersActivatedCard;
        // At exactly 9, every card except Madman, Assassin and Cutthroat is pointless unless this
        // AI's score plus the card's likely coins reaches 10. For example, score 7 with 2 likely
        // coins gives 9, so the card is pointless.
        if (totalScoreOfActivatedCards == 9) {
            if (!card.Name.equals(Cards.Madman.toString()) &&
                    !card.Name.equals(Cards.Assassin.toString()) &&
                    !card.Name.equals(Cards.Cutthroat.toString()) &&
                    (aiPlayerDetails.getScore() + card.GetLikelyCoins() < 10)) {
                noPointActivating = true;
            }
        } else if (totalScoreOfActivatedCards > 9) {
            // Above 9, the Bodyguard is pointless unless the next seat is the first player.
            if (card.Name.equals(Cards.Bodyguard.toString()) && !GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(aiPlayerDetails.NextPlayerNumber())) {
                noPointActivating = true;
            }
        }
        // When the previous player last activated a Thug and this AI has points, a card expected
        // to gain no coins is pointless, unless it is one of the seven cards named below.
        if (aiPlayerDetails.PreviousPlayer().getLastCardActivated().equals(Cards.Thug.getID())) {
            if ((aiPlayerDetails.getScore() > 0) && (card.GetLikelyCoins() < 1)) {
                if (!card.Name.equals(Cards.Spy.getName()) && !card.Name.equals(Cards.Mercenary.getName())) {
                    if (!card.Name.equals(Cards.Cutthroat.getName()) && !card.Name.equals(Cards.Merchant.getName()) && !card.Name.equals(Cards.Knight.getName())) {
                        if (!card.Name.equals(Cards.Necromancer.getName()) && !card.Name.equals(Cards.Ambassador.getName())) {
                            if (!aiPlayerDetails.getScore().equals(9) || card.GetLikelyCoins() <= 0) {
                                noPointActivating = true;
                            }
                        }
                    }
                }
            }
        }
        // Card-specific rules; the chain stops at the first card name that matches, even when its
        // inner test fails, and then returns the flag.
        if (card.Name.equals(Cards.Ambassador.getName())) {
            if (GameStatus.CurrentGameInstance.getCardsInDeck().equals("") && CoinsAvailableToTake() == 0) {
                return true;
            }
        } else if (card.Name.equals(Cards.Crimelord.getName())) {
            // The Crimelord is pointless for the last activator once players minus one cards were
            // activated this round; with 4 players, that is 3.
            if (lastPlayerToActivateCard && GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound().size() == GameStatus.NumberOfPlayers(false) - 1) {
                return true;
            }
        } else if (card.Name.equals(Cards.Cutthroat.getName())
                && (FirstPlayer() || GameStatus.CurrentGameInstance.CutthroatTargets().size() < 1)) {
            return true;
        } else if (card.Name.equals(Cards.Doppelganger.getName())) {
            // The Doppelganger is judged as the card last activated this round, with the same
            // last-activator flag; with nothing activated, it is pointless.
            String lastCardActivatedThisRound = GameStatus.CurrentGameInstance.LastCardActivatedThisRound();
            if (lastCardActivatedThisRound.equals("")) {
                return true;
            } else {
                return NoPointActivating(CardHelper.GetCardByID(lastCardActivatedThisRound), lastPlayerToActivateCard);
            }
        } else if (card.ID.equals(Cards.Gunman.getID()) && GameStatus.CurrentGameInstance.CardsInDeckList().size() < 2) {
            return true;
        } else if (card.Name.equals(Cards.Gambler.getName())) {
            if (aiPlayerDetails.getScore() < 1) {
                return true;
            }
        } else if (card.Name.equals(Cards.Huntsman.toString()) && !FirstPlayer()) {
            return true;
        } else if (card.Name.equals(Cards.Inquisitor.getName())) {
            // A user ID of 0 means no player qualifies to be peeked at.
            if (ChoosePlayerToPeekAtCards() == 0) {
                return true;
            }
        } else if (card.Name.equals(Cards.Knight.toString()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) {
            return true;
        } else if (card.Name.equals(Cards.Necromancer.getName()) && GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
            return true;
        } else if (card.Name.equals(Cards.Princess.getName())) {
            return noPointActivating;
        } else if (card.Name.equals(Cards.Revenant.getName())) {
            if (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                return true;
            } else if (aiPlayerDetails.getCardsHeld().split(",").length < 3) {
                return true;
            }
        } else if (card.Name.equals(Cards.Seeress.toString())) {
            return true;
        } else if (card.Name.equals(Cards.Spy.toString()) && aiPlayerDetails.getSpyPlayed()) {
            return true;
        } else if (card.Name.equals(Cards.Thief.toString()) || card.Name.equals(Cards.Courtesan.toString())) {
            // Stealing is pointless under the NoStealing hex, or when ChoosePlayerToStealFrom
            // found no unprotected player with points.
            if (aiPlayerDetails.Hexed(Hexes.NoStealing) || playersToStealFrom.first.equals(0)) {
                return true;
            }
        } else if (card.Name.equals(Cards.Thug.getName()) && lastPlayerToActivateCard) {
            // The Thug is pointless for the last player to activate.
            return true;
        } else if (aiPlayerDetails.Hexed(Hexes.NoKilling) && (card.ID.equals(Cards.Assassin.getID()) || card.ID.equals(Cards.Cutthroat.getID()) || card.ID.equals(Cards.Gunman.getID()))) {
            return true;
        }
        return noPointActivating;
    }

    /**
     * Player 1 maps to 2 and every other number maps to 1, so this names the opponent only in a
     * two-player game.
     */
    private int TwoPlayerOppositionNumber() {
        return aiPlayerDetails.getPlayerNo().equals(1) ? 2 : 1;
    }

    /**
     * Weights each playable card by its value, then picks at random. It returns the top-valued
     * card outright when this AI has played its Spy or the opponent named by
     * TwoPlayerOppositionNumber is silenced. It throws only when the hand is empty.
     */
    public Card ChooseCardToPlay() throws Exception {
        // returns the card the AI player will play on their turn
        int totalCoinsAvailableToTake = CoinsAvailableToTake();
        boolean firstPlayer = FirstPlayer();
        List<AICard> cardsForPlaying = new ArrayList<>();
        Card firstCard = null;
        Card highestValueCard = null;
        int bestCardValue = 0;
        for (Card card : CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld())) {
            // The first held card is remembered before any skip, so a fallback exists even when
            // every card is skipped.
            if (firstCard == null) {
                firstCard = card;
            }
            // The Madman is never played in a tutorial, and a Spy is never played once this AI's
            // Spy has been played.
            if ((GameStatus.CurrentGameInstance.getTutorial() && card.Name.equals(Cards.Madman.toString())) || aiPlayerDetails.getSpyPlayed() && card.Name.equals(Cards.Spy.toString())) {
                continue;
            }
            // A pointless card stays a candidate only if it has an ally that is worth playing.
            if (NoPointPlaying(card)) {
                String allyId = GameStatus.CurrentGameInstance.allyOf(card);
                if (allyId.equals("")) {
                    // no ally
                    continue;
                } else {
                    Card allyCard = CardHelper.GetCardByID(allyId);
                    if (NoPointPlaying(allyCard)) {
                        continue;
                    }
                }
            }
            int valueAsFirstPlayer = card.AIValueAsFirstPlayer;
            int valueAsPlayer = card.AIValue;
            int valueOfCardToUse = firstPlayer ? valueAsFirstPlayer : valueAsPlayer;
            // The value is the ally value or the base plus adjustment, whichever is higher.
            int valueOfCard = GetAllyValue(card,
                    firstPlayer,
                    totalCoinsAvailableToTake);
            valueOfCard = Math.max(valueOfCard, card.GetCardAdjustment(this, valueOfCardToUse) + valueOfCardToUse);
            // A card just passed by the previous player loses 6 in round 1 and 4 afterwards, never
            // below 1. For example, 9 becomes 3 in round 1 and 5 later.
            if (GameStatus.PlayerDetails(aiPlayerDetails.PreviousPlayerNumber()).getLastCardPassed().equals(card.ID) && valueOfCard > 0) {
                // lower the value of the card passed by the previous player
                if (GameStatus.CurrentGameInstance.getRoundNumber().equals(1)) {
                    valueOfCard -= 6;
                    valueOfCard = Math.max(1, valueOfCard);
                } else {
                    valueOfCard -= 4;
                    valueOfCard = Math.max(1, valueOfCard);
                }
            }
            // The Madman gets a fixed value: 1 when this AI holds at least the average hand, 14
            // when it holds fewer.
            if (card.Name.equals(Cards.Madman.toString())) {
                int numberOfCardsHeld = CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld()).size();
                // Integer division: 14 cards among 4 players gives 3 per hand.
                int numberOfCardsPerHand = AIHelper.TotalCardsInCirculation() / GameStatus.NumberOfPlayers(false);
                if (numberOfCardsPerHand <= numberOfCardsHeld) {
                    valueOfCard = 1;
                } else if (numberOfCardsPerHand > numberOfCardsHeld) {
                    valueOfCard = 14;
                }
            }
            AICard aiCard = new AICard(card.ID, valueOfCard);
            // Tracks the highest value before the cap and the unseen bonus below, so the direct
            // pick is made on raw value; on a tie, the earlier card wins.
            if (highestValueCard == null || valueOfCard > bestCardValue) {
                highestValueCard = card;
                bestCardValue = valueOfCard;
            }
            // Values of 11 or more are cut by 4 but kept at 11 or above, which narrows the gap
            // between strong cards: 13 becomes 11 and 17 becomes 13.
            if (aiCard.AssessedValue >= 11) {
                valueOfCard -= 4;
                aiCard.AssessedValue = Math.max(11, valueOfCard);
            }
            // Weights of 1 or less get no unseen bonus.
            if (aiCard.AssessedValue > 1) {
                if (UnseenCards.contains(card)) {
                    // favour cards that other players haven't seen
                    aiCard.AssessedValue += 5;
                }
            }
            cardsForPlaying.add(aiCard);
        }
        // Skips the random pick and plays the strongest card directly.
        if (highestValueCard != null) {
            if (aiPlayerDetails.getSpyPlayed() ||
                    GameStatus.PlayerDetails(TwoPlayerOppositionNumber()).getSilenced()) {
                return highestValueCard;
            }
        }
        // When every card was skipped, the first held card becomes the only candidate, with weight
        // 0.
        if (cardsForPlaying.size() < 1) {
            if (firstCard == null) {
                throw new Exception("No cards to choose from");
            }
            // nothing worth playing, so fall back to the first card held
            cardsForPlaying.add(new AICard(firstCard.ID, 0));
        }
        AICard selectedCard = AIHelper.ChooseRandomCard(cardsForPlaying);
        chancesOfPlaying = "";
        if (GameStatus.DeveloperMode) {
            int totalValueOfCards = Math.max(1, AIHelper.TotalAIValueOfCards(cardsForPlaying));
            for (AICard card : cardsForPlaying) {
                int percentageChance = (card.AssessedValue * 100) / totalValueOfCards;
                chancesOfPlaying += CardHelper.GetCardByID(card.ID).Name + ": " + percentageChance + "%\n";
            }
            chancesOfPlaying += "Selected: " + CardHelper.GetCardByID(selectedCard.ID).Name;
        }
        return CardHelper.GetCardByID(selectedCard.ID);
    }

    /**
     * Returns the highest-valued card in the list, or null when the list is empty or every entry
     * was skipped. Ties keep the earlier card.
     */
    public Card PickBestCard(List<Card> cards, boolean checkForDoppelganger, boolean overrideAllies) {
        // pick the most valuable card in a list of cards

        int totalCoinsAvailableToTake = CoinsAvailableToTake();
        boolean firstPlayer = FirstPlayer();
        Card highestValueCard = null;
        int bestCardValue = 0;
        for (Card card : cards) {
            // A Doppelganger is valued and returned as the card last activated this round; if that
            // lookup gives null, the entry is skipped.
            if (checkForDoppelganger && card.Name.equals(Cards.Doppelganger.getName())) {
                card = CardHelper.GetCardByID(GameStatus.CurrentGameInstance.LastCardActivatedThisRound());
            }
            // An already played Spy is skipped unless it is the only card in the list.
            if (card == null || (aiPlayerDetails.getSpyPlayed() && card.Name.equals(Cards.Spy.toString()) && cards.size() > 1)) {
                continue;
            }
            int valueAsFirstPlayer = card.AIValueAsFirstPlayer;
            int valueAsPlayer = card.AIValue;
            int valueOfCardToUse = firstPlayer ? valueAsFirstPlayer : valueAsPlayer;
            // With overrideAllies set, the ally value is 0, so only base plus adjustment counts.
            int valueOfCard = overrideAllies ? 0 : GetAllyValue(card,
                    firstPlayer,
                    totalCoinsAvailableToTake);
            valueOfCard = Math.max(valueOfCard, card.GetCardAdjustment(this, valueOfCardToUse) + valueOfCardToUse);
            // The first valued card is always taken, even with a negative value, so any list with
            // a non-skipped card returns a card.
            if (highestValueCard == null || valueOfCard > bestCardValue) {
                highestValueCard = card;
                bestCardValue = valueOfCard;
            }
        }
        return highestValueCard;
    }

    /**
     * Returns the strongest unblocked card other than the last card played. If every such card is
     * blocked, it returns the first of them; with no such card, it returns null.
     */
    public Card ResolveCurse() {
        // an AI player has been Cursed: choose the most valuable unblocked card, other than the one last played
        int totalCoinsAvailableToTake = CoinsAvailableToTake();
        boolean firstPlayer = FirstPlayer();
        Card highestValueCard = null;
        int bestCardValue = 0;
        Card firstCard = null;
        for (Card card : CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld())) {
            if (card.ID.equals(aiPlayerDetails.getLastCardPlayed())) {
                // skip the card last played
                continue;
            }
            if (firstCard == null) {
                firstCard = card;
            }
            int valueAsFirstPlayer = card.AIValueAsFirstPlayer;
            int valueAsPlayer = card.AIValue;
            int valueOfCardToUse = firstPlayer ? valueAsFirstPlayer : valueAsPlayer;
            int valueOfCard = GetAllyValue(card,
                    firstPlayer,
                    totalCoinsAvailableToTake);
            valueOfCard = Math.max(valueOfCard, card.GetCardAdjustment(this, valueOfCardToUse) + valueOfCardToUse);
            // Blocked cards are still valued but can never become the pick.
            if (!card.isBlocked() && (highestValueCard == null || valueOfCard > bestCardValue)) {
                highestValueCard = card;
                bestCardValue = valueOfCard;
            }
        }
        // Falls back to the first eligible card, which may be blocked.
        if (highestValueCard != null) {
            return highestValueCard;
        }
        return firstCard;
    }

    /**
     * Weights every card still in play that this AI does not hold, by value, suspected holder and
     * how much of the game is known. It picks at random by weight and may repeat the whole choice
     * once or more depending on AI level.
     */
    public Card ChooseCardToBlock() {
        // returns the card the AI player will block

        for (Card card : CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld())) {
            // Re-records this AI's hand first, so its own cards are known and move out of every
            // other key before the counts below.
            AddToKnownCards(card, aiPlayerDetails.getPlayerNo());
        }
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        int numberOfKnownCardsInCirculation = NumberOfKnownCardsInCirculation();
        int numberOfCardsInCirculation = AIHelper.TotalCardsInCirculation();
        // For example, 10 known out of 16 in circulation gives 62.
        int percentageOfCardsInCirculationKnown = (numberOfKnownCardsInCirculation * 100) / numberOfCardsInCirculation;
        int numberOfUnknownCardsInCirculation = numberOfCardsInCirculation - numberOfKnownCardsInCirculation;
        // The pool an unknown card could sit in: unknown cards in circulation plus the deck, minus
        // cards out of play, at least 1.
        int numberOfCardsInDeck = Math.max(1, numberOfUnknownCardsInCirculation + GameStatus.CurrentGameInstance.CardsInDeckList().size() - AIHelper.CardsNotInPlay.size());
        // The share of that pool that is in other hands. For example, 6 unknown, a deck of 10 and
        // 2 out of play give 6 of 14, which is 42.
        int percentageOfCardsInDeck = (numberOfUnknownCardsInCirculation * 100) / numberOfCardsInDeck;
        // At levels 0 to 2, the known share is scaled by (level + 17) / 20, so 62 becomes 52 at
        // level 0. A zero share for in-hand unknown cards becomes 15, 10 or 5 for levels 0, 1 and
        // 2.
        if (GameStatus.CurrentGameInstance.getAILevel() < 3) {
            // lower AI levels rely less on the cards they know
            percentageOfCardsInCirculationKnown *= (GameStatus.CurrentGameInstance.getAILevel() + 17);
            percentageOfCardsInCirculationKnown /= 20;
            if (percentageOfCardsInDeck < 1) {
                percentageOfCardsInDeck = (3 - GameStatus.CurrentGameInstance.getAILevel()) * 5;
            }
        }
        // When this AI is not first, the first-player base values are used below for unknown and
        // forgotten holders.
        boolean notFirstPlayer = !FirstPlayer();
        boolean anotherPlayerHasPlayedSpy = AnotherPlayerHasPlayedSpy();
        List<AICard> cardsForBlocking = new ArrayList<>();
        // Each remaining card becomes at most one candidate.
        for (Card card : GameStatus.CurrentGameInstance.RemainingCardsList()) {
            if (AIHelper.CardsNotInPlay.contains(card)) {
                continue;
            }
            // In game phase 4, a non-allied card already activated this round, or a non-allied
            // Huntsman or Thug, is skipped.
            if (GameStatus.CurrentGameInstance.getGamePhase().equals(4) && !GameStatus.CurrentGameInstance.isAlly(card) &&
                    (GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound().contains(card) ||
                            (!GameStatus.CurrentGameInstance.isAlly(card) &&
                                    card.foundInIDs(new String[]{Cards.Huntsman.getID(), Cards.Thug.getID()}))
                    )
            ) {
                continue;
            }
            // While this AI is first, a non-allied Huntsman is skipped.
            if (FirstPlayer() && card.ID.equals(Cards.Huntsman.getID()) && !GameStatus.CurrentGameInstance.isAlly(card)) {
                continue;
            }
            if (card.ID.equals(aiPlayerDetails.getLastCardPlayed())) {
                continue;
            }
            if (card.isBlocked()) {
                continue;
            }
            if (card.foundInIDs(aiPlayerDetails.getCardsHeld().split(","))) {
                // skip cards this AI player holds
                continue;
            }
            int valueOfAlly = GetAllyValue(card, notFirstPlayer, CoinsAvailableToTake());
            int valueOfCard = card.GetCardAdjustment(
                    this,
                    notFirstPlayer ? card.AIValueAsFirstPlayer : card.AIValue
            );
            boolean holderKnown = false;
            // Only the first key holding the card is used; the break at the end of the body stops
            // the search.
            for (int player = 0; player <= numberOfPlayers; player++) {
                if (KnownPlayerCards.get(player) == null || !KnownPlayerCards.get(player).contains(card)) {
                    continue;
                }
                holderKnown = true;
                // This AI's own card sets holderKnown but adds no candidate. The hand check above
                // has already skipped it.
                if (aiPlayerDetails.getPlayerNo().equals(player)) {
                    // this AI player is known to hold the card
                } else if (player == 0) {
                    // player 0 holds cards whose holder has been forgotten
                    if (card.Name.equals(Cards.Revenant.getName())) {
                        // A Revenant in the forgotten pool adds nothing when the other cards in
                        // circulation number no more than twice the other players. With 4 players
                        // that limit is 6.
                        if (AIHelper.TotalCardsInCirculation() - CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld()).size()
                                <= (GameStatus.NumberOfPlayers(false) - 1) * 2) {
                            break;
                        }
                        // A Revenant gets +5 when the best dead card is worth more than 11.
                        Card bestDeadCard = PickBestCard(GameStatus.CurrentGameInstance.DeadCardsList(), false, false);
                        if (bestDeadCard != null && (notFirstPlayer ? Math.max(bestDeadCard.AIValueAsFirstPlayer, bestDeadCard.AIValue) : bestDeadCard.AIValue) > 11) {
                            valueOfCard += 5;
                        }
                    }
                    // Forgotten-holder cards are weighted by 200, or by 50 for a Spy once another
                    // player has played one, and are labelled "?".
                    AICard cardForBlocking;
                    if (anotherPlayerHasPlayedSpy && card.Name.equals(Cards.Spy.toString())) {
                        cardForBlocking = new AICard(
                                card.ID,
                                (Math.max(valueOfAlly, valueOfCard + (notFirstPlayer ? card.AIValueAsFirstPlayer : card.AIValue)) * 50),
                                "?"
                        );
                    } else {
                        cardForBlocking = new AICard(
                                card.ID,
                                (Math.max(valueOfAlly, valueOfCard + (notFirstPlayer ? card.AIValueAsFirstPlayer : card.AIValue)) * 200),
                                "?"
                        );
                    }
                    cardsForBlocking.add(cardForBlocking);
                } else {
                    // At level 3, a card with a combined value above 2 gains 3 in a human's hand
                    // and loses 2 in an AI's hand.
                    if (GameStatus.CurrentGameInstance.getAILevel().equals(3)) {
                        int baseCardValue = GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(player) ? card.AIValueAsFirstPlayer : card.AIValue;
                        if ((baseCardValue + valueOfCard) > 2) {
                            if (!GameStatus.PlayerDetails(player).getAIPlayer()) {
                                valueOfCard += 3;
                            } else {
                                valueOfCard -= 2;
                            }
                        }
                    }
                    // In phase 4, a holder that has already activated adds no candidate.
                    if (GameStatus.CurrentGameInstance.getGamePhase().equals(4) && !PlayerStillNeedsToActivate(player)) {
                        // this player has already activated a card this round
                        break;
                    }
                    // When the holder acts after this AI and the card cannot lift them to 10, a
                    // Thug adds nothing. A strong Bodyguard loses 4, as does any card after this
                    // AI last played a Cutthroat or Doppelganger.
                    if (aiPlayerDetails.PositionInTurnOrder() < GameStatus.PlayerDetails(player).PositionInTurnOrder()
                            && (GameStatus.PlayerDetails(player).getScore() + card.GetLikelyCoins() < 10)) {
                        if (card.Name.equals(Cards.Thug.getName())) {
                            break;
                        }
                        if ((card.Name.equals(Cards.Bodyguard.getName()) && card.AIValue + valueOfCard > 5)
                                || aiPlayerDetails.getLastCardPlayed().equals(Cards.Cutthroat.getID())
                                || aiPlayerDetails.getLastCardPlayed().equals(Cards.Doppelganger.getID())) {
                            valueOfCard -= 4;
                        }
                    }
                    // A Revenant adds nothing when its holder has fewer than 3 cards. Otherwise it
                    // gains 6 when the best dead card, valued for the holder's position, is above
                    // 11.
                    if (card.Name.equals(Cards.Revenant.getName())) {
                        if (GameStatus.PlayerDetails(player).getCardsHeld().split(",").length < 3) {
                            break;
                        } else {
                            // the more valuable the best dead card, the more valuable the Revenant
                            Card bestDeadCard = PickBestCard(GameStatus.CurrentGameInstance.DeadCardsList(), false, false);
                            if (bestDeadCard != null) {
                                int cardValue = GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(player) ? bestDeadCard.AIValueAsFirstPlayer : bestDeadCard.AIValue;
                                if (cardValue > 11) {
                                    valueOfCard += 6;
                                }
                            }
                        }
                    }
                    // Adds no candidate when the card cannot work for its holder: a Gambler with a
                    // score of 0, Courtesan, Thief or Cutthroat under NoStealing, or Assassin,
                    // Cutthroat or Gunman under NoKilling.
                    if (!((card.Name.equals(Cards.Gambler.getName()) && GameStatus.PlayerDetails(player).getScore().equals(0)) ||
                            ((card.Name.equals(Cards.Courtesan.getName()) || card.Name.equals(Cards.Thief.getName()) || card.Name.equals(Cards.Cutthroat.getName()))
                                    && GameStatus.PlayerDetails(player).Hexed(Hexes.NoStealing)) ||
                            ((card.Name.equals(Cards.Assassin.getName()) || card.Name.equals(Cards.Cutthroat.getName()) || card.Name.equals(Cards.Gunman.getName()))
                                    && GameStatus.PlayerDetails(player).Hexed(Hexes.NoKilling)))) {
                        // A holder above 6 points adds twice their score; at 8 points that is +16.
                        if (GameStatus.PlayerDetails(player).getScore() > 6
                                && Math.max(valueOfAlly, card.AIValueAsFirstPlayer + valueOfCard) > 3) {
                            // boost card value for players with a high score
                            valueOfCard += GameStatus.PlayerDetails(player).getScore() * 2;
                        }
                        AICard cardForBlocking;
                        // With more than two players, a holder who has played their Spy gives the
                        // card weight 0.
                        if (GameStatus.PlayerDetails(player).getSpyPlayed() && GameStatus.NumberOfPlayers(false) > 2) {
                            cardForBlocking = new AICard(
                                    card.ID,
                                    (0),
                                    GameStatus.PlayerDetails(player).getDisplayName()
                            );
                        } else if (card.Name.equals(Cards.Huntsman.toString()) && GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(player)) {
                            // A first player's Huntsman is weighted by 500, or by 170 when its
                            // holder is under 7 points, more than 1 behind the leader, and this AI
                            // is not leading. At value 10, that is 5000 against 1700.
                            if (GameStatus.PlayerDetails(player).getScore() < 7
                                    && GameStatus.CurrentGameInstance.LeadingScore() > GameStatus.PlayerDetails(player).getScore() + 1
                                    && aiPlayerDetails.getScore() != GameStatus.CurrentGameInstance.LeadingScore()) {
                                // smaller boost for Huntsman when another player is in the lead
                                cardForBlocking = new AICard(
                                        card.ID,
                                        (Math.max(valueOfAlly, card.AIValueAsFirstPlayer + valueOfCard) * 170),
                                        GameStatus.PlayerDetails(player).getDisplayName()
                                );
                            } else {
                                cardForBlocking = new AICard(
                                        card.ID,
                                        (Math.max(valueOfAlly, card.AIValueAsFirstPlayer + valueOfCard) * 500),
                                        GameStatus.PlayerDetails(player).getDisplayName()
                                );
                            }
                        } else {
                            // Any other held card is weighted by 200, using the first-player base
                            // only when the holder is first.
                            cardForBlocking = new AICard(
                                    card.ID,
                                    (Math.max(valueOfAlly, (GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(player) ? card.AIValueAsFirstPlayer : card.AIValue) + valueOfCard) * 200),
                                    GameStatus.PlayerDetails(player).getDisplayName()
                            );
                        }
                        cardsForBlocking.add(cardForBlocking);
                    }
                }
                // Ends the holder search after the first match.
                break;
            }
            // Cards with no known holder are weighted by how little is known.
            if (!holderKnown) {
                // no player is known to hold this card
                if (GameStatus.CurrentGameInstance.getAILevel().equals(3)) {
                    if (GameStatus.CardRemovedAtStart != null && card.equals(GameStatus.CardRemovedAtStart)) {
                        continue;
                    }
                }
                // At level 2 and above, an unknown card is skipped once every card in circulation
                // is known.
                if (numberOfKnownCardsInCirculation == numberOfCardsInCirculation && GameStatus.CurrentGameInstance.getAILevel() >= 2) {
                    // every card in circulation is accounted for
                    continue;
                }
                int valueOfCardToUse = valueOfCard + (notFirstPlayer ? card.AIValueAsFirstPlayer : card.AIValue);
                int totalValue = Math.max(valueOfAlly, valueOfCardToUse);
                // Needs a value of 8 or more. Weight is value times the unknown percentage plus
                // the deck percentage: value 9, 50 known and 40 in the deck give 490.
                if (totalValue >= 8 || card.ID.equals(Cards.Actor.getID())) { // Actor is always considered
                    cardsForBlocking.add(new AICard(
                            card.ID,
                            totalValue * (100 - percentageOfCardsInCirculationKnown) + percentageOfCardsInDeck
                    ));
                }
            }
        }
        // With no weighted candidates, the first remaining card not removed at start, not held and
        // not blocked is returned directly, or null when there is none. This pass does not skip
        // cards out of play or the card last played.
        AICard selectedCard = null;
        if (cardsForBlocking.size() == 0) {
            for (Card card : GameStatus.CurrentGameInstance.RemainingCardsList()) {
                if (GameStatus.CardRemovedAtStart != null && card.equals(GameStatus.CardRemovedAtStart)) {
                    continue;
                }
                if (card.foundInIDs(aiPlayerDetails.getCardsHeld().split(","))) {
                    continue;
                }
                if (card.isBlocked()) {
                    continue;
                }
                return card;
            }
            return null;
        } else {
            selectedCard = AIHelper.ChooseRandomCard(cardsForBlocking);
            chancesOfBlocking = "";
            if (GameStatus.DeveloperMode) {
                int totalValueOfCards = Math.max(1, AIHelper.TotalAIValueOfCards(cardsForBlocking));
                for (AICard card : cardsForBlocking) {
                    int percentageChance = (card.AssessedValue * 100) / totalValueOfCards;
                    chancesOfBlocking += CardHelper.GetCardByID(card.ID).Name + ((!card.HeldByUser.equals("")) ? " (" + card.HeldByUser + ")" : "") + ": " + percentageChance + "%\n";
                }
                chancesOfBlocking += "Selected: " + CardHelper.GetCardByID(selectedCard.ID).Name;
            }
            try {
                // Only lists of 3 or more may repeat. Level 3 adds 10% when no human's last played
                // card is the pick. Level 2 adds nothing. Levels 1 and 0 add 15% and 25% when a
                // human did play it. A repeat recomputes everything and may repeat again.
                int chanceOfChoosingAgain = 0;
                if (cardsForBlocking.size() > 2) {
                    // occasionally choose again, depending on whether a human opponent played the selected card
                    List<Card> cardsPlayedByOpponents = CardsPlayedByOthers(true);
                    if ((GameStatus.CurrentGameInstance.getAILevel() > 1) && !AIHelper.AICardFound(cardsPlayedByOpponents, selectedCard)) {
                        // normal or higher difficulty, and no human opponent has played this card
                        if (GameStatus.CurrentGameInstance.getAILevel().equals(3)) {
                            // hard
                            chanceOfChoosingAgain += 10;
                        } else if (GameStatus.CurrentGameInstance.getAILevel().equals(2)) {
                            // normal
                            chanceOfChoosingAgain += 0;
                        }
                    } else if ((GameStatus.CurrentGameInstance.getAILevel() < 2) && AIHelper.AICardFound(cardsPlayedByOpponents, selectedCard)) {
                        if (GameStatus.CurrentGameInstance.getAILevel().equals(1)) {
                            // easy
                            chanceOfChoosingAgain += 15;
                        } else if (GameStatus.CurrentGameInstance.getAILevel().equals(0)) {
                            // very easy
                            chanceOfChoosingAgain += 25;
                        }
                    }
                    // Draws 0 to 99, so a 10 chance repeats on 10 of 100 draws.
                    if (chanceOfChoosingAgain > 0) {
                        Random rand = new Random();
                        int randomInt = rand.nextInt(100);
                        if (randomInt < chanceOfChoosingAgain) {
                            return ChooseCardToBlock();
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        return CardHelper.GetCardByID(selectedCard.ID);
    }

    /**
     * Candidates are six named cards that started in the deck or were removed at the start and are
     * not yet removed, weighted by where the card is believed to be.
     */
    public Card ChooseCardToBanish() {
        // randomly choose a starting card to banish
        Card hexer = CardHelper.GetCardByID(Cards.Hexer.getID());
        Card necromancer = CardHelper.GetCardByID(Cards.Necromancer.getID());
        Card revenant = CardHelper.GetCardByID(Cards.Revenant.getID());
        Card witch = CardHelper.GetCardByID(Cards.Witch.getID());
        Card wizard = CardHelper.GetCardByID(Cards.Wizard.getID());
        Card doppelganger = CardHelper.GetCardByID(Cards.Doppelganger.getID());

        List<Card> startingCards = new ArrayList<>();
        // A card qualifies when it is in the starting deck or is the card removed at the start.
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(necromancer) || necromancer.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(necromancer);
        }
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(revenant) || revenant.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(revenant);
        }
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(witch) || witch.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(witch);
        }
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(wizard) || wizard.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(wizard);
        }
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(doppelganger) || doppelganger.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(doppelganger);
        }
        if (GameStatus.CurrentGameInstance.StartingDeckList().contains(hexer) || hexer.equals(GameStatus.CardRemovedAtStart)) {
            startingCards.add(hexer);
        }
        List<AICard> cardsAvailableToBanish = new ArrayList<>();
        for (Card card : startingCards) {
            // The rules below are checked in order, so a card out of play gets weight 1 even when
            // it is the Hexer.
            if (card.isRemoved()) {
                continue;
            }
            if (AIHelper.CardsNotInPlay.contains(card)) {
                cardsAvailableToBanish.add(new AICard(card.ID, 1));
            } else if (card.equals(hexer) && (aiPlayerDetails.getHex() > 0)) {
                // prioritise the Hexer while this player is hexed
                cardsAvailableToBanish.add(new AICard(card.ID, 200));
            } else if (card.foundInIDs(aiPlayerDetails.getCardsHeld().split(","))) {
                // Banishing this AI's own card is weighted 10 while the deck has cards, 1 when
                // holding more than 2 cards, and 5 otherwise.
                if (GameStatus.CurrentGameInstance.getCardsInDeck().length() > 0) {
                    cardsAvailableToBanish.add(new AICard(card.ID, 10));
                } else if (aiPlayerDetails.getCardsHeld().split(",").length > 2) {
                    cardsAvailableToBanish.add(new AICard(card.ID, 1));
                } else {
                    cardsAvailableToBanish.add(new AICard(card.ID, 5));
                }
            } else if (KnownCardsInCirculation().contains(card)) {
                // Cards known elsewhere: 40 for a forgotten holder, 80 for a holder with points, 5
                // for a holder without points. Cards with no known holder get 1.
                if (KnownPlayerCards.containsKey(0) && KnownPlayerCards.get(0).contains(card)) {
                    // the holder of this card has been forgotten
                    cardsAvailableToBanish.add(new AICard(card.ID, 40));
                } else {
                    // Starts at 1 because key 0 was handled above.
                    for (int playerID = 1; playerID <= GameStatus.NumberOfPlayers(false); playerID++) {
                        if (KnownPlayerCards.containsKey(playerID) && KnownPlayerCards.get(playerID).contains(card)) {
                            if (GameStatus.PlayerDetails(playerID).getScore() > 0) {
                                // player with points holds the card
                                cardsAvailableToBanish.add(new AICard(card.ID, 80));
                            } else {
                                // player without points holds the card
                                cardsAvailableToBanish.add(new AICard(card.ID, 5));
                            }
                        }
                    }
                }
            } else {
                cardsAvailableToBanish.add(new AICard(card.ID, 1));
            }
        }
        // A null pick, such as from an empty candidate list, returns null.
        AICard selectedCard = AIHelper.ChooseRandomCard(cardsAvailableToBanish);
        if (selectedCard == null) {
            return null;
        }
        return CardHelper.GetCardByID(selectedCard.ID);
    }

    /**
     * Weights each offered card by who is believed to hold it; the Assassin is offered only when
     * assassinate is true. Returns null when nothing is picked.
     */
    public Card ChooseCardToAssassinate(List<Card> cardsToAssassinate, boolean assassinate) {
        // returns the card this AI player will choose to assassinate
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        int numberOfKnownCardsInCirculation = NumberOfKnownCardsInCirculation();
        int numberOfCardsInCirculation = AIHelper.TotalCardsInCirculation();

        List<AICard> cardsForAssassination = new ArrayList<>();
        for (Card card : cardsToAssassinate) {
            // Skips cards out of play, and the Mercenary once it has been activated this round.
            if (AIHelper.CardsNotInPlay.contains(card)) {
                continue;
            }
            if (card.Name.equals(Cards.Mercenary.getName()) && GameStatus.CurrentGameInstance.CardActivatedThisRound(Cards.Mercenary.getID())) {
                continue;
            }
            if (card.Name.equals(Cards.Assassin.getName())) {
                if (!assassinate) {
                    continue;
                }
            }
            // The Hexer gets weight 300 while this AI is hexed, ahead of any holder test.
            if (card.Name.equals(Cards.Hexer.getName()) && aiPlayerDetails.getHex() > 0) {
                cardsForAssassination.add(new AICard(card.ID, 300)); // assassinate the Hexer while this player is hexed
                continue;
            }
            boolean foundInList = false;
            // Valued as first player, with this AI's own score passed as the coins available.
            int valueOfAlly = GetAllyValue(card, true, aiPlayerDetails.getScore());
            // Only the first key holding the card is used.
            for (int i = 0; i <= numberOfPlayers; i++) {
                if (KnownPlayerCards.get(i) != null && KnownPlayerCards.get(i).contains(card)) {
                    String playerName = "?";
                    // The Madman gets weight 70 wherever it is held when this AI holds more than
                    // the average hand; with 12 cards among 4 players, that means 4 or more.
                    if (card.Name.equals(Cards.Madman.toString())) {
                        int numberOfCardsHeld = CardHelper.GetCardsFromString(aiPlayerDetails.getCardsHeld()).size();
                        int numberOfCardsPerHand = AIHelper.TotalCardsInCirculation() / GameStatus.NumberOfPlayers(false);
                        if (numberOfCardsPerHand < numberOfCardsHeld) {
                            playerName = i != 0 ? GameStatus.PlayerDetails(i).getDisplayName() : playerName;
                            cardsForAssassination.add(new AICard(card.ID, 70, playerName));
                            foundInList = true;
                            break;
                        }
                    }
                    // Own cards: only while the deck has cards, and only if valued under 9, with
                    // weight (8 - value) times 6. Value 5 gives 18 and value 8 gives 0. Stronger
                    // own cards, or any own card with an empty deck, add nothing but still count
                    // as found.
                    if (aiPlayerDetails.getPlayerNo().equals(i)) {
                        // don't assassinate own high-value cards
                        if (GameStatus.CurrentGameInstance.getCardsInDeck().length() != 0) {
                            if (Math.max(valueOfAlly, card.AIValueAsFirstPlayer) < 9) {
                                cardsForAssassination.add(new AICard(card.ID, ((8 - Math.max(valueOfAlly, card.AIValueAsFirstPlayer)) * 6), aiPlayerDetails.getDisplayName()));
                            } else {
                                foundInList = true;
                                continue;
                            }
                        }
                    } else {
                        // opposing player holds card
                        int cardValue = 0;
                        // Another holder: +50 for a Seeress. For a named holder, +10 for a Spy
                        // they have played, or +10 per point plus 50 for a Merchant they last
                        // activated.
                        if (card.Name.equals(Cards.Seeress.toString())) {
                            cardValue += 50;
                        }
                        if (i != 0) {
                            if (card.Name.equals(Cards.Spy.toString()) && GameStatus.PlayerDetails(i).getSpyPlayed()) {
                                cardValue += 10;
                            } else if (card.Name.equals(Cards.Merchant.toString()) && GameStatus.PlayerDetails(i).getLastCardActivated().equals(card.ID)) {
                                cardValue += (GameStatus.PlayerDetails(i).getScore() * 10) + 50;
                            }
                            // With an empty deck, a holder of more than 2 cards adds 70.
                            if (GameStatus.CurrentGameInstance.getCardsInDeck().length() == 0) {
                                if (GameStatus.PlayerDetails(i).getCardsHeld().split(",").length > 2) {
                                    cardValue += 70;
                                }
                            }
                        }
                        playerName = i != 0 ? GameStatus.PlayerDetails(i).getDisplayName() : playerName;
                        // Weight is the bonuses plus the ally value or first-player value,
                        // whichever is higher. A forgotten holder is labelled "?".
                        cardsForAssassination.add(new AICard(card.ID, cardValue + Math.max(valueOfAlly, card.AIValueAsFirstPlayer), playerName));
                    }
                    foundInList = true;
                    break;
                }
            }
            // Cards with no known holder are considered only while some card in circulation is
            // unknown, and only when valued above 8.
            if (!foundInList && numberOfKnownCardsInCirculation != numberOfCardsInCirculation) {
                int valueOfCard = Math.max(valueOfAlly, card.AIValueAsFirstPlayer);
                if (valueOfCard > 8) {
                    // Weight is value times the unknown percentage over 100. For example, value 10
                    // with 40% known gives 6.
                    int percentageOfCardsInCirculationKnown = (numberOfKnownCardsInCirculation * 100) / numberOfCardsInCirculation;
                    cardsForAssassination.add(new AICard(
                            card.ID,
                            ((Math.max(valueOfAlly, card.AIValueAsFirstPlayer) * (100 - percentageOfCardsInCirculationKnown)) / 100)
                    ));
                }
            }
        }
        AICard selectedCard = AIHelper.ChooseRandomCard(cardsForAssassination);
        chancesOfAssassinating = "";
        if (GameStatus.DeveloperMode) {
            int totalValueOfCards = Math.max(1, AIHelper.TotalAIValueOfCards(cardsForAssassination));
            for (AICard card : cardsForAssassination) {
                int percentageChance = (card.AssessedValue * 100) / totalValueOfCards;
                chancesOfAssassinating += CardHelper.GetCardByID(card.ID).Name + ((!card.HeldByUser.equals("")) ? " (" + card.HeldByUser + ")" : "") + ": " + percentageChance + "%\n";
            }
            if (selectedCard != null) {
                chancesOfAssassinating += "Selected: " + CardHelper.GetCardByID(selectedCard.ID).Name;
            }
        }
        if (selectedCard == null) {
            return null;
        }
        return CardHelper.GetCardByID(selectedCard.ID);
    }

    /**
     * Candidates are removed cards not yet buried: the Hexer at 300 while this AI is hexed, others
     * at the larger base value. Returns null when there are none.
     */
    public Card ChooseCardToBury() {
        List<AICard> cardsAvailableToBury = new ArrayList<>();
        for (Card card : GameStatus.CurrentGameInstance.RemovedCardsList()) {
            if (card.isBuried()) {
                continue;
            }
            if (card.Name.equals(Cards.Hexer.getName()) && (aiPlayerDetails.getHex() > 0)) {
                cardsAvailableToBury.add(new AICard(card.ID, 300));
            } else {
                cardsAvailableToBury.add(new AICard(card.ID, Math.max(card.AIValue, card.AIValueAsFirstPlayer)));
            }
        }
        if (cardsAvailableToBury.size() > 0) {
            AICard selectedCard = AIHelper.ChooseRandomCard(cardsAvailableToBury);
            return CardHelper.GetCardByID(selectedCard.ID);
        }
        return null;
    }

    /**
     * Picks two different remaining cards, neither Hierophant, Revenant nor already allied.
     * Returns "firstID-secondID", or an empty string when either pick has no candidates.
     */
    public String CreateAlliance()
    {
        // choose two cards for forming an Alliance
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        boolean found = false;
        List<AICard> cardsForAllianceOne = new ArrayList<>();
        for (Card card : GameStatus.CurrentGameInstance.RemainingCardsList()) {
            if (card.Name.equals(Cards.Hierophant.toString()) || card.Name.equals(Cards.Revenant.toString())
                    || GameStatus.CurrentGameInstance.isAlly(card)) {
                continue;
            }
            found = false;
            // The first card is a card this AI holds, at (16 - first-player value) times 40 (value
            // 6 gives 400), or a card with no known holder, at its first-player value.
            for (int i = 0; i <= numberOfPlayers; i++) {
                if (KnownPlayerCards.get(i) != null && KnownPlayerCards.get(i).contains(card)) {
                    // this card is known to be held by a player
                    found = true;
                    // Cards known to be held by another key, including the forgotten pool, are
                    // left out.
                    if (aiPlayerDetails.getPlayerNo().equals(i)) {
                        // this AI player has this card
                        cardsForAllianceOne.add(new AICard(card.ID, (((16 - card.AIValueAsFirstPlayer) * 40))));
                    }
                    break;
                }
            }
            if (!found) {
                // card is not known to be held by a player
                cardsForAllianceOne.add(new AICard(card.ID, card.AIValueAsFirstPlayer));
            }
        }
        if (cardsForAllianceOne.size() == 0) {
            return "";
        }
        AICard allianceCardOne = AIHelper.ChooseRandomCard(cardsForAllianceOne);
        List<AICard> cardsForAllianceTwo = new ArrayList<>();
        // The second card may be any other eligible remaining card, held by anyone.
        for (Card card : GameStatus.CurrentGameInstance.RemainingCardsList()) {
            if (card.Name.equals(Cards.Hierophant.toString()) || card.Name.equals(Cards.Revenant.toString())
                    || GameStatus.CurrentGameInstance.isAlly(card) || allianceCardOne.ID.equals(card.ID)) {
                continue;
            }
            // The Huntsman gets a flat weight of 5 here.
            if (card.Name.equals(Cards.Huntsman.getName())) {
                cardsForAllianceTwo.add(new AICard(card.ID, 5));
                continue;
            }
            cardsForAllianceTwo.add(new AICard(card.ID, Math.max(card.AIValue, card.AIValueAsFirstPlayer)));
        }
        if (cardsForAllianceTwo.size() == 0) {
            return "";
        }
        AICard allianceCardTwo = AIHelper.ChooseRandomCard(cardsForAllianceTwo);
        // Card IDs joined by a hyphen.
        return String.format("%s-%s", allianceCardOne.ID, allianceCardTwo.ID);
    }

    /**
     * Returns the ally notation of one card from the chosen alliance, or an empty string when
     * there are no alliances.
     */
    public String BreakAlliance()
    {
        // Copies the alliance list before walking it.
        if (GameStatus.CurrentGameInstance.Allies() != null && GameStatus.CurrentGameInstance.Allies().size() != 0) {
            List<Pair<String, String>> allies = new ArrayList<>(GameStatus.CurrentGameInstance.Allies());
            Pair<Card, Card> pairToBreak = new Pair<>(null, null);
            // The first pair is kept as listed. Later pairs are compared using PickBestCard
            // without the Doppelganger or ally overrides.
            for (int i = 0; i < allies.size(); i++) {
                if (pairToBreak.first == null) {
                    pairToBreak = new Pair<>(
                            CardHelper.GetCardByID(allies.get(i).first),
                            CardHelper.GetCardByID(allies.get(i).second));
                } else {
                    List<Card> cardsToEvaluateForAllies = new ArrayList<>();
                    Card firstAlly = CardHelper.GetCardByID(allies.get(i).first);
                    Card secondAlly = CardHelper.GetCardByID(allies.get(i).second);
                    cardsToEvaluateForAllies.add(firstAlly);
                    cardsToEvaluateForAllies.add(secondAlly);
                    Card strongerCard = PickBestCard(
                            cardsToEvaluateForAllies,
                            false,
                            false
                    );
                    // A later pair replaces the current one only when its weaker card is not in this
                    // hand. On top of that, either the current first card must be in this hand, or
                    // the current second card must be worth less than this pair's stronger card.
                    // The new pair is stored weaker card first, so that is the card returned.
                    Card weakerCard = cardsToEvaluateForAllies.get(0);
                    // When PickBestCard returns the first card, the weaker card is the second card
                    // of the pair.
                    if (strongerCard.equals(weakerCard)) {
                        weakerCard = cardsToEvaluateForAllies.get(1);
                    }
                    if (!weakerCard.foundInIDs(aiPlayerDetails.getCardsHeld().split(","))) {
                        // the weaker card of this pair isn't in this AI player's hand
                        if (!pairToBreak.first.foundInIDs(aiPlayerDetails.getCardsHeld().split(","))) {
                            // the first card of the current pair isn't in this AI player's hand
                            if (pairToBreak.second.AIValueAsFirstPlayer < strongerCard.AIValueAsFirstPlayer) {
                                pairToBreak = new Pair<>(
                                        weakerCard,
                                        strongerCard);
                            }
                        } else {
                            // the first card of the current pair is in this AI player's hand
                            pairToBreak = new Pair<>(
                                    weakerCard,
                                    strongerCard);
                        }
                    }
                }
            }
            // Notation is taken for the stored first card, which is the weaker card whenever a
            // later pair replaced the first one.
            return GameStatus.CurrentGameInstance.allyNotation(pairToBreak.first);
        }
        return "";
    }

    /**
     * Randomly decides whether to draw, using a chance set by hand size, this AI's score and a
     * known Madman.
     */
    public boolean DrawFromDeck() {
        boolean drawCard = false;
        // Never draws below 2 points or above 7.
        if (aiPlayerDetails.getScore() < 2 || aiPlayerDetails.getScore() > 7) {
            return drawCard;
        }
        int numberOfCards = aiPlayerDetails.getCardsHeld().split(",").length;
        if (numberOfCards > 4) {
            return drawCard;
        }
        int chanceOfDrawingCard = 0;
        // Base chance is 10, 25 or 85 for 4, 3 or 2 cards; with 1 card it stays 0. An empty hand
        // also splits to 1 entry.
        if (numberOfCards == 4) {
            chanceOfDrawingCard = 10;
        } else if (numberOfCards == 3) {
            chanceOfDrawingCard = 25;
        } else if (numberOfCards == 2) {
            chanceOfDrawingCard = 85;
        }
        // Always divides here, since the score is at least 2. For example, 2 cards at 3 points
        // gives 85 / 3, which is 28.
        if (aiPlayerDetails.getScore() > 0) {
            // more points is less incentive to draw a card
            chanceOfDrawingCard = chanceOfDrawingCard / aiPlayerDetails.getScore();
        }
        if (KnownCardsInCirculation().contains(CardHelper.GetCardByID(Cards.Madman.getID()))) {
            // less likely to draw while a Madman is known to be in circulation
            chanceOfDrawingCard = chanceOfDrawingCard / 3;
        }
        // Draws when a number from 0 to 99 is below the chance, so 28 draws on 28 of 100 outcomes.
        Random rand = new Random();
        int randomInt = rand.nextInt(100);
        if (randomInt < chanceOfDrawingCard) {
            drawCard = true;
        }
        return drawCard;
    }

    /**
     * Adds the card under the holder without duplicates and removes it from every other key from 0
     * to the player count. A holder number outside that range only removes the card.
     */
    public void AddToKnownCards(Card card, int playerNumberHoldingCard) {
        for (int playerNumber = 0; playerNumber <= GameStatus.NumberOfPlayers(false); playerNumber++) {
            if (playerNumber == playerNumberHoldingCard) {
                if (KnownPlayerCards.get(playerNumber) == null) {
                    List<Card> cards = new ArrayList<>();
                    cards.add(card);
                    KnownPlayerCards.put(playerNumberHoldingCard, cards);
                } else {
                    if (!KnownPlayerCards.get(playerNumber).contains(card)) {
                        KnownPlayerCards.get(playerNumber).add(card);
                    }
                }
            } else {
                if (KnownPlayerCards.get(playerNumber) != null) {
                    if (KnownPlayerCards.get(playerNumber).contains(card)) {
                        KnownPlayerCards.get(playerNumber).remove(card);
                    }
                }
            }
        }
    }

    /**
     * Looks the ID up and delegates, so an unknown ID passes whatever the lookup returns.
     */
    public void AddToKnownCards(String cardID, int playerNumberHoldingCard) {
        AddToKnownCards(CardHelper.GetCardByID(cardID), playerNumberHoldingCard);
    }

    /**
     * Moves the player's known cards into the forgotten pool 0, so they still count as in
     * circulation but with no holder.
     */
    public void ForgetKnownCardsForPlayer(int playerNumber) {
        if (KnownPlayerCards.get(playerNumber) != null) {
            for (Card card : KnownPlayerCards.get(playerNumber)) {
                if (KnownPlayerCards.get(0) == null) {
                    KnownPlayerCards.put(0, new ArrayList<>());
                }
                KnownPlayerCards.get(0).add(card);
            }
            KnownPlayerCards.get(playerNumber).clear();
        }
    }

    /**
     * Removes the card from the first key holding it, searching from 0, and stops there.
     */
    public void RemoveFromKnownCards(Card card) {
        for (int playerNumber = 0; playerNumber <= GameStatus.NumberOfPlayers(false); playerNumber++) {
            if (KnownPlayerCards.get(playerNumber) != null) {
                if (KnownPlayerCards.get(playerNumber).contains(card)) {
                    KnownPlayerCards.get(playerNumber).remove(card);
                    return;
                }
            }
        }
    }

    /**
     * Forgets every seated player from 1 up, leaving all known cards in pool 0.
     */
    public void DeallocateKnownCards() {
        for (int playerNumber = 1; playerNumber <= GameStatus.NumberOfPlayers(false); playerNumber++) {
            ForgetKnownCardsForPlayer(playerNumber);
        }
    }

    /**
     * Tracks the two highest-scoring other players who have points and are not protected. Returns
     * (leader, runner-up) user IDs, or (leader, 0) when the leader is at least 2 points ahead; (0,
     * 0) means no target.
     */
    public Pair<Integer, Integer> ChoosePlayerToStealFrom() {
        // returns the user IDs of the two best players to steal from
        int secondPlayerScore = 0;
        int firstPlayerScore = 0;
        int secondPlayerUserID = 0;
        int firstPlayerUserID = 0;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                // not stealing from self
                continue;
            }
            if (ugi.getScore() <= 0) {
                // player isn't worth stealing from
                continue;
            }
            if (ugi.getProtected()) {
                continue;
            }
            // At level 3, a human tying the current score takes that place from an earlier player.
            if (ugi.getScore() > firstPlayerScore ||
                    (GameStatus.CurrentGameInstance.getAILevel().equals(3) &&
                            ugi.getScore().equals(firstPlayerScore) &&
                            !ugi.getAIPlayer())
            ) {
                secondPlayerScore = firstPlayerScore;
                secondPlayerUserID = firstPlayerUserID;
                firstPlayerScore = ugi.getScore();
                firstPlayerUserID = ugi.getUserID();
            } else if (ugi.getScore() > secondPlayerScore ||
                    (GameStatus.CurrentGameInstance.getAILevel().equals(3) &&
                            ugi.getScore().equals(secondPlayerScore) &&
                            !ugi.getAIPlayer())
            ) {
                secondPlayerScore = ugi.getScore();
                secondPlayerUserID = ugi.getUserID();
            }
        }
        // Adding 1 means a 1-point lead keeps both: scores 6 and 5 give both IDs, while 6 and 4
        // give only the leader.
        secondPlayerScore += 1;
        Pair<Integer, Integer> playerIDs = new Pair<>(0, 0);
        if (firstPlayerScore > secondPlayerScore) {
            playerIDs = new Pair<>(firstPlayerUserID, 0);
        } else {
            playerIDs = new Pair<>(firstPlayerUserID, secondPlayerUserID);
        }
        return playerIDs;
    }

    /**
     * Returns the user ID of the lowest-scoring other player below 10, excluding the given user,
     * or 0 when there is none. On equal scores, the earlier player is kept.
     */
    public int ChoosePlayerToGiveTo(int userIDToExclude) {
        // returns the user ID of the player with the lowest score
        int bestPlayerScore = 10;
        int bestPlayerUserID = 0;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            if (ugi.getUserID().equals(userIDToExclude)) {
                continue;
            }
            // on the hardest level, favour AI players with a score below 8
            boolean favourAIPlayer = GameStatus.CurrentGameInstance.getAILevel().equals(3) && ugi.getAIPlayer() && ugi.getScore() < 8;
            // A level-3 AI player under 8 counts as one point lower, so an AI on 4 beats a human
            // on 4.
            if (ugi.getScore() < bestPlayerScore || favourAIPlayer && (ugi.getScore() - 1 < bestPlayerScore)) {
                if (favourAIPlayer) {
                    bestPlayerScore = ugi.getScore() - 1;
                } else {
                    bestPlayerScore = ugi.getScore();
                }
                bestPlayerUserID = ugi.getUserID();
            }
        }
        return bestPlayerUserID;
    }

    /**
     * Returns the other player with the smallest non-empty hand who has yet to activate this
     * round, or 0. Ties keep the earlier player.
     */
    public int ChoosePlayerToCurse() {
        int bestPlayerUserID = 0;
        // Starting at 15 means hands of 15 or more cards are never chosen.
        int smallestHand = 15;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            if (ugi.getCardsHeld().equals("")) {
                continue;
            }
            // Players who have already activated cannot be picked.
            if (!PlayerStillNeedsToActivate(ugi.getPlayerNo())) {
                continue;
            }
            int numberOfCardsHeld = CardHelper.GetCardsFromString(ugi.getCardsHeld()).size();
            if (numberOfCardsHeld < smallestHand) {
                bestPlayerUserID = ugi.getUserID();
                smallestHand = numberOfCardsHeld;
            }
        }
        return bestPlayerUserID;
    }

    /**
     * Like ChoosePlayerToCurse, but counts every other player except the excluded user, whatever
     * they have activated.
     */
    public int ChoosePlayerWithLeastCards(int userIDToExclude) {
        int bestPlayerUserID = 0;
        int smallestHand = 15;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            if (ugi.getUserID().equals(userIDToExclude)) {
                continue;
            }
            // An empty hand counts as 0 cards.
            int numberOfCardsHeld = CardHelper.GetCardsFromString(ugi.getCardsHeld()).size();
            if (numberOfCardsHeld < smallestHand) {
                bestPlayerUserID = ugi.getUserID();
                smallestHand = numberOfCardsHeld;
            }
        }
        return bestPlayerUserID;
    }

    /**
     * Prefers the lowest-numbered unprotected player known to hold a Courtesan, Thief, Cutthroat
     * or Thug. Otherwise it picks the unprotected player with the largest non-empty hand, or
     * returns 0.
     */
    public int ChoosePlayerToPeekAtCards() {
        int bestPlayerUserID = 0;
        List<Card> targetCardsList = CardHelper.GetCardsFromString(String.format("%s,%s,%s,%s",
                Cards.Courtesan.getID(), Cards.Thief.getID(), Cards.Cutthroat.getID(), Cards.Thug.getID()
        ));
        // The forgotten pool 0 is not searched, because it names no player.
        for (int playerNumber = 1; playerNumber <= GameStatus.NumberOfPlayers(false); playerNumber++) {
            if (aiPlayerDetails.getPlayerNo().equals(playerNumber)) {
                continue;
            }
            if (KnownPlayerCards.get(playerNumber) == null) {
                continue;
            }
            if (KnownPlayerCards.get(playerNumber).size() <= 0) {
                continue;
            }
            if (GameStatus.PlayerDetails(playerNumber).getProtected()) {
                continue;
            }
            if (!Collections.disjoint(KnownPlayerCards.get(playerNumber), targetCardsList)) {
                return GameStatus.PlayerDetails(playerNumber).getUserID();
            }
        }
        // Ties keep the earlier player.
        int largestHand = 0;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            if (ugi.getCardsHeld().equals("")) {
                continue;
            }
            if (ugi.getProtected()) {
                continue;
            }
            int numberOfCardsHeld = CardHelper.GetCardsFromString(ugi.getCardsHeld()).size();
            if (numberOfCardsHeld > largestHand) {
                bestPlayerUserID = ugi.getUserID();
                largestHand = numberOfCardsHeld;
            }
        }
        return bestPlayerUserID;
    }

    /**
     * Treats turn order as running upward from the first player and wrapping. With 5 players,
     * first player 2 and this AI as 4, players 5 and 1 still need to act.
     */
    private boolean PlayerStillNeedsToActivate(int playerNumber) {
        // returns whether the specified player is yet to activate a card during this round
        int playerNumberOfThisUser = aiPlayerDetails.getPlayerNo();
        int playerNumberOfFirstPlayer = GameStatus.CurrentGameInstance.getFirstPlayerNo();
        // When this AI is first, every player counts as still to activate.
        if (playerNumberOfThisUser == playerNumberOfFirstPlayer) {
            return true;
        } else if ((playerNumberOfThisUser < playerNumberOfFirstPlayer) &&
                (playerNumber > playerNumberOfThisUser) && (playerNumber < playerNumberOfFirstPlayer)
        ) {
            return true;
        } else if ((playerNumberOfThisUser > playerNumberOfFirstPlayer) &&
                ((playerNumber < playerNumberOfFirstPlayer) || (playerNumber > playerNumberOfThisUser))
        ) {
            return true;
        }
        return false;
    }

    /**
     * Picks a player at random with odds set by score, after discounts. When the roll selects no
     * one, it falls back to the first other AI player, even a silenced one, and otherwise returns
     * 0.
     */
    public int ChoosePlayerToSilence() {
        Random randomNumberGenerator = new Random();
        int totalScoreOfOtherPlayers = 0;
        int randomScoreIndex = -1;
        // Silenced players add 0. A level-3 AI player adds minus the smaller of its score and 2. A
        // hexed player adds its score minus the smaller of score and hex.
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            // protected players may be silenced too, so every other player's score is counted
            totalScoreOfOtherPlayers += ugi.getScore();
            if (ugi.getSilenced()) {
                totalScoreOfOtherPlayers -= ugi.getScore();
            } else {
                // For example, an AI on 3 at level 3 adds 3 - (3 + 2) = -2.
                if (GameStatus.CurrentGameInstance.getAILevel().equals(3) && ugi.getAIPlayer()) {
                    totalScoreOfOtherPlayers -= (ugi.getScore() + Math.min(ugi.getScore(), 2));
                } else if (ugi.getHex() > 0) {
                    totalScoreOfOtherPlayers -= Math.min(ugi.getScore(), ugi.getHex());
                }
            }
        }
        // A total of 0 or less leaves the roll at -1.
        if (totalScoreOfOtherPlayers > 0) {
            randomScoreIndex = randomNumberGenerator.nextInt(totalScoreOfOtherPlayers); // from 0 to total - 1
        }
        totalScoreOfOtherPlayers = 0;
        // Second pass rebuilds the same running total and stops at the first player it exceeds.
        // With a human on 5, then a player on 3 hexed 2, the total is 6: rolls 0 to 4 pick the
        // human and 5 picks the other.
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo()) || ugi.getSilenced()) {
                continue;
            }
            totalScoreOfOtherPlayers += ugi.getScore();
            if (GameStatus.CurrentGameInstance.getAILevel().equals(3) && ugi.getAIPlayer()) {
                totalScoreOfOtherPlayers -= (ugi.getScore() + Math.min(ugi.getScore(), 2));
            } else if (ugi.getHex() > 0) {
                totalScoreOfOtherPlayers -= Math.min(ugi.getScore(), ugi.getHex());
            }
            // With a roll of -1, the first player whose running total is 0 or more is chosen, even
            // on 0 points.
            if (randomScoreIndex < totalScoreOfOtherPlayers) {
                return ugi.getUserID();
            }
        }
        // if no player was randomly selected, try to Silence an AI player
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            // The fallback does not skip silenced players.
            if (ugi.getAIPlayer()) {
                return ugi.getUserID();
            }
        }
        return 0;
    }

    /**
     * The totalCoinsAvailableToTake argument does not affect the result.
     */
    public int GetAllyValue(Card card, boolean firstPlayer, int totalCoinsAvailableToTake) {
        // returns the value of the Ally for a given card
        // this is zero if the card has no ally
        int valueOfAlly = 0;
        // An empty ID means the card has no ally.
        String allyId = GameStatus.CurrentGameInstance.allyOf(card);
        if (!allyId.equals("")) {
            Card allyCard = CardHelper.GetCardByID(allyId);
            valueOfAlly = allyCard.GetCardAdjustment(
                    this,
                    firstPlayer ? allyCard.AIValueAsFirstPlayer : allyCard.AIValue
            );
            // Adds the ally's adjustment to this card's own base, not the ally's base: base 5 with
            // an ally adjustment of 3 gives 8.
            return valueOfAlly + (firstPlayer ? card.AIValueAsFirstPlayer : card.AIValue);
        }
        return valueOfAlly;
    }

    /**
     * Sums the scores of every other player who is not protected.
     */
    public int CoinsAvailableToTake() {
        int totalCoinsAvailableToTake = 0;
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getPlayerNo().equals(aiPlayerDetails.getPlayerNo())) {
                continue;
            }
            if (!ugi.getProtected()) {
                totalCoinsAvailableToTake += ugi.getScore();
            }
        }
        return totalCoinsAvailableToTake;
    }

    /**
     * Counts every entry from key 0 to the player count, including this AI's own hand and the
     * forgotten pool.
     */
    public int NumberOfKnownCardsInCirculation() {
        int numberOfKnownCardsInCirculation = 0;
        for (int i = 0; i <= GameStatus.NumberOfPlayers(false); i++) {
            if (KnownPlayerCards.get(i) != null) {
                numberOfKnownCardsInCirculation += KnownPlayerCards.get(i).size();
            }
        }
        return numberOfKnownCardsInCirculation;
    }

    /**
     * Concatenates the same keys into a new list each call.
     */
    public List<Card> KnownCardsInCirculation() {
        List<Card> knownCardsInPlay = new ArrayList<>();
        for (int i = 0; i <= GameStatus.NumberOfPlayers(false); i++) {
            if (KnownPlayerCards.get(i) != null) {
                knownCardsInPlay.addAll(KnownPlayerCards.get(i));
            }
        }
        return knownCardsInPlay;
    }

    /**
     * Compares this AI's player number with the round's first player number.
     */
    public boolean FirstPlayer() {
        return aiPlayerDetails.getPlayerNo().equals(GameStatus.CurrentGameInstance.getFirstPlayerNo());
    }

    /**
     * Lists each other player's last played card, optionally humans only; players with none are
     * skipped.
     */
    public List<Card> CardsPlayedByOthers(
            boolean humansOnly)
    {
        List<Card> cardsPlayedThisRound = new ArrayList<>();
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getUserID().equals(aiPlayerDetails.getUserID())) {
                continue;
            }
            if (humansOnly && ugi.getAIPlayer()) {
                continue;
            }
            if (ugi.getLastCardPlayed().equals("")) {
                continue;
            }
            cardsPlayedThisRound.add(CardHelper.GetCardByID(ugi.getLastCardPlayed()));
        }
        return cardsPlayedThisRound;
    }

    /**
     * True when any player other than this AI, matched by user ID, has played their Spy.
     */
    public boolean AnotherPlayerHasPlayedSpy() {
        for (UserGameInstance ugi : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            if (ugi.getUserID().equals(aiPlayerDetails.getUserID())) {
                continue;
            }
            if (ugi.getSpyPlayed()) {
                return true;
            }
        }
        return false;
    }
}
