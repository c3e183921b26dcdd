/*
 * Runs the AI seats one decision per call. Move reads the game phase, picks the AI seat that may
 * act, and hands it to a helper that asks the AIPlayer for a choice. Each helper then applies the
 * choice with Offline or, online, sends it through Send. Move and Send share the waiting flag, so
 * an online AI move stops further AI moves until the server answers and its game has been copied
 * in. After a move, UpdateKnowledge refreshes what every AI player knows about the hands.
 * ActivateCard branches on the card ID and calls itself once when a card copies another.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes the AI players move: takes the AIPlayer of the player whose turn it is from
 * GameStatus.AIPlayers and applies its decision with the matching Offline call, as
 * SingleCardActivity does for the user. Offline, a player's number is also its user ID. Online,
 * the host's device sends the same moves through the web API with the AI player's user ID, one at
 * a time. It must run on the UI thread, because MakeAIWait and the engine create Handlers.
 */
public class AIDriver {

    /** True while an online AI move waits for the server's answer. */
    private static boolean waiting = false;

    /**
     * Makes at most one AI move and returns whether it did. Nothing moves while AIMustWait is set,
     * once the game is won, or while it is the user's turn.
     */
    public static boolean Move(Context context) throws Exception {
        // Each call starts from the shared current game, which an online answer in Send may have
        // replaced since the last call.
        GameInstance game = GameStatus.CurrentGameInstance;
        // Online, one move at a time: none while an AI move or the user's move awaits the server.
        if (game == null || game.getWonByUserID() > 0 || GameStatus.AIMustWait.get() || waiting
                || GameStatus.ProcessingAction.get()) return false;

        int phase = game.getGamePhase();
        boolean moved = false;
        // Phases 0 and 2 do not go by turn: any AI seat that still has to recruit or play may act.
        // In phase 4 a cursed AI seat is served before the turn holder, because that branch only
        // counts when ResolveCurses made a move; otherwise phase 4 falls through to the turn
        // branch.
        if (phase == 0) {
            moved = Recruit(context);
        } else if (phase == 2) {
            // Seats are scanned in number order and the scan stops at the first seat that plays.
            // An empty last-played ID means the seat has not played yet. When Play returns false
            // the scan moves on to the next seat.
            for (int playerNo = 1; playerNo <= GameStatus.NumberOfPlayers(false) && !moved; playerNo++) {
                if (GameStatus.AIPlayers.containsKey(playerNo) && GameStatus.PlayerDetails(playerNo).getLastCardPlayed().equals("")) {
                    moved = Play(context, playerNo);
                }
            }
        } else if (phase == 4 && ResolveCurses(context)) {
            moved = true;
        } else {
            // Phases 1, 3 and 4 go by turn: only the seat in getPlayerTurn may act, and nothing
            // happens when that seat has no AIPlayer because it is the user's turn.
            int playerNo = game.getPlayerTurn();
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            if (ai != null) {
                // Details are set again before each decision, so the AI reasons on the seat's
                // current hand and flags rather than on a copy from an earlier game.
                ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
                if (phase == 1) {
                    Pass(context, ai, playerNo);
                } else if (phase == 3) {
                    Block(context, ai, playerNo);
                } else if (phase == 4) {
                    Activate(context, ai, playerNo);
                }
                moved = true;
            }
        }
        // An offline move has already changed the game, so knowledge is refreshed here. An online
        // move leaves waiting set, and its refresh happens in Send's callback after the server's
        // game is copied.
        if (moved && !waiting) UpdateKnowledge();
        return moved;
    }

    private static boolean Online() {
        return !GameStatus.OfflineMode.get();
    }

    private static WebAPIServiceInterface Api() throws Exception {
        return Base.getWebAPIService();
    }

    /**
     * Online calls name players by user ID, while the game engine and AIPlayers use seat numbers.
     */
    private static int UserID(int playerNo) {
        return GameStatus.PlayerDetails(playerNo).getUserID();
    }

