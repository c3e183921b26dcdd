package garbeno.ambition;

import garbeno.ambition.model.AssassinEffect;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.ThiefEffect;
import garbeno.ambition.model.UserGameInstance;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Makes the AI players move: takes the AIPlayer of the player whose turn it is from
 * GameStatus.AIPlayers and applies its decision with the matching Offline call, as
 * SingleCardActivity does for the user. Offline, a player's number is also its user ID. It must
 * run on the UI thread, because MakeAIWait and the engine create Handlers.
 */
public class AIDriver {

    /**
     * Makes at most one AI move and returns whether it did. Nothing moves while AIMustWait is set,
     * once the game is won, or while it is the user's turn.
     */
    public static boolean Move(Context context) {
        GameInstance game = GameStatus.CurrentGameInstance;
        if (game == null || game.getWonByUserID() > 0 || GameStatus.AIMustWait.get()) return false;

        int phase = game.getGamePhase();
        boolean moved = false;
        if (phase == 0) {
            moved = Recruit();
        } else if (phase == 2) {
            for (int playerNo = 1; playerNo <= GameStatus.NumberOfPlayers(false) && !moved; playerNo++) {
                if (GameStatus.AIPlayers.containsKey(playerNo) && GameStatus.PlayerDetails(playerNo).getLastCardPlayed().equals("")) {
                    moved = Play(playerNo);
                }
            }
        } else if (phase == 4 && ResolveCurses()) {
            moved = true;
        } else {
            int playerNo = game.getPlayerTurn();
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            if (ai != null) {
                ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
                if (phase == 1) {
                    Pass(context, ai, playerNo);
                } else if (phase == 3) {
                    Block(ai, playerNo);
                } else if (phase == 4) {
                    Activate(context, ai, playerNo);
                }
                moved = true;
            }
        }
        if (moved) UpdateKnowledge();
        return moved;
    }

    /**
     * A new round: every AI player may recruit again.
     */
    public static void NewRound() {
        for (AIPlayer ai : GameStatus.AIPlayers.values()) ai.CardBuyingDone = false;
        Offline.NewRound();
    }

