/*
 * Represents one character card: fixed data (ID, name, AI values, likely coins, texts) plus
 * queries that read the shared GameStatus.CurrentGameInstance. isRemoved, isBuried and isBlocked
 * split comma-separated ID strings held by the game instance and test them through foundInIDs, and
 * CurrentCharacterState combines those three checks in a fixed order of precedence.
 * GetCardAdjustment is the AI's per-card heuristic: it picks a branch by this card's ID and
 * returns a signed adjustment to a base value passed in. Many branches return 0 - value, so value
 * plus result comes to zero.
 */
package garbeno.ambition.model;

import garbeno.ambition.AIHelper;
import garbeno.ambition.AIPlayer;
import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.Cards;
import garbeno.ambition.CharacterStates;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Hexes;

import java.util.List;

public class Card {
    /**
     * Identity key: equals, foundInIDs and the state queries compare on ID, never on Name.
     */
    public String ID;
    public String Name;
    /**
     * GetCardAdjustment's Revenant branch reads AIValueAsFirstPlayer of the best dead card when
     * the AI is first player, and AIValue otherwise.
     */
    public int AIValue;
    public int AIValueAsFirstPlayer;

    /**
     * Default coin estimate returned by GetLikelyCoins unless the Investor or Prince case applies.
     */
    public int LikelyCoins = 0;
    public String Description;
    public String FAQ;
    public boolean Available = false;
    public CharacterStates LastDrawnState = CharacterStates.None;
    public boolean FineForStart = false;

    /**
     * Only ID is set; Name and the texts stay null, and the other fields keep their initial values
     * (LikelyCoins 0, Available false, FineForStart false).
     */
    public Card(String Id) {
        ID = Id;
    }

    public Card(String Id, String name, int AIValue, int AIValueAsFirstPlayer, int coins, boolean fineForStart, boolean available, String description, String FAQ) {
        ID = Id;
        Name = name;
        Description = description;
        this.FAQ = FAQ;
        this.AIValue = AIValue;
        this.AIValueAsFirstPlayer = AIValueAsFirstPlayer;
        LikelyCoins = coins;
        Available = available;
        FineForStart = fineForStart;
    }

    /**
     * AI values stay 0 and LikelyCoins, Available and FineForStart keep their initial values.
     */
    public Card(String id, String name, String description, String FAQ) {
        ID = id;
        Name = name;
        Description = description;
        this.FAQ = FAQ;
    }

    /**
     * Equality is by ID alone, so List.contains calls in GetCardAdjustment find a card whenever an
     * element has the same ID, whatever its name.
     */
    public boolean equals(Object _other) {
        Card otherCard = (Card) _other;
        return otherCard.ID.equals(this.ID);
    }

    /**
     * Exact, case-sensitive comparison against Name.
     */
    public boolean matches(String name) {
        return this.Name.equals(name);
    }

    /**
     * Returns true on the first matching name; an empty array gives false.
     */
    public boolean foundIn(String[] _names) {
        for (int i = 0; i < _names.length; i++) {
            if (matches(_names[i])) return true;
        }
        return false;
    }

    /**
     * Used with String.split results, so each entry must equal the ID exactly; no spaces are
     * trimmed.
     */
    public boolean foundInIDs(String[] _ids) {
        for (int i = 0; i < _ids.length; i++) {
            if (this.ID.equals(_ids[i])) return true;
        }
        return false;
    }


    /**
     * Denies access only when Base.Purchased is false and the ID parses to an integer of 16 or
     * more: "20" unpurchased gives false, "3" gives true. A non-numeric ID makes parseInt throw,
     * the exception is swallowed and access stays true.
     */
    public boolean UserHasAccess() {
        boolean retval = true;
        try {
            if (!Base.Purchased && Integer.parseInt(this.ID) >= 16) retval = false;
        } catch (Exception ex) {
        }
        return retval;
    }

    /**
     * With no game instance, or for any other card, the stored LikelyCoins is returned. Investor
     * returns the instance's current investment value, and Prince returns 3 once the King card is
     * removed.
     */
    public int GetLikelyCoins() {
        if (GameStatus.CurrentGameInstance != null) {
            if (this.ID.equals(Cards.Investor.getID())) {
                return GameStatus.CurrentGameInstance.getInvestmentValue();
            } else if (this.ID.equals(Cards.Prince.getID()) && (CardHelper.GetCardByID(Cards.King.getID()).isRemoved())) {
                return 3;
            } else {
                return LikelyCoins;
            }
        } else {
            return LikelyCoins;
        }
    }