    /**
     * Sends an online move; the game the server answers with becomes the current one.
     */
    private static void Send(Context context, Call<GameInstance> call) {
        // Set before enqueue, so any Move call made before the answer arrives returns false. Both
        // callbacks clear it, so a failed request does not stop the AI for good.
        waiting = true;
        call.enqueue(new Callback<GameInstance>() {
            @Override
            public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                waiting = false;
                try {
                    if (response.isSuccessful()) {
                        // The server's game must replace the local one before UpdateKnowledge
                        // runs, or the AI would learn from the state as it was before the move.
                        GameStatus.CopyGame(response.body());
                        UpdateKnowledge();
                        ActionHelper.MakeAIWait();
                    } else {
                        // A rejected move is only logged. The local game stays unchanged and
                        // waiting is already cleared, so the next Move call decides again from the
                        // same state.
                        ExceptionHelper.LogException(context, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), "AI move", "");
                    }
                } catch (Exception ex) {
                    ExceptionHelper.LogException(context, ex, "AI move", "");
                }
            }

            @Override
            public void onFailure(Call<GameInstance> call, Throwable t) {
                waiting = false;
                ExceptionHelper.LogException(context, new Exception(t), "AI move", "");
            }
        });
    }

    /**
     * A new round: every AI player may recruit again.
     */
    public static void NewRound(Context context) throws Exception {
        // Flags are cleared before the round call so that Recruit offers every AI seat one
        // purchase again in the new round.
        for (AIPlayer ai : GameStatus.AIPlayers.values()) ai.CardBuyingDone = false;
        if (Online()) Send(context, Api().newRound(GameStatus.GameInstanceID));
        else Offline.NewRound();
    }

    /**
     * Each AI player decides once a round whether to buy the deck's top card.
     */
    private static boolean Recruit(Context context) throws Exception {
        // At most one seat is handled per call, in key-set order, and seats that already decided
        // this round are skipped.
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            if (ai.CardBuyingDone) continue;
            // Marked done before deciding, so a seat that is hexed, faces an empty deck or
            // declines still gets only one chance this round.
            ai.CardBuyingDone = true;
            UserGameInstance details = GameStatus.PlayerDetails(playerNo);
            ai.setAIPlayerDetails(details);
            Card topCard = CardHelper.PeekTopCard();
            if (!details.Hexed(Hexes.NoRecruiting) && topCard != null && ai.DrawFromDeck()) {
                if (Online()) Send(context, Api().drawCard(GameStatus.GameInstanceID, UserID(playerNo), topCard.ID));
                else Offline.DrawCard(playerNo, topCard.ID);
            }
            // Returns true even when nothing was bought, so Move counts the decision as this
            // call's move. It returns false only once every AI seat is done.
            return true;
        }
        return false;
    }

    private static void Pass(Context context, AIPlayer ai, int playerNo) throws Exception {
        Card card = ai.ChooseCardToPass();
        int nextPlayerNo = GameStatus.PlayerDetails(playerNo).NextPlayerNumber();
        boolean toFirstPlayer = nextPlayerNo == GameStatus.CurrentGameInstance.getFirstPlayerNo();
        // Recorded before sending, because the passer knows the next player will hold this card.
        ai.AddToKnownCards(card, nextPlayerNo);
        if (Online()) {
            Send(context, Api().passCard(GameStatus.GameInstanceID, UserID(playerNo), UserID(nextPlayerNo), card.ID, toFirstPlayer));
        } else {
            Offline.PassCard(context, playerNo, nextPlayerNo, toFirstPlayer, card.ID);
            // Offline the pass takes effect at once, so MakeAIWait is called here. Online the same
            // call happens in Send's callback.
            ActionHelper.MakeAIWait();
        }
    }

    private static boolean Play(Context context, int playerNo) throws Exception {
        AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
        ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
        Card card;
        try {
            card = ai.ChooseCardToPlay();
        } catch (Exception ex) {
            // an empty hand has nothing to play
            return false;
        }
        if (Online()) Send(context, Api().playCard(GameStatus.GameInstanceID, UserID(playerNo), card.ID));
        else Offline.PlayCard(playerNo, card.ID);
        return true;
    }

    private static void Block(Context context, AIPlayer ai, int playerNo) throws Exception {
        String cardID = "";
        // A silenced seat sends an empty card ID, and so does one whose AI picks no card; both are
        // sent as no block.
        if (!GameStatus.PlayerDetails(playerNo).getSilenced()) {
            Card card = ai.ChooseCardToBlock();
            if (card != null) cardID = card.ID;
        }
        // The first player's block is flagged as the last block.
        boolean lastToBlock = playerNo == GameStatus.CurrentGameInstance.getFirstPlayerNo();
        if (Online()) Send(context, Api().blockCard(GameStatus.GameInstanceID, UserID(playerNo), cardID, lastToBlock));
        else Offline.BlockCard(playerNo, lastToBlock, cardID);
    }

    /**
     * A cursed AI player replaces its played card at once, or keeps it when it has no other.
     */
    private static boolean ResolveCurses(Context context) throws Exception {
        // Only the first cursed AI seat found is handled per call, and Move counts it as the move.
        // Other cursed seats wait for later calls.
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            UserGameInstance details = GameStatus.PlayerDetails(playerNo);
            if (details.getCursed()) {
                AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
                ai.setAIPlayerDetails(details);
                Card card = ai.ResolveCurse();
                // Sending the already played ID keeps that card in place when the AI picks no
                // replacement.
                String cardID = card == null ? details.getLastCardPlayed() : card.ID;
                if (Online()) Send(context, Api().changeCard(GameStatus.GameInstanceID, UserID(playerNo), cardID));
                else Offline.ChangeCard(playerNo, cardID);
                return true;
            }
        }
        return false;
    }

    private static void Activate(Context context, AIPlayer ai, int playerNo) throws Exception {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance details = GameStatus.PlayerDetails(playerNo);
        // Play wraps around from the first player. With 4 players and first player 3 the last is
        // seat 2; with first player 1 the last is seat 4.
        boolean lastPlayer = playerNo == game.getFirstPlayerNo() - 1
                || (playerNo == GameStatus.NumberOfPlayers(false) && game.getFirstPlayerNo() == 1);
        Card played = CardHelper.GetCardByID(details.getLastCardPlayed());

        // As for the user: the card must still be held and alive, and not blocked unless the
        // player holds the Spy token.
        boolean allowed = played != null && played.foundInIDs(details.getCardsHeld().split(","))
                && !played.isRemoved() && (!played.isBlocked() || details.getSpyPlayed());
        // Order matters: NoPointActivating and ActivateCard run only when the card is allowed, so
        // they never get a null card. If any of the three checks fails, the seat passes instead.
        if (!allowed || ai.NoPointActivating(played, lastPlayer) || !ActivateCard(context, ai, playerNo, lastPlayer, played, played)) {
            if (Online()) Send(context, Api().activatePass(GameStatus.GameInstanceID, lastPlayer, UserID(playerNo)));
            else Offline.ActivatePass(context, playerNo, lastPlayer);
        }
    }

    /**
     * Applies the power of card, which is the played card or the one a Doppelganger or Revenant
     * copies. Returns false when the card has no power to use, so the player passes instead.
     */
    private static boolean ActivateCard(Context context, AIPlayer ai, int playerNo, boolean lastPlayer, Card card, Card played) throws Exception {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance details = GameStatus.PlayerDetails(playerNo);
        String id = card.ID;
        boolean online = Online();
        int gameID = GameStatus.GameInstanceID;
        int userID = details.getUserID();
        // copy is true only when the played card is a Doppelganger, even while the copied card's
        // branch runs. A Revenant copy sends false.
        boolean copy = played.ID.equals(Cards.Doppelganger.getID());

        // These cards only give coins, so the payer, receiver and amount slots are sent as zero.
        if (card.foundInIDs(new String[]{Cards.King.getID(), Cards.Prince.getID(), Cards.Huntsman.getID(), Cards.Thug.getID(), Cards.Crimelord.getID()})) {
            int coins = ActionHelper.GetGenericCoinsGained(card, details);
            if (online) Send(context, Api().activateGeneric(gameID, userID, lastPlayer, id, coins, 0, 0, 0, 0, copy));
            else Offline.ActivateGeneric(context, playerNo, lastPlayer, id, coins, 0, 0, 0, 0);
        } else if (id.equals(Cards.Princess.getID())) {
            int receiver = ai.ChoosePlayerToGiveTo(0);
            // The player gains 2 coins and the chosen receiver 1.
            if (online) Send(context, Api().activateGeneric(gameID, userID, lastPlayer, id, 2, receiver, 1, 0, 0, copy));
            else Offline.ActivateGeneric(context, playerNo, lastPlayer, id, 2, receiver, 1, 0, 0);
        } else if (id.equals(Cards.Thief.getID())) {
            Pair<Integer, Integer> victims = ai.ChoosePlayerToStealFrom();
            List<Integer> userIDs = new ArrayList<>();
            // Victims that are 0 or less are dropped, so GetThiefEffect gets zero, one or two user
            // IDs.
            if (victims.first > 0) userIDs.add(victims.first);
            if (victims.second > 0) userIDs.add(victims.second);
            ThiefEffect effect = ActionHelper.GetThiefEffect(userIDs);
            if (online) Send(context, Api().activateGeneric(gameID, userID, lastPlayer, id, effect.CoinsGained, effect.UserID1, effect.Coins1, effect.UserID2, effect.Coins2, copy));
            else Offline.ActivateGeneric(context, playerNo, lastPlayer, id, effect.CoinsGained, effect.UserID1, effect.Coins1, effect.UserID2, effect.Coins2);
        } else if (id.equals(Cards.Ambassador.getID())) {
            int payer = ai.ChoosePlayerToStealFrom().first;
            int receiver = payer > 0 ? ai.ChoosePlayerToGiveTo(payer) : 0;
            // Payer and receiver are either both chosen or both 0. A payer without a receiver is
            // cleared so no coin moves. The drawn card is sent as an empty ID when the deck gives
            // none.
            if (receiver == 0) payer = 0;
            Card drawn = CardHelper.DrawCard();
            if (online) Send(context, Api().activateAmbassador(gameID, userID, lastPlayer, drawn == null ? "" : drawn.ID, payer, receiver, copy));
            else Offline.ActivateAmbassador(context, playerNo, lastPlayer, drawn == null ? "" : drawn.ID, payer, receiver);
        } else if (id.equals(Cards.Anarchist.getID())) {
            int player1 = ai.ChoosePlayerWithLeastCards(0);
            int player2 = player1 > 0 ? ai.ChoosePlayerWithLeastCards(player1) : 0;
            // Without a second player the swap cannot happen, so false makes Activate send a pass.
            if (player2 == 0) return false;
            if (online) Send(context, Api().activateAnarchist(gameID, userID, lastPlayer, player1, player2, copy));
            else Offline.ActivateAnarchist(context, playerNo, lastPlayer, player1, player2);
            // Runs after the move is applied, so the AIs' knowledge follows the two hands that
            // were swapped.
            AIHelper.SwitchPlayerCards(player1, player2, true);
        } else if (id.equals(Cards.Assassin.getID()) || id.equals(Cards.Cutthroat.getID())) {
            boolean assassin = id.equals(Cards.Assassin.getID());
            List<Card> targets;
            if (assassin) {
                targets = game.RemainingCardsList();
                // An Assassin may target any remaining card except itself; a Cutthroat only
                // targets the cards in CutthroatTargets.
                targets.remove(card);
            } else {
                targets = game.CutthroatTargets();
            }
            Card target = ai.ChooseCardToAssassinate(targets, assassin);
            if (target == null) {
                // A Cutthroat with no target passes, while an Assassin is still activated with an
                // empty target: user 0 and blank card IDs.
                if (!assassin) return false;
                if (online) Send(context, Api().activateAssassin(gameID, userID, lastPlayer, 0, "", "", "", copy));
                else Offline.ActivateAssassin(context, playerNo, lastPlayer, 0, "", "", "");
            } else {
                AssassinEffect effect = ActionHelper.GetAssassinEffect(target, true);
                if (assassin) {
                    if (online) Send(context, Api().activateAssassin(gameID, userID, lastPlayer, effect.UserID1, target.ID, effect.NewCard, effect.AlliesBroken, copy));
                    else Offline.ActivateAssassin(context, playerNo, lastPlayer, effect.UserID1, target.ID, effect.NewCard, effect.AlliesBroken);
                } else {
                    // The Cutthroat takes its coin from the target's player even when the kill fails.
                    int victim = effect.UserID1 > 0 ? effect.UserID1 : UserID(game.WhoPlayedThisCard(target.ID));
                    if (online) Send(context, Api().activateCutthroat(gameID, userID, lastPlayer, victim, effect.UserID1 > 0 ? target.ID : "", effect.NewCard, effect.AlliesBroken, copy));
                    else Offline.ActivateCutthroat(context, playerNo, lastPlayer, victim, effect.UserID1 > 0 ? target.ID : "", effect.NewCard, effect.AlliesBroken);
                }
                // Every AI forgets the card only when a card was really killed, shown by a
                // positive user ID in the effect.
                if (effect.UserID1 > 0) ForgetCard(target);
            }
        } else if (id.equals(Cards.Bodyguard.getID())) {
            // A silenced seat may not block, so the Bodyguard is sent with an empty card ID.
            Card block = details.getSilenced() ? null : ai.ChooseCardToBlock();
            if (online) Send(context, Api().activateBodyguard(gameID, userID, lastPlayer, block == null ? "" : block.ID, copy));
            else Offline.ActivateBodyguard(context, playerNo, lastPlayer, block == null ? "" : block.ID);
        } else if (id.equals(Cards.Courtesan.getID())) {
            int victim = ai.ChoosePlayerToStealFrom().first;
            String alliance = ai.BreakAlliance();
            if (online) Send(context, Api().activateCourtesan(gameID, userID, lastPlayer, victim, alliance, copy));
            else Offline.ActivateCourtesan(context, playerNo, lastPlayer, victim, alliance);
        } else if (id.equals(Cards.Gambler.getID())) {
            // nextInt(100) gives 0 to 99, so the 50 values from 50 to 99 win: an even chance.
            boolean won = new Random().nextInt(100) > 49;
            if (online) Send(context, Api().activateGambler(gameID, userID, lastPlayer, won, copy));
            else Offline.ActivateGambler(context, playerNo, lastPlayer, won);
        } else if (id.equals(Cards.Gravedigger.getID())) {
            Card bury = ai.ChooseCardToBury();
            if (online) Send(context, Api().activateGravedigger(gameID, userID, lastPlayer, bury == null ? "" : bury.ID, copy));
            else Offline.ActivateGravedigger(context, playerNo, lastPlayer, bury == null ? "" : bury.ID);
        } else if (id.equals(Cards.Gunman.getID())) {
            // Both shots need a card from the deck; with fewer than two cards the Gunman is not
            // used and the seat passes.
            if (game.CardsInDeckList().size() < 2) return false;
            Card card1 = CardHelper.DrawCard();
            Card card2 = CardHelper.DrawCard();
            AssassinEffect effect1 = ActionHelper.GetAssassinEffect(card1, true);
            AssassinEffect effect2 = ActionHelper.GetAssassinEffect(card2, true);
            if (online) Send(context, Api().activateGunman(gameID, userID, lastPlayer, card1.ID, card2.ID, effect1.AlliesBroken, effect2.AlliesBroken, copy));
            else Offline.ActivateGunman(context, playerNo, lastPlayer, card1.ID, card2.ID, effect1.AlliesBroken, effect2.AlliesBroken);
        } else if (id.equals(Cards.Hexer.getID())) {
            int target = ai.ChoosePlayerToCurse();
            if (online) Send(context, Api().activateHexer(gameID, userID, lastPlayer, target, copy));
            else Offline.ActivateHexer(context, playerNo, lastPlayer, target);
        } else if (id.equals(Cards.Hierophant.getID())) {
            String alliance = ai.CreateAlliance();
            if (online) Send(context, Api().activateHierophant(gameID, userID, lastPlayer, alliance, copy));
            else Offline.ActivateHierophant(context, playerNo, lastPlayer, alliance);
        } else if (id.equals(Cards.Inquisitor.getID())) {
            int target = ai.ChoosePlayerToPeekAtCards();
            if (online) Send(context, Api().activateInquisitor(gameID, userID, lastPlayer, target, copy));
            else Offline.ActivateInquisitor(context, playerNo, lastPlayer, target);
            // After the peek this AI knows every card in the target's hand. A user ID that maps to
            // no seat, giving 0, adds nothing.
            int targetNo = GameStatus.GetPlayerNumberFromUserID(target);
            if (targetNo > 0) {
                for (Card seen : CardHelper.GetCardsFromString(GameStatus.PlayerDetails(targetNo).getCardsHeld())) {
                    ai.AddToKnownCards(seen, targetNo);
                }
            }
        } else if (id.equals(Cards.Knight.getID())) {
            Card drawn = CardHelper.DrawCard();
            if (online) Send(context, Api().activateKnight(gameID, userID, lastPlayer, drawn == null ? "" : drawn.ID, copy));
            else Offline.ActivateKnight(context, playerNo, lastPlayer, drawn == null ? "" : drawn.ID);
        } else if (id.equals(Cards.Priest.getID())) {
            Card banish = ai.ChooseCardToBanish();
            if (banish == null) {
                if (online) Send(context, Api().activatePriest(gameID, userID, lastPlayer, 0, "", "", "", copy));
                else Offline.ActivatePriest(context, playerNo, lastPlayer, 0, "", "", "");
            } else {
                AssassinEffect effect = ActionHelper.GetAssassinEffect(banish, false);
                if (online) Send(context, Api().activatePriest(gameID, userID, lastPlayer, effect.UserID1, banish.ID, effect.NewCard, effect.AlliesBroken, copy));
                else Offline.ActivatePriest(context, playerNo, lastPlayer, effect.UserID1, banish.ID, effect.NewCard, effect.AlliesBroken);
                ForgetCard(banish);
            }
        } else if (id.equals(Cards.Necromancer.getID())) {
            Card revived = ai.PickBestCard(game.DeadCardsList(), false, false);
            // No dead card to revive means no power to use, so the seat passes.
            if (revived == null) return false;
            if (online) Send(context, Api().activateNecromancer(gameID, userID, lastPlayer, revived.ID, copy));
            else Offline.ActivateNecromancer(context, playerNo, lastPlayer, revived.ID);
        } else if (id.equals(Cards.Revenant.getID()) || id.equals(Cards.Doppelganger.getID())) {
            Card copied = id.equals(Cards.Revenant.getID())
                    ? ai.PickBestCard(game.DeadCardsList(), false, false)
                    : CardHelper.GetCardByID(game.LastCardActivatedThisRound());
            // Copying another Revenant or Doppelganger is refused, so the call below calls itself
            // at most once.
            if (copied == null || copied.ID.equals(Cards.Revenant.getID()) || copied.ID.equals(Cards.Doppelganger.getID())) return false;
            // The copied card chooses the branch, while played still holds the original card for
            // the copy flag and the Actor.
            return ActivateCard(context, ai, playerNo, lastPlayer, copied, played);
        } else if (id.equals(Cards.Actor.getID())) {
            // Keeps the better of the played card and the deck's top card; the other goes back
            // into the deck.
            String hand = details.getCardsHeld();
            Card topCard = CardHelper.PeekTopCard();
            // The swap happens only when PickBestCard prefers the top card. On a tie or an empty
            // deck the hand is sent unchanged.
            if (topCard != null && ai.PickBestCard(Arrays.asList(played, topCard), false, false) == topCard) {
                CardHelper.DrawCard(topCard);
                // Commas are added at both ends so only whole IDs match. For example, hand "A,B,C"
                // with B played and D on top becomes ",A,D,C," and then "A,D,C".
                hand = ("," + hand + ",").replace("," + played.ID + ",", "," + topCard.ID + ",");
                hand = hand.substring(1, hand.length() - 1);
                CardHelper.AddCardToDeckAndShuffle(played);
            }
            if (online) Send(context, Api().activateActor(gameID, userID, lastPlayer, hand, game.getCardsInDeck(), copy));
            else Offline.ActivateActor(context, playerNo, lastPlayer, hand, game.getCardsInDeck());
        } else if (id.equals(Cards.Madman.getID())) {
            if (online) Send(context, Api().activateMadman(gameID, userID, ActionHelper.GetPostMadmanCards(details), copy));
            else Offline.ActivateMadman(context, playerNo, ActionHelper.GetPostMadmanCards(details));
            // After the Madman every AI player drops all the cards it knew about.
            for (AIPlayer other : GameStatus.AIPlayers.values()) other.DeallocateKnownCards();
        } else if (id.equals(Cards.Witch.getID())) {
            int target = ai.ChoosePlayerToCurse();
            if (online) Send(context, Api().activateWitch(gameID, userID, lastPlayer, target, copy));
            else Offline.ActivateWitch(context, playerNo, lastPlayer, target);
        } else if (id.equals(Cards.Wizard.getID())) {
            int target = ai.ChoosePlayerToSilence();
            if (online) Send(context, Api().activateWizard(gameID, userID, lastPlayer, target, copy));
            else Offline.ActivateWizard(context, playerNo, lastPlayer, target);
        } else if (id.equals(Cards.Investor.getID())) {
            if (online) Send(context, Api().activateInvestor(gameID, userID, lastPlayer, copy));
            else Offline.ActivateInvestor(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Mercenary.getID())) {
            if (online) Send(context, Api().activateMercenary(gameID, userID, lastPlayer, copy));
            else Offline.ActivateMercenary(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Merchant.getID())) {
            if (online) Send(context, Api().activateMerchant(gameID, userID, lastPlayer, copy));
            else Offline.ActivateMerchant(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Seeress.getID())) {
            if (online) Send(context, Api().activateSeeress(gameID, userID, lastPlayer, copy));
            else Offline.ActivateSeeress(context, playerNo, lastPlayer);
        } else if (id.equals(Cards.Spy.getID())) {
            if (online) Send(context, Api().activateSpy(gameID, userID, lastPlayer, copy));
            else Offline.ActivateSpy(context, playerNo, lastPlayer);
        } else {
            // A card with no branch here has no power the AI uses, so the seat passes.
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
     * After every move each AI player knows its own hand again, and it has seen every played card
     * that is face up (activated, not passed); a card still face down stays unknown.
     */
    private static void UpdateKnowledge() {
        int phase = GameStatus.CurrentGameInstance.getGamePhase();
        // Collected once per call and used for every AI seat below.
        List<Card> faceUp = GameStatus.CurrentGameInstance.AllCardsPlayedThatWereActivatedThisRound();
        for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
            AIPlayer ai = GameStatus.AIPlayers.get(playerNo);
            ai.setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
            // Before phase 3 played cards are face down, so only the refreshed own hand is
            // learned.
            if (phase >= 3) {
                for (UserGameInstance player : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                    Card played = CardHelper.GetCardByID(player.getLastCardPlayed());
                    // A face-up card counts only if its player still holds it; a card that was
                    // killed or swapped away is not added.
                    if (played != null && faceUp.contains(played) && played.foundInIDs(player.getCardsHeld().split(","))) {
                        ai.AddToKnownCards(played, player.getPlayerNo());
                    }
                }
            }
        }
    }
}