    /**
     * Each AI player decides once a round whether to buy the deck's top card.
     */
    private static boolean Recruit() {
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            if (ai.CardBuyingDone) continue;
            ai.CardBuyingDone = true;
            UserGameInstance details = GameStatus.PlayerDetails(playerNo);
            ai.setAIPlayerDetails(details);
            Card topCard = CardHelper.PeakTopCard();
            if (!details.Hexed(Hexes.NoRecruiting) && topCard != null && ai.DrawFromDeck()) {
                Offline.DrawCard(playerNo, topCard.ID);
            }
            return true;
        }
        return false;
    }

    private static void Pass(Context context, AIPlayer ai, int playerNo) {
        Card card = ai.ChooseCardToPass();
        int nextPlayerNo = GameStatus.PlayerDetails(playerNo).NextPlayerNumber();
        Offline.PassCard(context, playerNo, nextPlayerNo, nextPlayerNo == GameStatus.CurrentGameInstance.getFirstPlayerNo(), card.ID);
        ai.AddToKnownCards(card, nextPlayerNo);
        ActionHelper.MakeAIWait();
    }

    private static boolean Play(int playerNo) {
        AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
        ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
        try {
            Offline.PlayCard(playerNo, ai.ChooseCardToPlay().ID);
            return true;
        } catch (Exception ex) {
            // an empty hand has nothing to play
            return false;
        }
    }

    private static void Block(AIPlayer ai, int playerNo) {
        String cardID = "";
        if (!GameStatus.PlayerDetails(playerNo).getSilenced()) {
            Card card = ai.ChooseCardToBlock();
            if (card != null) cardID = card.ID;
        }
        Offline.BlockCard(playerNo, playerNo == GameStatus.CurrentGameInstance.getFirstPlayerNo(), cardID);
    }

    /**
     * A cursed AI player replaces its played card at once, or keeps it when it has no other.
     */
    private static boolean ResolveCurses() {
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            UserGameInstance details = GameStatus.PlayerDetails(playerNo);
            if (details.getCursed()) {
                AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
                ai.setAIPlayerDetails(details);
                Card card = ai.ResolveCurse();
                Offline.ChangeCard(playerNo, card == null ? details.getLastCardPlayed() : card.ID);
                return true;
            }
        }
        return false;
    }

    private static void Activate(Context context, AIPlayer ai, int playerNo) {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance details = GameStatus.PlayerDetails(playerNo);
        boolean lastPlayer = playerNo == game.getFirstPlayerNo() - 1
                || (playerNo == GameStatus.NumberOfPlayers(false) && game.getFirstPlayerNo() == 1);
        Card played = CardHelper.GetCardByID(details.getLastCardPlayed());

        // As for the user: the card must still be held and alive, and not blocked unless the
        // player holds the Spy token.
        boolean allowed = played != null && played.foundInIDs(details.getCardsHeld().split(","))
                && !played.isRemoved() && (!played.isBlocked() || details.getSpyPlayed());
        if (!allowed || ai.NoPointActivating(played, lastPlayer) || !ActivateCard(context, ai, playerNo, lastPlayer, played, played)) {
            Offline.ActivatePass(context, playerNo, lastPlayer);
        }
    }

    /**
     * Applies the power of card, which is the played card or the one a Doppelganger or Revenant
     * copies. Returns false when the card has no power to use, so the player passes instead.
     */
    private static boolean ActivateCard(Context context, AIPlayer ai, int playerNo, boolean lastPlayer, Card card, Card played) {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance details = GameStatus.PlayerDetails(playerNo);
        String id = card.ID;

        if (card.foundInIDs(new String[]{Cards.King.getID(), Cards.Prince.getID(), Cards.Huntsman.getID(), Cards.Thug.getID(), Cards.Crimelord.getID()})) {
            Offline.ActivateGeneric(context, playerNo, lastPlayer, id, ActionHelper.GetGenericCoinsGained(card, details), 0, 0, 0, 0);
        } else if (id.equals(Cards.Princess.getID())) {
            int receiver = ai.ChoosePlayerToGiveTo(0);
            Offline.ActivateGeneric(context, playerNo, lastPlayer, id, 2, receiver, 1, 0, 0);
        } else if (id.equals(Cards.Thief.getID())) {
            Pair<Integer, Integer> victims = ai.ChoosePlayerToStealFrom();
            List<Integer> userIDs = new ArrayList<>();
            if (victims.first > 0) userIDs.add(victims.first);
            if (victims.second > 0) userIDs.add(victims.second);
            ThiefEffect effect = ActionHelper.GetThiefEffect(userIDs);
            Offline.ActivateGeneric(context, playerNo, lastPlayer, id, effect.CoinsGained, effect.UserID1, effect.Coins1, effect.UserID2, effect.Coins2);
        } else if (id.equals(Cards.Ambassador.getID())) {
            int payer = ai.ChoosePlayerToStealFrom().first;
            int receiver = payer > 0 ? ai.ChoosePlayerToGiveTo(payer) : 0;
            if (receiver == 0) payer = 0;
            Card drawn = CardHelper.DrawCard();
            Offline.ActivateAmbassador(context, playerNo, lastPlayer, drawn == null ? "" : drawn.ID, payer, receiver);
        } else if (id.equals(Cards.Anarchist.getID())) {
            int player1 = ai.ChoosePlayerWithLeastCards(0);
            int player2 = player1 > 0 ? ai.ChoosePlayerWithLeastCards(player1) : 0;
            if (player2 == 0) return false;
            Offline.ActivateAnarchist(context, playerNo, lastPlayer, player1, player2);
            AIHelper.SwitchPlayerCards(player1, player2, true);
        } else if (id.equals(Cards.Assassin.getID()) || id.equals(Cards.Cutthroat.getID())) {
            boolean assassin = id.equals(Cards.Assassin.getID());
            List<Card> targets;
            if (assassin) {
                targets = game.RemainingCardsList();
                targets.remove(card);
            } else {
                targets = game.CutthroatTargets();
            }
            Card target = ai.ChooseCardToAssassinate(targets, assassin);
            if (target == null) {
                if (!assassin) return false;
                Offline.ActivateAssassin(context, playerNo, lastPlayer, 0, "", "", "");
            } else {
                AssassinEffect effect = ActionHelper.GetAssassinEffect(target, true);
                if (assassin) {
                    Offline.ActivateAssassin(context, playerNo, lastPlayer, effect.UserID1, target.ID, effect.NewCard, effect.AlliesBroken);
                } else {
                    // The Cutthroat takes its coin from the target's player even when the kill fails.
                    int victim = effect.UserID1 > 0 ? effect.UserID1 : game.WhoPlayedThisCard(target.ID);
                    Offline.ActivateCutthroat(context, playerNo, lastPlayer, victim, effect.UserID1 > 0 ? target.ID : "", effect.NewCard, effect.AlliesBroken);
                }
                if (effect.UserID1 > 0) ForgetCard(target);
            }
        } else if (id.equals(Cards.Bodyguard.getID())) {
            Card block = details.getSilenced() ? null : ai.ChooseCardToBlock();
            Offline.ActivateBodyguard(context, playerNo, lastPlayer, block == null ? "" : block.ID);
        } else if (id.equals(Cards.Courtesan.getID())) {
            Offline.ActivateCourtesan(context, playerNo, lastPlayer, ai.ChoosePlayerToStealFrom().first, ai.BreakAlliance());
        } else if (id.equals(Cards.Gambler.getID())) {
            Offline.ActivateGambler(context, playerNo, lastPlayer, new Random(System.currentTimeMillis()).nextInt(100) > 49);
        } else if (id.equals(Cards.Gravedigger.getID())) {
            Card bury = ai.ChooseCardToBury();
            Offline.ActivateGravedigger(context, playerNo, lastPlayer, bury == null ? "" : bury.ID);
        } else if (id.equals(Cards.Gunman.getID())) {
            if (game.CardsInDeckList().size() < 2) return false;
            Card card1 = CardHelper.DrawCard();
            Card card2 = CardHelper.DrawCard();
            AssassinEffect effect1 = ActionHelper.GetAssassinEffect(card1, true);
            AssassinEffect effect2 = ActionHelper.GetAssassinEffect(card2, true);
            Offline.ActivateGunman(context, playerNo, lastPlayer, card1.ID, card2.ID, effect1.AlliesBroken, effect2.AlliesBroken);
        } else if (id.equals(Cards.Hexer.getID())) {
            Offline.ActivateHexer(context, playerNo, lastPlayer, ai.ChoosePlayerToCurse());
        } else if (id.equals(Cards.Hierophant.getID())) {
            Offline.ActivateHierophant(context, playerNo, lastPlayer, ai.CreateAlliance());
        } else if (id.equals(Cards.Inquisitor.getID())) {
            int target = ai.ChoosePlayerToPeakCards();
            Offline.ActivateInquisitor(context, playerNo, lastPlayer, target);
            if (target > 0) {
                for (Card seen : CardHelper.GetCardsFromString(GameStatus.PlayerDetails(target).getCardsHeld())) {
                    ai.AddToKnownCards(seen, target);
                }
            }
        } else if (id.equals(Cards.Knight.getID())) {
            Card drawn = CardHelper.DrawCard();
            Offline.ActivateKnight(context, playerNo, lastPlayer, drawn == null ? "" : drawn.ID);
        } else if (id.equals(Cards.Priest.getID())) {
            Card banish = ai.ChooseCardToBanish();
            if (banish == null) {
                Offline.ActivatePriest(context, playerNo, lastPlayer, 0, "", "", "");
            } else {
                AssassinEffect effect = ActionHelper.GetAssassinEffect(banish, false);
                Offline.ActivatePriest(context, playerNo, lastPlayer, effect.UserID1, banish.ID, effect.NewCard, effect.AlliesBroken);
                ForgetCard(banish);
            }
        } else if (id.equals(Cards.Necromancer.getID())) {
            Card revived = ai.PickBestCard(game.DeadCardsList(), false, false);
            if (revived == null) return false;
            Offline.ActivateNecromancer(context, playerNo, lastPlayer, revived.ID);
        } else if (id.equals(Cards.Revenant.getID()) || id.equals(Cards.Doppelganger.getID())) {
            Card copied = id.equals(Cards.Revenant.getID())
                    ? ai.PickBestCard(game.DeadCardsList(), false, false)
                    : CardHelper.GetCardByID(game.LastCardActivatedThisRound());
            if (copied == null || copied.ID.equals(Cards.Revenant.getID()) || copied.ID.equals(Cards.Doppelganger.getID())) return false;
            return ActivateCard(context, ai, playerNo, lastPlayer, copied, played);
        } else if (id.equals(Cards.Actor.getID())) {
            // Keeps the better of the played card and the deck's top card; the other goes back
            // into the deck.
            String hand = details.getCardsHeld();
            Card topCard = CardHelper.PeakTopCard();
            if (topCard != null && ai.PickBestCard(Arrays.asList(played, topCard), false, false) == topCard) {
                CardHelper.DrawCard(topCard);
                hand = ("," + hand + ",").replace("," + played.ID + ",", "," + topCard.ID + ",");
                hand = hand.substring(1, hand.length() - 1);
                CardHelper.AddCardToDeckAndShuffle(played);
            }
            Offline.ActivateActor(context, playerNo, lastPlayer, hand, game.getCardsInDeck());
        } else if (id.equals(Cards.Madman.getID())) {
            Offline.ActivateMadman(context, playerNo, ActionHelper.GetPostMadmanCards(details));
            for (AIPlayer other : GameStatus.AIPlayers.values()) other.DeallocateKnownCards();
        } else if (id.equals(Cards.Witch.getID())) {
            Offline.ActivateWitch(context, playerNo, lastPlayer, ai.ChoosePlayerToCurse());
        } else if (id.equals(Cards.Wizard.getID())) {
            Offline.ActivateWizard(context, playerNo, lastPlayer, ai.ChoosePlayerToSilence());
        } else if (id.equals(Cards.Investor.getID())) {
            Offline.ActivateInvestor(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Mercenary.getID())) {
            Offline.ActivateMercenary(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Merchant.getID())) {
            Offline.ActivateMerchant(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Seeress.getID())) {
            Offline.ActivateSeeress(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Spy.getID())) {
            Offline.ActivateSpy(context, playerNo, lastPlayer);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A killed or banished card is no longer held by anyone the AI players know of.
     */
    private static void ForgetCard(Card card) {
        for (AIPlayer ai : GameStatus.AIPlayers.values()) ai.RemoveFromKnownCards(card);
    }

    /**
     * After every move each AI player knows its own hand again, and from the block phase on it
     * has seen every played card.
     */
    private static void UpdateKnowledge() {
        int phase = GameStatus.CurrentGameInstance.getGamePhase();
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
            if (phase >= 3) {
                for (UserGameInstance player : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                    Card played = CardHelper.GetCardByID(player.getLastCardPlayed());
                    if (played != null && played.foundInIDs(player.getCardsHeld().split(","))) {
                        ai.AddToKnownCards(played, player.getPlayerNo());
                    }
                }
            }
        }
    }
}