    /**
     * Blocked if any player's last-blocked list contains this ID; empty strings are skipped
     * because splitting "" yields one empty entry. Needs CurrentGameInstance to be non-null.
     */
    public boolean isBlocked() {
        if (GameStatus.CurrentGameInstance.getUserGameInstances() != null) {
            for (UserGameInstance player : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                if (!(player.getLastCardBlocked().equals("")) && this.foundInIDs(player.getLastCardBlocked().split(",")))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null instance or an empty removed string means not removed.
     */
    public boolean isRemoved() {
        if (GameStatus.CurrentGameInstance != null && !GameStatus.CurrentGameInstance.getRemovedCards().equals("")) {
            return this.foundInIDs(GameStatus.CurrentGameInstance.getRemovedCards().split(","));
        } else {
            return false;
        }
    }

    /**
     * Same test as isRemoved, applied to the buried string.
     */
    public boolean isBuried() {
        if (GameStatus.CurrentGameInstance != null && !GameStatus.CurrentGameInstance.getBuriedCards().equals("")) {
            return this.foundInIDs(GameStatus.CurrentGameInstance.getBuriedCards().split(","));
        } else {
            return false;
        }
    }

    /**
     * Order sets precedence: a card both buried and removed reports Buried, and a removed card
     * reports Dead even if it is also listed as blocked. None is returned only when there is no
     * game instance.
     */
    public CharacterStates CurrentCharacterState() {
        if (GameStatus.CurrentGameInstance != null) {
            if (isBuried()) {
                return CharacterStates.Buried;
            } else if (isRemoved()) {
                return CharacterStates.Dead;
            } else if (isBlocked()) {
                return CharacterStates.AliveBlocked;
            } else {
                return CharacterStates.AliveNotBlocked;
            }
        } else {
            return CharacterStates.None;
        }
    }

    /**
     * value is the card's base value and the result is an adjustment to it; for example, value 6
     * with a return of 0 - value + 4 nets 4. Cards without a branch, and branches that fall
     * through, return adjust, which starts at 0. Needs CurrentGameInstance to be non-null, because
     * the game phase is read first.
     */
    public int GetCardAdjustment(AIPlayer aiPlayer, int value) {
        Integer gamePhase = GameStatus.CurrentGameInstance.getGamePhase();
        int adjust = 0;
        // Actor loses 3 only when the deck string is empty.
        if (this.ID.equals(Cards.Actor.getID())) {
            if (GameStatus.CurrentGameInstance.getCardsInDeck().length() >= 1)
                return 0;
            else
                return -3;
        } else if (this.ID.equals(Cards.Ambassador.getID())) {
            // Penalties accumulate and Math.max then limits the total to -value, so the net never
            // drops below zero. With value 5, other players on 9 (-5) and more than 3 held entries
            // (-4), adjust -9 becomes -5.
            if (!gamePhase.equals(3) && aiPlayer.OtherPlayersOn9()) {
                adjust = adjust - value;
            }
            // An empty deck list returns early with adjust - (value + 1), skipping the Math.max
            // limit, so the net is at most -1.
            if (GameStatus.CurrentGameInstance != null && GameStatus.CurrentGameInstance.CardsInDeckList().size() == 0)
                return adjust - (value + 1);
            if (!gamePhase.equals(3) && aiPlayer.getAIPlayerDetails().getCardsHeld().split(",").length > 3) {
                adjust = adjust - 4;
            }
            if (aiPlayer.KnownCardsInCirculation().contains(CardHelper.GetCardByName(Cards.Madman.toString()))) {
                adjust = adjust - 3;
            }
            return Math.max(adjust, value * -1);
        } else if (this.ID.equals(Cards.Assassin.getID())) {
            if (gamePhase.equals(3))
                return adjust;
            // With cards left in the deck: 15 when the AI is hexed and the Hexer card is in play
            // and not removed, otherwise 0. With an empty deck: 5 if more cards circulate outside
            // the AI's hand than two per other player (threshold 6 with 4 players), otherwise the
            // value is cancelled.
            if (GameStatus.CurrentGameInstance.getCardsInDeck().length() >= 1) {
                Card hexerCard = CardHelper.GetCardByID(Cards.Hexer.getID());
                if (aiPlayer.getAIPlayerDetails().getHex() > 0 && !AIHelper.CardsNotInPlay.contains(hexerCard) && !hexerCard.isRemoved()) {
                    return 15;
                } else {
                    return adjust;
                }
            }
            else if (AIHelper.TotalCardsInCirculation() - CardHelper.GetCardsFromString(aiPlayer.getAIPlayerDetails().getCardsHeld()).size() > (GameStatus.NumberOfPlayers(false) - 1) * 2)
                return 5;
            else
                return 0 - value;
        } else if (this.ID.equals(Cards.Bodyguard.getID())) {
            // Bodyguard loses 2 when the AI's turn position equals the player count, outside phase
            // 3.
            if (gamePhase.equals(3))
                return adjust;
            else if (GameStatus.NumberOfPlayers(false) == aiPlayer.getAIPlayerDetails().PositionInTurnOrder())
                return -2;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Courtesan.getID())) {
            // In phase 2 or 4 the value is kept only if at least 1 coin can be taken and the AI is
            // not hexed with NoStealing. In phase 3 a score of 0 cancels it, and a scoring AI in a
            // game of more than two players that trails the leader by more than 1 nets 2.
            if (gamePhase.equals(2) || GameStatus.CurrentGameInstance.getGamePhase().equals(4))
                if (aiPlayer.CoinsAvailableToTake() >= 1 && !aiPlayer.getAIPlayerDetails().Hexed(Hexes.NoStealing))
                    return adjust;
                else
                    return 0 - value;
            else if (gamePhase.equals(3)) {
                if (aiPlayer.getAIPlayerDetails().getScore() >= 1) {
                    if (GameStatus.NumberOfPlayers(false) > 2 && GameStatus.CurrentGameInstance.LeadingScore() > aiPlayer.getAIPlayerDetails().getScore() + 1)
                        return 2 + (0 - value);
                    else
                        return adjust;
                } else
                    return 0 - value;
            } else
                return adjust;
        } else if (this.ID.equals(Cards.Crimelord.getID())) {
            // Two per player, so 4 players give 8; Merchant uses the same rule.
            int numberOfPlayers = GameStatus.NumberOfPlayers(false);
            return 0 + (2 * numberOfPlayers);
        } else if (this.ID.equals(Cards.Cutthroat.getID())) {
            // Phase 3 keeps the value, and the first player always has it cancelled, so the later
            // checks apply only to other players.
            if (gamePhase.equals(3))
                return adjust;
            else if (aiPlayer.FirstPlayer())
                return 0 - value;
            else if (gamePhase.equals(4)) {
                // Phase 4 with at least one Cutthroat target nets 12 if the deck is empty, the AI
                // is not hexed with NoStealing, or the Hexer card is among the targets; otherwise
                // it nets zero.
                if (GameStatus.CurrentGameInstance.CutthroatTargets().size() >= 1)
                    if (GameStatus.CurrentGameInstance.getCardsInDeck().length() <= 0 || !aiPlayer.getAIPlayerDetails().Hexed(Hexes.NoStealing) || GameStatus.CurrentGameInstance.CutthroatTargets().contains(CardHelper.GetCardByID(Cards.Hexer.getID())))
                        return 0 - value + 12;
                    else
                        return 0 - value;
                else
                    return 0 - value;
            } else if (GameStatus.CurrentGameInstance.getCardsInDeck().length() >= 1) {
                // With cards in the deck, a NoStealing hex whose Hexer card is out of play or
                // removed cancels the value. The AI's turn position is then added, except in phase
                // 2 at position 2, which nets 4.
                adjust = 0;
                if (aiPlayer.getAIPlayerDetails().Hexed(Hexes.NoStealing)) {
                    Card hexerCard = CardHelper.GetCardByID(Cards.Hexer.getID());
                    if (AIHelper.CardsNotInPlay.contains(hexerCard) || hexerCard.isRemoved())
                        adjust = 0 - value;
                }
                if (gamePhase.equals(2) && aiPlayer.getAIPlayerDetails().PositionInTurnOrder() == 2) {
                    return 0 - value + 4;
                } else
                    return adjust + aiPlayer.getAIPlayerDetails().PositionInTurnOrder();
            } else {
                // Empty deck: the value is kept when there is no previous player or that player
                // holds at least 3 entries, and cancelled otherwise.
                UserGameInstance previousPlayer = aiPlayer.getAIPlayerDetails().PreviousPlayer();
                if (previousPlayer == null || previousPlayer.getCardsHeld().split(",").length >= 3)
                    return adjust;
                else
                    return 0 - value;
            }
        } else if (this.ID.equals(Cards.Doppelganger.getID())) {
            // Nets 3 in phase 2 at turn position 2.
            if (gamePhase.equals(2) && aiPlayer.getAIPlayerDetails().PositionInTurnOrder() == 2 ) {
                return 0 - value + 3;
            } else
                return adjust;
        } else if (this.ID.equals(Cards.Gambler.getID())) {
            // Outside phase 3: a score of 0 cancels the value, a score of 8 with a leader above 8
            // adds 7, and matching the leading score costs 3. Any other case leaves the chain and
            // reaches the final return of adjust, which is 0.
            if (gamePhase.equals(3)) {
                return adjust;
            } else if (aiPlayer.getAIPlayerDetails().getScore().equals(0)) {
                return 0 - value;
            } else if (aiPlayer.getAIPlayerDetails().getScore().equals(8) && (GameStatus.CurrentGameInstance.LeadingScore() > 8)) {
                return 7;
            } else if (aiPlayer.getAIPlayerDetails().getScore().equals(GameStatus.CurrentGameInstance.LeadingScore())) {
                return -3;
            }
        } else if (this.ID.equals(Cards.Gravedigger.getID())) {
            // When the buried and removed strings are the same length, the result is -2, or -3 in
            // phase 1 unless Assassin or Cutthroat is known to be in circulation.
            if (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                if (gamePhase.equals(1)) {
                    List<Card> knownCards = aiPlayer.KnownCardsInCirculation();
                    if (knownCards != null && (knownCards.contains(CardHelper.GetCardByName(Cards.Assassin.toString())) || knownCards.contains(CardHelper.GetCardByName(Cards.Cutthroat.toString()))))
                        return -2;
                    else
                        return -3;
                } else
                    return -2;
            } else {
                // Otherwise a hexed AI with the Hexer card removed gets 15, or a net of 1 in phase
                // 3.
                Card hexerCard = CardHelper.GetCardByID(Cards.Hexer.getID());
                if (gamePhase.equals(3)) {
                    if (aiPlayer.getAIPlayerDetails().getHex() > 0 && hexerCard.isRemoved())
                        return 0 - value + 1;
                    else
                        return adjust;
                } else if (aiPlayer.getAIPlayerDetails().getHex() > 0 && hexerCard.isRemoved())
                    return 15;
                else
                    return adjust;
            }
        } else if (this.ID.equals(Cards.Gunman.getID())) {
            // Needs at least 2 cards in the deck list to keep its value.
            if (GameStatus.CurrentGameInstance.CardsInDeckList().size() >= 2)
                return adjust;
            else
                return 0 - value;
        } else if (this.ID.equals(Cards.Hexer.getID())) {
            // Depends on the next hex level: level 1 with an empty deck costs 2, level 2 adds 3,
            // level 4 adds 7, and any other level adds nothing.
            if (GameStatus.CurrentGameInstance.NextHexLevel() == 1 && GameStatus.CurrentGameInstance.getCardsInDeck().length() == 0)
                return -2;
            else if (GameStatus.CurrentGameInstance.NextHexLevel() == 2)
                return 3;
            else if (GameStatus.CurrentGameInstance.NextHexLevel() == 4)
                return 7;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Hierophant.getID())) {
            return adjust;
        } else if (this.ID.equals(Cards.Huntsman.getID())) {
            // -10 only in phase 2 while the round number is below the player count.
            if (!gamePhase.equals(2) || GameStatus.CurrentGameInstance.getRoundNumber() >= GameStatus.NumberOfPlayers(false))
                return adjust;
            else
                return -10;
        } else if (this.ID.equals(Cards.Investor.getID())) {
            // Twice the current investment value, so an investment of 3 gives 6.
            return 0 + (GameStatus.CurrentGameInstance.getInvestmentValue() * 2);
        } else if (this.ID.equals(Cards.King.getID())) {
            // -10 only in phase 2 with more than 2 players before round 3.
            if (!gamePhase.equals(2) || GameStatus.NumberOfPlayers(false) <= 2 || GameStatus.CurrentGameInstance.getRoundNumber() >= 3)
                return adjust;
            else
                return -10;
        } else if (this.ID.equals(Cards.Knight.getID())) {
            // Follows the Ambassador pattern without the on-9 penalty, plus -4 when the leading
            // score exceeds 7. An empty deck list cancels the value outright, and Math.max limits
            // the rest to -value.
            if (GameStatus.CurrentGameInstance != null && GameStatus.CurrentGameInstance.CardsInDeckList().size() == 0)
                return 0 - value;
            if (!gamePhase.equals(3) && aiPlayer.getAIPlayerDetails().getCardsHeld().split(",").length > 3) {
                adjust = adjust - 4;
            }
            if (aiPlayer.KnownCardsInCirculation().contains(CardHelper.GetCardByName(Cards.Madman.toString()))) {
                adjust = adjust - 3;
            }
            if (GameStatus.CurrentGameInstance != null && GameStatus.CurrentGameInstance.LeadingScore() > 7) {
                adjust = adjust - 4;
            }
            return Math.max(adjust, value * -1);
        } else if (this.ID.equals(Cards.Madman.getID())) {
            // Loses 3 for the last player in turn order, outside phase 3.
            if (gamePhase.equals(3))
                return adjust;
            if (GameStatus.NumberOfPlayers(false) == aiPlayer.getAIPlayerDetails().PositionInTurnOrder()) {
                return -3;
            } else
                return adjust;
        } else if (this.ID.equals(Cards.Mercenary.getID())) {
            // && binds tighter than ||, so 4 is returned in either case: phase 2 with the AI tied
            // for the lead, or phase 3 when the AI's last card played was Courtesan, Thief or
            // Cutthroat.
            if (gamePhase.equals(2) && aiPlayer.getAIPlayerDetails().getScore().equals(GameStatus.CurrentGameInstance.LeadingScore()) ||
                    gamePhase.equals(3) && CardHelper.GetCardByID(aiPlayer.getAIPlayerDetails().getLastCardPlayed()).foundInIDs(new String[]{Cards.Courtesan.getID(), Cards.Thief.getID(), Cards.Cutthroat.getID()}))
                return 4;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Merchant.getID())) {
            int numberOfPlayers = GameStatus.NumberOfPlayers(false);
            return 0 + (2 * numberOfPlayers);
        } else if (this.ID.equals(Cards.Necromancer.getID())) {
            // With buried and removed strings of equal length the value is cancelled, netting 3 in
            // phase 1 when Assassin, Cutthroat or Gunman is known to be in circulation. Otherwise
            // phase 1 gives value + 3 minus the cards held: value 4 holding 2 cards returns 5,
            // netting 9.
            if (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                if (GameStatus.CurrentGameInstance.getGamePhase().equals(1)) {
                    List<Card> knownCards = aiPlayer.KnownCardsInCirculation();
                    if (knownCards != null && (knownCards.contains(CardHelper.GetCardByName(Cards.Assassin.toString())) || knownCards.contains(CardHelper.GetCardByName(Cards.Cutthroat.toString())) || knownCards.contains(CardHelper.GetCardByName(Cards.Gunman.toString()))))
                        return 0 - value + 3;
                    else
                        return 0 - value;
                } else
                    return 0 - value;
            } else if (GameStatus.CurrentGameInstance.getGamePhase().equals(1))
                return value + 3 - CardHelper.GetCardsFromString(aiPlayer.getAIPlayerDetails().getCardsHeld()).size();
            return adjust;
        } else if (this.ID.equals(Cards.Priest.getID())) {
            // Same hexed rule as Assassin: 15 when the Hexer card is in play and not removed.
            if (gamePhase.equals(3))
                return adjust;
            Card hexerCard = CardHelper.GetCardByID(Cards.Hexer.getID());
            if (aiPlayer.getAIPlayerDetails().getHex() > 0 && !AIHelper.CardsNotInPlay.contains(hexerCard) && !hexerCard.isRemoved())
                return 15;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Prince.getID())) {
            // Once King is removed, nets 15 whatever the base value.
            if (CardHelper.GetCardByName(Cards.King).isRemoved())
                return 0 - value + 15;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Princess.getID())) {
            // Loses 5 in a two-player game.
            if (GameStatus.NumberOfPlayers(false) == 2)
                return -5;
            else
                return adjust;
        } else if (this.ID.equals(Cards.Revenant.getID())) {
            // With equal buried and removed lengths, the value is cancelled outside phase 1. In
            // phase 1 it nets 1 only when Assassin or Cutthroat is known and the AI holds at least
            // 3 entries; otherwise execution drops to the final cancel.
            if (GameStatus.CurrentGameInstance.getBuriedCards().length() == GameStatus.CurrentGameInstance.getRemovedCards().length()) {
                if (gamePhase.equals(1)) {
                    List<Card> knownCards = aiPlayer.KnownCardsInCirculation();
                    if (knownCards != null && (knownCards.contains(CardHelper.GetCardByName(Cards.Assassin.toString())) || knownCards.contains(CardHelper.GetCardByName(Cards.Cutthroat.toString()))) && aiPlayer.getAIPlayerDetails().getCardsHeld().split(",").length >= 3)
                        return 0 - value + 1;
                } else
                    return 0 - value;
            } else if (gamePhase.equals(3))
                return adjust;
            else if (aiPlayer.getAIPlayerDetails().getCardsHeld().split(",").length >= 3) {
                // Takes the best card from the dead list: a useValue above 11 sets the net to
                // useValue - 2 (14 nets 12), then a score under 7 subtracts min(value - 1, 4). If
                // this card is removed, the value is kept only with at least 2 dead cards.
                if (!isRemoved()) {
                    // Value of the best Dead card the player could choose
                    Card bestFromDead = aiPlayer.PickBestCard(GameStatus.CurrentGameInstance.DeadCardsList(), false, false);
                    int useValue;
                    if (aiPlayer.FirstPlayer()) useValue = bestFromDead.AIValueAsFirstPlayer;
                    else useValue = bestFromDead.AIValue;
                    if (useValue > 11)
                        adjust = 0 - value + useValue - 2;
                    if (aiPlayer.getAIPlayerDetails().getScore() < 7)
                        adjust = adjust - Math.min(value - 1, 4);
                    return adjust;
                } else if (GameStatus.CurrentGameInstance.DeadCardsList().size() >= 2)
                    return adjust;
            }
            // Every Revenant path that has not returned earlier cancels the value.
            return 0 - value;
        } else if (this.ID.equals(Cards.Seeress.getID())) {
            return adjust;
        } else if (this.ID.equals(Cards.Spy.getID())) {
            return adjust;
        } else if (this.ID.equals(Cards.Thief.getID())) {
            // Like Courtesan, but it needs at least 2 takeable coins, and the phase 3 trailing
            // case nets 5.
            if (gamePhase.equals(2) || gamePhase.equals(4))
                if (aiPlayer.CoinsAvailableToTake() >= 2 && !aiPlayer.getAIPlayerDetails().Hexed(Hexes.NoStealing))
                    return adjust;
                else
                    return 0 - value;
            else if (gamePhase.equals(3)) {
                if (aiPlayer.getAIPlayerDetails().getScore() >= 1) {
                    if (GameStatus.NumberOfPlayers(false) > 2 && GameStatus.CurrentGameInstance.LeadingScore() > aiPlayer.getAIPlayerDetails().getScore() + 1)
                        return 5 + (0 - value);
                    else
                        return adjust;
                } else
                    return 0 - value;
            } else
                return adjust;
        } else if (this.ID.equals(Cards.Thug.getID())) {
            // Outside phases 2 and 4 the value is kept. With no player after the AI it is
            // cancelled. A scoreless next player nets 1, an unhexed AI keeps the value, and a
            // hexed AI nets 1 if the deck has cards or the next player holds 3 or more entries,
            // and zero otherwise.
            if (gamePhase.equals(2) || gamePhase.equals(4)) {
                if (aiPlayer.getAIPlayerDetails().PlayersAfter() >= 1) {
                    if (GameStatus.PlayerDetails(aiPlayer.getAIPlayerDetails().NextPlayerNumber()).getScore() < 1)
                        return 0 - value + 1;
                    else if (!aiPlayer.getAIPlayerDetails().Hexed(Hexes.NoStealing))
                        return adjust;
                    else if (GameStatus.CurrentGameInstance.getCardsInDeck().length() >= 1 || GameStatus.PlayerDetails(aiPlayer.getAIPlayerDetails().NextPlayerNumber()).getCardsHeld().split(",").length >= 3)
                        return 0 - value + 1;
                    else
                        return 0 - value;
                } else
                    return 0 - value;
            } else if (gamePhase.equals(3))
                return adjust;
            return adjust;
        } else if (this.ID.equals(Cards.Witch.getID())) {
            return adjust;
        } else if (this.ID.equals(Cards.Wizard.getID())) {
            // Below 4 players, adds 3 for each player short of 4, so 2 players give 6.
            if (GameStatus.NumberOfPlayers(false) >= 4)
                return adjust;
            else
                return 0 + (3 * (4 - GameStatus.NumberOfPlayers(false)));
        }
        return adjust;
    }
}
