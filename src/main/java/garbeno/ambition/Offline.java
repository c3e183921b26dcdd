/*
 * Runs an offline game against AI opponents by changing the shared GameStatus state directly. It
 * creates the game and its players, deals the cards, and applies each pass, play, block, draw and
 * card activation. Every activation follows the same path. UpdateLastEvent records the event and
 * drops an exact repeat, ActivateProgress may collect the Thug toll and then moves the turn or
 * round on, and the card's effect changes scores, hands and the comma-separated card strings.
 * PostActivate then checks for victory, settles the round-end Merchant and Crimelord payouts and
 * makes the AI wait. CheckForVictory caps scores, saves achievements and win or play counts to
 * SharedPreferences, and for purchased copies sends those counts to a web API.
 */
package garbeno.ambition;

import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.UserGameInstance;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Offline {

    /**
     * Maps each achievement ID to the highest AI level at which it was earned, where 0 means not
     * yet earned. LoadAchievements replaces the whole map. SaveAchievement reads it with get(), so
     * an ID missing from the map unboxes null and its catch block drops that save.
     */
    public static HashMap<Integer, Integer> OfflineAchievements = new HashMap<>();
    /**
     * LoadAchievements reads one preferences key for each entry, named "achievement" followed by
     * the ID, so only these IDs are present in OfflineAchievements after loading.
     */
    public static Integer[] OfflineAchievementIDs = new Integer[]{1, 2, 3, 4, 10, 11, 13, 15, 21, 1020, 1021, 2022, 3022, 3023, 3024, 3025, 3026, 3027, 3028};

    /**
     * collectThugPayment selects whether the Thug toll is collected. The toll must run before the turn
     * moves, because CheckForThugPayment reads the current PlayerTurn. Turns wrap from the last
     * player back to 1; for example, with 3 players, turn 3 becomes 1.
     */
    private static void ActivateProgress(boolean isEndRound, boolean collectThugPayment)
    {
        if (collectThugPayment) { CheckForThugPayment(); }
        // The player count is the wrap point for both the first-player and turn counters. At round
        // end the phase drops to 0, and NewRound later sets it to 1.
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);

        //Increment to the next turn
        if (isEndRound)
        {
            //Increment to the next First Player
            GameStatus.CurrentGameInstance.setFirstPlayerNo(GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(numberOfPlayers) ? 1 : GameStatus.CurrentGameInstance.getFirstPlayerNo() + 1);
            //Reset the Game Phase
            GameStatus.CurrentGameInstance.setGamePhase(0);
            //Reset the Player Turn
            GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getFirstPlayerNo());
        }
        else //next player turn
        {
            // Mid-round, the turn moves on one seat. It reads the current PlayerTurn, not the
            // activating player, so callers must keep PlayerTurn pointing at the player who is
            // acting.
            GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getPlayerTurn().equals(numberOfPlayers) ? 1 : GameStatus.CurrentGameInstance.getPlayerTurn() + 1);
        }
    }

    /**
     * The player whose turn it is pays one point to the player seated before them. This happens
     * only when that previous player's last activated card is the Thug.
     */
    private static void CheckForThugPayment()
    {
        //Check for Thug payment
        UserGameInstance previousPlayer = GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn()).PreviousPlayer();
        // The payer must hold at least one point, so this toll never takes a score below 0. Both
        // players are found from PlayerTurn, which is why the toll must run before the turn moves.
        if (previousPlayer.getLastCardActivated().equals(Cards.Thug.getID()) && GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn()).getScore() > 0)
        {
            //Deduct from player and add to thug
            GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn()).setScore(GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn()).getScore() - 1);
            previousPlayer.setScore(previousPlayer.getScore() + 1);
        }
    }

    /**
     * Resets every player's hex level to 0. The activations that discard, bury or return the Hexer
     * call it so that no hex outlasts that card.
     */
    private static void ClearHex()
    {
        for (int playerNo = 1; playerNo <= GameStatus.NumberOfPlayers(false); playerNo++) {
            GameStatus.PlayerDetails(playerNo).setHex((short) 0);
        }
    }

    /**
     * Runs after every activation's effect. If nobody has won yet, it settles the round-end
     * bonuses, checks victory again and, mid-round in offline mode, makes the AI wait when an AI
     * seat is to move.
     */
    private static void PostActivate(Context context, boolean isEndRound)
    {
        if (CheckForVictory(context) == 0)
        {
            int activated = 0;
            int passed = 0;
            int numberOfPlayers = GameStatus.NumberOfPlayers(false);
            // Nothing changes any score between the first victory check and this one, so winner is
            // 0 whenever this line runs.
            int winner = CheckForVictory(context);

            // The payouts are skipped when the Madman was the last card activated this round,
            // because ActivateMadman redeals the hands and starts the next round itself.
            if (isEndRound && winner == 0 && !GameStatus.CurrentGameInstance.LastCardActivatedThisRound().equals(Cards.Madman.getID()))
            {
                //Update Merchants and Crimelords
                for (int playerNo = 1; playerNo <= numberOfPlayers; playerNo++) {
                    // A "Pass" counts toward passed and any real card counts toward activated. An
                    // empty value counts toward neither. For example, with a Merchant, a Pass and
                    // a Spy, activated is 2 and passed is 1.
                    if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("") || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                    {
                        if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                        {
                            passed++;
                        }
                    }
                    else
                    {
                        activated++;
                    }
                }

                // The Merchant pays nothing while its card is buried, even if a player activated
                // it.
                Card merchantCard = CardHelper.GetCardByID(Cards.Merchant.getID());
                if (activated > 0 && !merchantCard.isBuried())
                {
                    // The scan begins at the seat before the first player and wraps through the
                    // second loop. With 3 players and first player 1 the order is 3, 1, 2; with
                    // first player 2 it is 1, 2, 3.
                    int startingPlayer = GameStatus.CurrentGameInstance.getFirstPlayerNo() - 1;
                    if (startingPlayer == 0) { startingPlayer = numberOfPlayers; }

                    // Holds the card played by the previous activating player in scan order.
                    // Passes and empty entries do not update it.
                    String previousCard = "";
                    for (int playerNo = startingPlayer; playerNo <= numberOfPlayers; playerNo++) {
                        if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("") || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                        {
                        }
                        else
                        {
                            // A Merchant pays the number of activations, counting its own, unless
                            // its card is in the removed list. It still pays after removal when
                            // the player just before it in scan order played the Revenant. For
                            // example, with 4 activations the Merchant gains 4.
                            if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals(Cards.Merchant.getID()) && (!GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByID(Cards.Merchant.getID())) || previousCard.equals(Cards.Revenant.getID())))
                            {
                                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + activated);
                                // This achievement needs more than 3 activations in the round, so
                                // it needs at least four players who activated a card.
                                if (playerNo == 1 && activated > 3) {
                                    SaveAchievement(context, 10);
                                }
                            }
                            // This records the card played, not the card activated, because the
                            // Revenant check compares against what the previous player played.
                            previousCard = GameStatus.PlayerDetails(playerNo).getLastCardPlayed();
                        }
                    }
                    // Second half of the wrap. It covers seats 1 up to the seat before
                    // startingPlayer, and is empty when startingPlayer is 1.
                    for (int playerNo = 1; playerNo < startingPlayer; playerNo++) {
                        if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("") || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                        {
                        }
                        else
                        {
                            if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals(Cards.Merchant.getID()) && (!GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByID(Cards.Merchant.getID())) || previousCard.equals(Cards.Revenant.getID())))
                            {
                                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + activated);
                                if (playerNo == 1 && activated > 3) {
                                    SaveAchievement(context, 10);
                                }
                            }
                            previousCard = GameStatus.PlayerDetails(playerNo).getLastCardPlayed();
                        }
                    }
                }

                // The Crimelord uses the same scan order and Revenant rule as the Merchant, but
                // pays the number of players who passed. For example, 2 passes give +2.
                Card crimelordCard = CardHelper.GetCardByID(Cards.Crimelord.getID());
                if (passed > 0 && !crimelordCard.isBuried())
                {
                    int startingPlayer = GameStatus.CurrentGameInstance.getFirstPlayerNo() - 1;
                    if (startingPlayer == 0) { startingPlayer = numberOfPlayers; }

                    String previousCard = "";
                    for (int playerNo = startingPlayer; playerNo <= numberOfPlayers; playerNo++) {
                        if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("") || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                        {
                        }
                        else
                        {
                            if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals(Cards.Crimelord.getID()) && (!GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByID(Cards.Crimelord.getID())) || previousCard.equals(Cards.Revenant.getID())))
                            {
                                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + passed);
                            }
                            previousCard = GameStatus.PlayerDetails(playerNo).getLastCardPlayed();
                        }
                    }
                    for (int playerNo = 1; playerNo < startingPlayer; playerNo++) {
                        if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("") || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("Pass"))
                        {
                        }
                        else
                        {
                            if (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals(Cards.Crimelord.getID()) && (!GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByID(Cards.Crimelord.getID())) || previousCard.equals(Cards.Revenant.getID())))
                            {
                                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + passed);
                            }
                            previousCard = GameStatus.PlayerDetails(playerNo).getLastCardPlayed();
                        }
                    }
                }
                // Victory is checked again so that a Merchant or Crimelord bonus can end the game.
                // The result is not kept here because CheckForVictory stores the winner on the
                // game instance itself.
                CheckForVictory(context);
            }

            //Make the AI wait if in offline mode and it is not player 1's turn
            if (!isEndRound && winner == 0 && GameStatus.OfflineMode.get() && !GameStatus.CurrentGameInstance.getPlayerTurn().equals(1))
            {
                // The wait is skipped at round end, after a win, and when it is player 1's turn.
                // Player 1 is the local user that CreateGameInstance adds.
                ActionHelper.MakeAIWait();
            }
        }
    }

    /**
     * Returns the winning seat number, or 0. The target is 10 points, or 7 in the tutorial. Seats
     * are scanned from LastPlayerThisRound down to 1, then from the last seat down to just after
     * it, so a tie goes to the first seat found. For example, with 3 players, last player 2, and
     * seats 1 and 3 both at 10, the order 2, 1, 3, 1 picks seat 1.
     */
    private static int CheckForVictory(Context context)
    {
        int victoryPoints = 10;
        if (GameStatus.CurrentGameInstance.getTutorial()) { victoryPoints = 7; }

        int winner = 0;
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);

        //Check for victory - check from the last player of this round backwards
        int lastPlayerFirst = GameStatus.CurrentGameInstance.LastPlayerThisRound();
        for (int p = lastPlayerFirst; p > 0; p--) {
            if (GameStatus.PlayerDetails(p).getScore() >= victoryPoints) { winner = p; break; }
        }

        //If no winner yet, check from the end to the beginning
        if (winner == 0) {
            for (int p = numberOfPlayers; p > lastPlayerFirst; p--) {
                if (GameStatus.PlayerDetails(p).getScore() >= victoryPoints) { winner = p; break; }
            }
        }

        if (winner != 0)
        {
            // The game stores the winner's seat number through setWonByUserID.
            GameStatus.CurrentGameInstance.setWonByUserID(winner);

            // Every score above the target is capped at the target, so a 12 becomes 10. The later
            // achievement checks see these capped scores.
            for (int p = 1; p <= numberOfPlayers; p++) {
                if (GameStatus.PlayerDetails(p).getScore() > victoryPoints) {
                    GameStatus.PlayerDetails(p).setScore(victoryPoints);
                }
            }
        }

        // The achievement, statistics and upload work is wrapped so that a preferences or network
        // exception can never change the winner this method returns.
        try
        {
            if (winner == 1)
            {
                SaveAchievement(context, 1);
                // Win counts are kept per AI level. The 10-win and 50-win achievements therefore
                // count only wins at the current game's level.
                int gamesWon = IncrementGamesWon(context);
                if (gamesWon >= 10) { SaveAchievement(context, 2); }
                if (gamesWon >= 50) { SaveAchievement(context, 3); }

                // A target above 7 means this is not a tutorial game, so the remaining
                // achievements can only be earned outside the tutorial.
                if (victoryPoints > 7)
                {
                    // Seats 2 and up are the opponents. highestOpponentScore starts at 0, so with
                    // no opponents the "below 3" check passes.
                    int highestOpponentScore = 0;
                    int opponentsAbove7 = 0;
                    for (int p = 2; p <= numberOfPlayers; p++)
                    {
                        if (GameStatus.PlayerDetails(p).getScore() > highestOpponentScore) { highestOpponentScore = GameStatus.PlayerDetails(p).getScore(); }
                        if (GameStatus.PlayerDetails(p).getScore() > 7) { opponentsAbove7 ++; }
                    }

                    // Every opponent must end with at most 2 points.
                    if (highestOpponentScore < 3)
                    {
                        SaveAchievement(context, 4);
                    }

                    // More than two opponents above 7 is needed, so this requires at least three
                    // opponents.
                    if (opponentsAbove7 > 2)
                    {
                        SaveAchievement(context, 21);
                    }

                    // DrawCard sets CardBought only when player 1 buys a card, so this rewards
                    // winning without buying.
                    if (!GameStatus.CurrentGameInstance.CardBought)
                    {
                        SaveAchievement(context, 13);
                    }

                    // The round number starts at 1 in StartGameInstanceWithCards and NewRound adds
                    // one, so this means winning within the first six rounds.
                    if (GameStatus.CurrentGameInstance.getRoundNumber() < 7)
                    {
                        SaveAchievement(context, 1021);
                    }
                }

            }
            else if (winner > 1)
            {
                // Scores were capped above, so a local score over 9 can only happen in a
                // non-tutorial game where the local user also reached 10 but lost the tie order.
                if (GameStatus.CurrentUserGameInstance.getScore() > 9)
                {
                    SaveAchievement(context, 3025);
                }
            }

            if (winner > 0)
            {
                // The held string is split on commas. An empty hand splits into one element, so
                // this needs six or more listed cards.
                if (GameStatus.CurrentUserGameInstance.getCardsHeld().split(",").length > 5) { SaveAchievement(context, 15); }

                try {
                    // The play count is recorded for every finished game. When player 1 won, the
                    // win count was already raised above, so both counts agree before
                    // IncrementGamesPlayed runs.
                    IncrementGamesPlayed(context, winner == 1);

                    // The stats are uploaded only when Base.Purchased is set and a default account
                    // email is known.
                    if (Base.Purchased)
                    {
                        String email = Base.GetDefaultAccountEmail(context);
                        if (!email.equals("")) {
                            // The stats are read now, before the asynchronous token request, and
                            // captured as final so the listener sends the counts as they stood at
                            // game end.
                            final OfflineGameStats GameStats = GetOfflineGameStats(context);
                            // The token request completes later on a listener. A failed or empty
                            // result still uploads, with an empty token instead of a real one.
                            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener( task -> {
                                try {
                                    if (!task.isSuccessful() || task.getResult() == null)
                                    {
                                        UpdateFreeGameInfo(email, "", GameStats);
                                    }
                                    else
                                    {
                                        UpdateFreeGameInfo(email, task.getResult().getToken(), GameStats);
                                    }
                                }
                                catch (Exception ex) {
                                }
                            } );
                        }
                    }
                }
                catch (Exception ex) {
                    // The string from toString() is discarded, so an exception here has no effect
                    // beyond skipping the rest of the block.
                    ex.toString();
                }
            }
        } catch (Exception ex) {
        }

        return winner;
    }

    /**
     * Sends the email, the token and the per-level play and win counts for AI levels 0 to 3 to the
     * web API.
     */
    private static void UpdateFreeGameInfo(String email, String token, OfflineGameStats GameStats)
    {
        try
        {
            // Retrofit's enqueue runs the call in the background. Both callbacks ignore the
            // outcome, so a failed upload is not retried.
            Base.getWebAPIService(true).updateUserFreeGameInfo(email, token, GameStats.GamesPlayed0, GameStats.GamesPlayed1, GameStats.GamesPlayed2, GameStats.GamesPlayed3, GameStats.GamesWon0, GameStats.GamesWon1, GameStats.GamesWon2, GameStats.GamesWon3).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        response.isSuccessful();
                    }
                    catch (Exception e) {
                    }
                }
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
        }
        catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Returns true and stores the event only when it differs from the last event stored. This
     * makes each guarded action run at most once when the same call arrives twice in a row.
     */
    private static boolean UpdateLastEvent(Integer playerNo, String cardID, Integer actionID, String details)
    {
        // The event key is "player;card;action;details". For example, DrawCard(2, x) gives
        // "2;;6;". The callers use action 0 for a new round, 1 for a pass, 3 for a block, 4 for an
        // activation and 6 for a draw.
        String eventText = playerNo.toString() + ";" + cardID + ";" + actionID.toString() + ";" + details;
        // Two identical consecutive actions by the same player with the same details are also
        // treated as one. For this reason Gambler and Anarchist put their outcome in details.
        if (!eventText.equals(GameStatus.CurrentGameInstance.getLastEvent()))
        {
            GameStatus.CurrentGameInstance.setLastEvent(eventText);

            // An activation of a card already in the removed list, made while the player's played
            // card is the Revenant, sends the Revenant from the player's hand into the deck.
            if (actionID.equals(4) && GameStatus.CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByID(cardID)) && GameStatus.PlayerDetails(playerNo).getLastCardPlayed().equals(Cards.Revenant.getID()))
            {
                //Remove Revenant from player's hand and shuffle into deck
                GameStatus.PlayerDetails(playerNo).setCardsHeld(CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(playerNo).getCardsHeld(), Cards.Revenant.getID()));
                // An empty deck simply becomes the Revenant alone. Otherwise the Revenant is
                // appended and the deck is shuffled.
                if (GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) { GameStatus.CurrentGameInstance.setCardsInDeck(Cards.Revenant.getID()); }
                else { GameStatus.CurrentGameInstance.setCardsInDeck(GameStatus.CurrentGameInstance.getCardsInDeck() + "," + Cards.Revenant.getID()); CardHelper.ShuffleCards(); }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a new list holding only the cards marked Available, in the order AllCards returns
     * them.
     */
    public static List<Card> GetAllCards()
    {
        List<Card> returnCards = new ArrayList<>();
        for (Card c : GameStatus.AllCards())
        {
            if (c.Available) { returnCards.add(c); }
        }
        return returnCards;
    }

    /**
     * Sets up a two-player game holding only the local user as player 1. InsertAIPlayer adds the
     * opponent, and StartGameInstanceWithCards must run before play.
     */
    public static void CreateGameInstance(String gameName, boolean isPublic, int selectedAILevel) {

        int numberOfPlayers = 2;

        // The number of cards played comes from the count of selected cards: 11 or more gives 5, 9
        // to 10 gives 4, 7 to 8 gives 3, and 6 or fewer gives 2. For example, 9 selected is
        // neither above 10 nor at most 8, so it stays 4.
        int cardsPlayed = 4;
        if (GameStatus.NoOfSelectedCards.get() > 10)
        {
            cardsPlayed = 5;
        }
        else if (GameStatus.NoOfSelectedCards.get() <= 8)
        {
            if (GameStatus.NoOfSelectedCards.get() > 6)
            {
                cardsPlayed = 3;
            }
            else if (GameStatus.NoOfSelectedCards.get() <= 6)
            {
                cardsPlayed = 2;
            }
        }

        //Create Game Instance
        GameStatus.CurrentGameInstance = new GameInstance(0, numberOfPlayers, GameStatus.MainUserID.get(), "", new Date(), "", UUID.randomUUID(), true, 0, gameName, 0, 0, 0, "", "", gameName, isPublic, "", 0, selectedAILevel, true, numberOfPlayers, cardsPlayed, 0, "", 0, null);

        //Create Game User Instance
        GameStatus.CurrentUserGameInstance = new UserGameInstance(1, 0, 0, "", "", "", "", "", 1, false, false, false, false, false, (short) 0, false, "Me", 0, false, GameStatus.OfflineFistNo, GameStatus.CurrentGameInstance.getID(), new Date());

        //Add Game User to Game Instance
        List<UserGameInstance> newUserList = new ArrayList<>();
        // The local user becomes seat 1. Many rules in this class rely on that, such as
        // achievements awarded only when playerNo is 1.
        newUserList.add(GameStatus.CurrentUserGameInstance);
        GameStatus.CurrentGameInstance.setUserGameInstances(newUserList);
    }

    /**
     * Adds one AI player to the next free seat with a random name from a fixed list of five.
     */
    public static void InsertAIPlayer() {
        //AI Player
        List<String> AINames = new ArrayList<>();
        AINames.add("Raoul");
        AINames.add("Jenny");
        AINames.add("Omar");
        AINames.add("Xian");
        AINames.add("Jabu");
        // Names already used by seated players are removed so that no two players share a display
        // name.
        for (int ui = 0; ui < GameStatus.CurrentGameInstance.getUserGameInstances().size(); ui++) {
            AINames.remove(GameStatus.CurrentGameInstance.getUserGameInstances().get(ui).getDisplayName());
        }
        // After five AI players the list is empty, and Random.nextInt(0) throws
        // IllegalArgumentException.
        String AIName = AINames.get(new Random().nextInt(AINames.size()));
        // Seats are numbered from 1, so the new seat is the current player count plus one. For
        // example, the local user alone gives seat 2.
        int playerNo = GameStatus.CurrentGameInstance.getUserGameInstances().size() + 1;
        UserGameInstance ai = new UserGameInstance(playerNo, 0, 0, "", "", "", "", "", playerNo, false, false, false, false, false, (short) 0, true, AIName, 0, false, 2, GameStatus.CurrentGameInstance.getID(), new Date());
        List<UserGameInstance> userList = GameStatus.CurrentGameInstance.getUserGameInstances();
        userList.add(ai);
        GameStatus.CurrentGameInstance.setUserGameInstances(userList);
    }

    /**
     * Deals the game. It sets the deck, the first player and the turn, closes the game to joining,
     * and starts round 1 in phase 1.
     */
    public static void StartGameInstanceWithCards(String deck, int player1No, String[] hands) {

        GameStatus.CurrentGameInstance.setCardsInDeck(deck);
        GameStatus.CurrentGameInstance.setFirstPlayerNo(player1No);
        GameStatus.CurrentGameInstance.setPlayerTurn(player1No);
        GameStatus.CurrentGameInstance.setCanJoin(false);
        GameStatus.CurrentGameInstance.setGamePhase(1);
        GameStatus.CurrentGameInstance.setRoundNumber(1);

        // hands is indexed by seat minus one and must have an entry for every player. Each entry
        // loses its first two characters, so it must carry a two-character prefix.
        for (int p = 0; p < GameStatus.NumberOfPlayers(false); p++) {
            GameStatus.PlayerDetails(p + 1).setCardsHeld(hands[p].substring(2)); //Remove number prefix
        }
    }

    /**
     * Starts the next round. It is guarded by the event "0;;0;", so a second call in a row does
     * nothing until some other event is recorded.
     */
    public static void NewRound() {
        // This resets each player's per-round card fields, the Protected flag and the AllyUsed
        // flag, and it moves the phase to 1.
        if (UpdateLastEvent(0, "", 0, ""))
        {
            GameStatus.CurrentGameInstance.setGamePhase(1);

            //Player Details - Reset Variables
            for (int playerNo = 1; playerNo <= GameStatus.NumberOfPlayers(false); playerNo++) {
                // A player keeps the spy flag only if their last activation was the Spy again or
                // nothing at all. Any other card, including a Pass, clears it.
                GameStatus.PlayerDetails(playerNo).setSpyPlayed(GameStatus.PlayerDetails(playerNo).getSpyPlayed() && (GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals(Cards.Spy.getID()) || GameStatus.PlayerDetails(playerNo).getLastCardActivated().equals("")));
                GameStatus.PlayerDetails(playerNo).setProtected(false);
                GameStatus.PlayerDetails(playerNo).setLastCardPassed("");
                GameStatus.PlayerDetails(playerNo).setLastCardPlayed("");
                GameStatus.PlayerDetails(playerNo).setLastCardBlocked("");
                GameStatus.PlayerDetails(playerNo).setLastCardActivated("");
                GameStatus.PlayerDetails(playerNo).setAllyUsed(false);
            }

            //Next round
            GameStatus.CurrentGameInstance.setRoundNumber(GameStatus.CurrentGameInstance.getRoundNumber() + 1);
        }
    }

    /**
     * Buying a card moves newCard from the deck to the end of the player's hand for 2 points.
     */
    public static void DrawCard(int playerNo, String newCard) { if (UpdateLastEvent(playerNo, "", 6, "")) {
        GameStatus.PlayerDetails(playerNo).setCardsHeld(GameStatus.PlayerDetails(playerNo).getCardsHeld() + "," + newCard);
        GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), newCard));
        // No floor is checked here, so a score below 2 goes negative unless the caller checks it
        // first.
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() - 2);

        if (playerNo == 1)
        {
            // This flag blocks the win-without-buying achievement in CheckForVictory.
            GameStatus.CurrentGameInstance.CardBought = true;
        }
    }}

    /**
     * Moves a passed card from one player's hand to another's. It advances the turn and may pay
     * the recipient when every player passed the same Seeress, or the same Knight with an empty
     * deck.
     */
    public static void PassCard(Context context, int fromPlayerNo, int toPlayerNo, boolean nextPhase, String cardID) { if (UpdateLastEvent(fromPlayerNo, "111" + cardID, 1, "")) {
        //Pass the Card and Remove the Card
        GameStatus.PlayerDetails(fromPlayerNo).setLastCardPassed(cardID);
        GameStatus.PlayerDetails(fromPlayerNo).setCardsHeld(CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(fromPlayerNo).getCardsHeld(), cardID));
        GameStatus.PlayerDetails(toPlayerNo).setCardsHeld(GameStatus.PlayerDetails(toPlayerNo).getCardsHeld() + "," + cardID);

        //Check if all cards have been passed, and a Seeress has been played
        boolean allPassed = false;
        // The turn moves on. The last seat wraps to 1, and any other seat moves to PlayerTurn plus
        // one, so PlayerTurn is expected to equal fromPlayerNo.
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);

        //Move to the next player
        if (fromPlayerNo == numberOfPlayers)
        {
            GameStatus.CurrentGameInstance.setPlayerTurn(1);
        }
        else
        {
            GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getPlayerTurn() + 1);
        }

        if (nextPhase)
        {
            GameStatus.CurrentGameInstance.setGamePhase(2);
        }

        // The payout runs only when this pass is a Seeress, or a Knight while the deck is empty.
        if (cardID.equals(Cards.Seeress.getID()) || (cardID.equals(Cards.Knight.getID()) && GameStatus.CurrentGameInstance.getCardsInDeck().equals("")))
        {
            //Check if all Seeress cards have been passed or Knight with no cards in deck
            allPassed = true;
            // Each seat's passed card is compared with the next seat's, and the last seat is
            // compared with seat 1. Any mismatch stops the check. For example, with 3 players who
            // all passed the Seeress, the recipient gains 3.
            for (int p = 1; p <= numberOfPlayers; p++) {
                if (p < numberOfPlayers)
                {
                    if (!GameStatus.PlayerDetails(p).getLastCardPassed().equals(GameStatus.PlayerDetails(p+1).getLastCardPassed())) { allPassed = false; break; }
                }
                else
                {
                    if (!GameStatus.PlayerDetails(p).getLastCardPassed().equals(GameStatus.PlayerDetails(1).getLastCardPassed())) { allPassed = false; break; }
                }
            }

            if (allPassed)
            {
                //Pay the Seeress +players
                GameStatus.PlayerDetails(toPlayerNo).setScore(GameStatus.PlayerDetails(toPlayerNo).getScore() + numberOfPlayers);
                // Recording a second event for the recipient replaces the pass event, so the last
                // event no longer matches this pass.
                UpdateLastEvent(toPlayerNo, cardID, 1, "");
                CheckForVictory(context);

                if (toPlayerNo == 1)
                {
                    SaveAchievement(context, 11);
                }
            }
        }
    } }

    /**
     * Records a played card without an event guard, so repeating it has no further effect once the
     * value is set.
     */
    public static void PlayCard(int playerNo, String cardID) {
        GameStatus.PlayerDetails(playerNo).setLastCardPlayed(cardID);

        //Check if all players have played cards
        boolean someoneYetToPlay = false;
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        for (int p = 1; p <= numberOfPlayers; p++) {
            // The phase moves to 3 only after every player has played.
            if (GameStatus.PlayerDetails(p).getLastCardPlayed().equals(""))
            {
                someoneYetToPlay = true; break;
            }
        }

        // When all players have played, the turn goes to the seat before the first player. With 3
        // players and first player 1 that is seat 3; with first player 2 it is seat 1.
        if (!someoneYetToPlay)
        {
            GameStatus.CurrentGameInstance.setGamePhase(3);
            if (GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(1)) { GameStatus.CurrentGameInstance.setPlayerTurn(numberOfPlayers); }
            else { GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getFirstPlayerNo() - 1); }
        }
    }

    /**
     * Records a block and clears the player's Silenced flag.
     */
    public static void BlockCard(int playerNo, boolean nextPhase, String cardID) { if (UpdateLastEvent(playerNo, cardID, 3, "")) {
        GameStatus.PlayerDetails(playerNo).setLastCardBlocked(cardID);
        GameStatus.PlayerDetails(playerNo).setSilenced(false);

        // With nextPhase set the game moves to phase 4. Otherwise the turn moves backward one
        // seat, in the opposite direction to passing.
        if (nextPhase)
        {
            GameStatus.CurrentGameInstance.setGamePhase(4);
        }
        else
        {
            // The wrap tests playerNo, while the decrement uses PlayerTurn, so the two are
            // expected to match. For example, with 3 players, seat 1 hands over to seat 3 and seat
            // 3 to seat 2.
            if (playerNo == 1)
            {
                GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.NumberOfPlayers(false));
            }
            else
            {
                GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getPlayerTurn() - 1);
            }
        }
    } }

    /**
     * Replaces the card the player has in play and clears the Cursed flag. It has no event guard.
     */
    public static void ChangeCard(int playerNo, String cardID) {
        GameStatus.PlayerDetails(playerNo).setLastCardPlayed(cardID);
        GameStatus.PlayerDetails(playerNo).setCursed(false);
    }

    /**
     * Actor: +1 point. The hand and deck are replaced whole with strings that the caller has
     * already computed.
     */
    public static void ActivateActor(Context context, int playerNo, boolean isDiscardPhase, String newHand, String newDeck) { if (UpdateLastEvent(playerNo, Cards.Actor.getID(), 4, "")) {
        // Every activation moves the turn on before applying its effect, so the effects use
        // playerNo rather than PlayerTurn.
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Actor.getID());
        GameStatus.PlayerDetails(playerNo).setCardsHeld(newHand);
        GameStatus.CurrentGameInstance.setCardsInDeck(newDeck);

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Ambassador: moves the named deck card into the hand. Then one point moves from payFromPlayer
     * to payToPlayer.
     */
    public static void ActivateAmbassador(Context context, int playerNo, boolean isDiscardPhase, String deckCard, int payFromPlayer, int payToPlayer) { if (UpdateLastEvent(playerNo, Cards.Ambassador.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Ambassador.getID());
        // An empty deckCard means nothing is drawn, and the hand and deck stay as they are.
        if (!deckCard.equals("")) {
            GameStatus.PlayerDetails(playerNo).setCardsHeld(GameStatus.PlayerDetails(playerNo).getCardsHeld() + "," + deckCard);
            GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), deckCard));
        }
        // These transfers have no floor, so payFromPlayer can drop below 0. Player 0 means no one
        // had a coin to pay.
        if (payFromPlayer > 0 && payToPlayer > 0) {
            GameStatus.PlayerDetails(payFromPlayer).setScore(GameStatus.PlayerDetails(payFromPlayer).getScore() - 1);
            GameStatus.PlayerDetails(payToPlayer).setScore(GameStatus.PlayerDetails(payToPlayer).getScore() + 1);
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Anarchist: +1 point. It swaps one card between two players. The event details read like
     * "2-3", so different swap pairs count as different events.
     */
    public static void ActivateAnarchist(Context context, int playerNo, boolean isDiscardPhase, int swapPlayer1, int swapPlayer2) { if (UpdateLastEvent(playerNo, Cards.Anarchist.getID(), 4, Integer.toString(swapPlayer1) + "-" + Integer.toString(swapPlayer2))) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Anarchist.getID());
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);

        // Each side gives the first card in its hand that is not its played card. For example, the
        // hand "a,b" with "a" played gives "b".
        String cardToSwap1 = "";
        String[] cards1 = GameStatus.PlayerDetails(swapPlayer1).getCardsHeld().split(",");
        for (int c = 0; c < cards1.length; c++) {
            if (!cards1[c].equals(GameStatus.PlayerDetails(swapPlayer1).getLastCardPlayed()))
            {
                cardToSwap1 = cards1[c]; break;
            }
        }
        String cardToSwap2 = "";
        String[] cards2 = GameStatus.PlayerDetails(swapPlayer2).getCardsHeld().split(",");
        for (int c = 0; c < cards2.length; c++) {
            if (!cards2[c].equals(GameStatus.PlayerDetails(swapPlayer2).getLastCardPlayed()))
            {
                cardToSwap2 = cards2[c]; break;
            }
        }

        // If either side has no such card, nothing is swapped. A received card is placed at the
        // front of the hand.
        if (!cardToSwap1.equals("") && !cardToSwap2.equals(""))
        {
            //Swap Cards
            GameStatus.PlayerDetails(swapPlayer1).setCardsHeld(cardToSwap2 + ","  + CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(swapPlayer1).getCardsHeld(), cardToSwap1));
            GameStatus.PlayerDetails(swapPlayer2).setCardsHeld(cardToSwap1 + "," + CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(swapPlayer2).getCardsHeld(), cardToSwap2));
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Assassin: +1 point. It can discard a card from the target, give the target a deck card, and
     * remove a card from the allied cards.
     */
    public static void ActivateAssassin(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo, String cardToDiscard, String cardDeckDraw, String cardAllyDraw) { if (UpdateLastEvent(playerNo, Cards.Assassin.getID(), 4, cardToDiscard)) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);

        // A targetPlayerNo of 0 means no target, so only the Assassin's own point is awarded.
        if (targetPlayerNo > 0)
        {
            // The extra stolen point needs the discarded card to be the Seeress and the target to
            // hold a point. For example, a target on 3 who loses the Seeress drops to 2 while the
            // Assassin gains 2 in total.
            if (GameStatus.PlayerDetails(targetPlayerNo).getScore() > 0 && cardToDiscard.equals(Cards.Seeress.getID()))
            {
                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
                GameStatus.PlayerDetails(targetPlayerNo).setScore(GameStatus.PlayerDetails(targetPlayerNo).getScore() - 1);
            }

            // The discarded card leaves the target's hand and is added to the removed cards if it
            // is not already there. Removing the Hexer also clears every hex.
            if (!cardToDiscard.equals(""))
            {
                //Remove the card from the target player's hand
                GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld(), cardToDiscard));

                //Update Removed Cards Text Field
                // Wrapping both sides in commas matches whole IDs only. For example, ",a,b,"
                // contains ",b," but a search for ",bb," does not match it, and an ID already in
                // the list is not added twice.
                if (!("," + GameStatus.CurrentGameInstance.getRemovedCards() + ",").contains("," + cardToDiscard + ","))
                {
                    if (GameStatus.CurrentGameInstance.getRemovedCards().equals(""))
                    {
                        GameStatus.CurrentGameInstance.setRemovedCards(cardToDiscard);
                    } else {
                        GameStatus.CurrentGameInstance.setRemovedCards(GameStatus.CurrentGameInstance.getRemovedCards() + "," + cardToDiscard);
                    }
                }

                if (cardToDiscard.equals(Cards.Hexer.getID())) { ClearHex(); }
            }

            if (!cardDeckDraw.equals(""))
            {
                GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld() + "," + cardDeckDraw);
                GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), cardDeckDraw));
            }
        }

        //Ally Card Drawn (if present)
        if (!cardAllyDraw.equals(""))
        {
            // The drawn ally card is taken out of the shared allied cards. No hand receives it
            // here.
            GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), cardAllyDraw));
        }

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Assassin.getID());

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Bodyguard: +1 point. The blocked card is added to the player's LastCardBlocked list.
     */
    public static void ActivateBodyguard(Context context, int playerNo, boolean isDiscardPhase, String blockCard) { if (UpdateLastEvent(playerNo, Cards.Bodyguard.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Bodyguard.getID());

        // When the player already blocked a card this round, the new card is appended with a
        // comma, so LastCardBlocked can hold several IDs.
        if (!blockCard.equals(""))
        {
            if (GameStatus.PlayerDetails(playerNo).getLastCardBlocked().equals("")) { GameStatus.PlayerDetails(playerNo).setLastCardBlocked(blockCard); }
            else { GameStatus.PlayerDetails(playerNo).setLastCardBlocked(GameStatus.PlayerDetails(playerNo).getLastCardBlocked() + "," + blockCard); }
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Courtesan: takes one point from payFromPlayer when that player holds one. It gives no base
     * point of its own.
     */
    public static void ActivateCourtesan(Context context, int playerNo, boolean isDiscardPhase, int payFromPlayer, String cardAllyDraw) { if (UpdateLastEvent(playerNo, Cards.Courtesan.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        if (payFromPlayer > 0)
        {
            // A payer on 0 pays nothing, so the Courtesan's score is unchanged in that case.
            if (GameStatus.PlayerDetails(payFromPlayer).getScore() > 0)
            {
                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
                GameStatus.PlayerDetails(payFromPlayer).setScore(GameStatus.PlayerDetails(payFromPlayer).getScore() - 1);
            }
        }

        if (!cardAllyDraw.equals(""))
        {
            GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), cardAllyDraw));
        }
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Courtesan.getID());

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Cutthroat: takes one point from the target when the target holds one. It can discard a card
     * from the target, give the target a deck card, and remove a card from the allied cards.
     */
    public static void ActivateCutthroat(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo, String cardToDiscard, String cardDeckDraw, String cardAllyDraw) { if (UpdateLastEvent(playerNo, Cards.Cutthroat.getID(), 4, cardToDiscard)) {
        ActivateProgress(isDiscardPhase, true);

        // targetPlayerNo is used without a zero check, so it must name a player.
        if (GameStatus.PlayerDetails(targetPlayerNo).getScore() > 0)
        {
            GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
            GameStatus.PlayerDetails(targetPlayerNo).setScore(GameStatus.PlayerDetails(targetPlayerNo).getScore() - 1);
        }

        if (!cardToDiscard.equals(""))
        {
            //Remove the card from the target player's hand
            GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld(), cardToDiscard));

            //Update Removed Cards Text Field
            if (!("," + GameStatus.CurrentGameInstance.getRemovedCards() + ",").contains("," + cardToDiscard + ","))
            {
                if (GameStatus.CurrentGameInstance.getRemovedCards().equals("")) { GameStatus.CurrentGameInstance.setRemovedCards(cardToDiscard); }
                else
                {
                    GameStatus.CurrentGameInstance.setRemovedCards(GameStatus.CurrentGameInstance.getRemovedCards() + "," + cardToDiscard);
                }
            }

            if (cardToDiscard.equals(Cards.Hexer.getID())) { ClearHex(); }

            // This achievement is for player 1 removing an Assassin with the Cutthroat. The Gunman
            // checks for the same achievement.
            if (playerNo == 1 && cardToDiscard.equals(Cards.Assassin.getID())) { SaveAchievement(context, 3022); }
        }

        if (!cardDeckDraw.equals(""))
        {
            GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld() + "," + cardDeckDraw);
            GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), cardDeckDraw));
        }

        //Ally Card Drawn (if present)
        if (!cardAllyDraw.equals(""))
        {
            GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), cardAllyDraw));
        }

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Cutthroat.getID());

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Applies score changes chosen by the caller to the activating player and to up to two other
     * seats. A seat ID of 0 skips that seat.
     */
    public static void ActivateGeneric(Context context, int playerNo, boolean isDiscardPhase, String cardID, int playerScore, int player1Id, int player1Score, int player2Id, int player2Score) {
        if (UpdateLastEvent(playerNo, cardID, 4, "")) {
            ActivateProgress(isDiscardPhase, true);

            GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + playerScore);
            GameStatus.PlayerDetails(playerNo).setLastCardActivated(cardID);
            if (player1Id > 0) { GameStatus.PlayerDetails(player1Id).setScore(GameStatus.PlayerDetails(player1Id).getScore() + player1Score); }
            if (player2Id > 0) { GameStatus.PlayerDetails(player2Id).setScore(GameStatus.PlayerDetails(player2Id).getScore() + player2Score); }

            // PostActivate runs before the achievement check, so the victory check sees the new
            // scores first.
            PostActivate(context, isDiscardPhase);

            // This achievement needs player 1 to gain exactly 3 points from the Prince.
            if (playerNo == 1 && cardID.equals(Cards.Prince.getID()) && playerScore == 3) { SaveAchievement(context, 2022); }
        }
    }

    /**
     * Gambler: a win gives +2 and a loss gives −1, but the loss never goes below 0. Details "1" or
     * "0" make a win and a loss in a row separate events.
     */
    public static void ActivateGambler(Context context, int playerNo, boolean isDiscardPhase, boolean isWin) { if (UpdateLastEvent(playerNo, Cards.Gambler.getID(), 4, isWin ? "1" : "0")) {
        ActivateProgress(isDiscardPhase, true);

        if (isWin) { GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 2); }
        else
        {
            // A player on 0 who loses stays on 0.
            if (GameStatus.PlayerDetails(playerNo).getScore() > 0) { GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() - 1); }
        }
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Gambler.getID());

        // This check runs before PostActivate caps scores, so it sees the raw score. For example,
        // 9 plus a win of 2 gives 11.
        if (playerNo == 1 && GameStatus.PlayerDetails(playerNo).getScore() > 9) { SaveAchievement(context, 3026); }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Gravedigger: +1 point and appends the chosen card to the buried cards. An empty cardID
     * buries nothing.
     */
    public static void ActivateGravedigger(Context context, int playerNo, boolean isDiscardPhase, String cardID) { if (UpdateLastEvent(playerNo, Cards.Gravedigger.getID(), 4, cardID)) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Gravedigger.getID());

        if (!cardID.equals(""))
        {
            // An empty buried list is replaced by the card alone, so the string never starts with
            // a comma.
            if (GameStatus.CurrentGameInstance.getBuriedCards().equals("")) { GameStatus.CurrentGameInstance.setBuriedCards(cardID); }
            else
            {
                String cards = GameStatus.CurrentGameInstance.getBuriedCards() + "," + cardID;
                GameStatus.CurrentGameInstance.setBuriedCards(cards);
            }

            if (cardID.equals(Cards.Hexer.getID())) { ClearHex(); }

            // This achievement is for player 1 burying a Gravedigger with the Gravedigger.
            if (playerNo == 1 && cardID.equals(Cards.Gravedigger.getID())) { SaveAchievement(context, 3024); }
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Gunman: +1 point. It adds two cards to the removed cards and can remove up to two cards from
     * the allied cards. The event details hold both IDs, for example "a,b".
     */
    public static void ActivateGunman(Context context, int playerNo, boolean isDiscardPhase, String cardID1, String cardID2, String allyCardID1, String allyCardID2) {
        if (UpdateLastEvent(playerNo, Cards.Gunman.getID(), 4, cardID1 + "," + cardID2)) {
            ActivateProgress(isDiscardPhase, true);

            GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
            GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Gunman.getID());

            // Wrapping both sides in commas matches whole IDs only, so the first card is added
            // once at most.
            if (!("," + GameStatus.CurrentGameInstance.getRemovedCards() + ",").contains("," + cardID1 + ","))
            {
                if (GameStatus.CurrentGameInstance.getRemovedCards().equals("")) { GameStatus.CurrentGameInstance.setRemovedCards(cardID1); }
                else
                {
                    GameStatus.CurrentGameInstance.setRemovedCards(GameStatus.CurrentGameInstance.getRemovedCards() + "," + cardID1);
                }
            }
            // The second card uses the same whole-ID test. It runs after the first card was added,
            // so a second copy of the same ID is not appended.
            if (!("," + GameStatus.CurrentGameInstance.getRemovedCards() + ",").contains("," + cardID2 + ","))
            {
                GameStatus.CurrentGameInstance.setRemovedCards(GameStatus.CurrentGameInstance.getRemovedCards() + "," + cardID2);
            }

            if (!allyCardID1.equals("")) { GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), allyCardID1)); }
            if (!allyCardID2.equals("")) { GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), allyCardID2)); }

            // Removing the Hexer as either card clears every hex.
            if (cardID1.equals(Cards.Hexer.getID()) || cardID2.equals(Cards.Hexer.getID())) { ClearHex(); }

            if (playerNo == 1 && (cardID1.equals(Cards.Assassin.getID()) || cardID2.equals(Cards.Assassin.getID()))) { SaveAchievement(context, 3022); }

            PostActivate(context, isDiscardPhase);
        } }

    /**
     * Hexer: +1 point. The target's hex level is set to the value NextHexLevel returns.
     */
    public static void ActivateHexer(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo) { if (UpdateLastEvent(playerNo, Cards.Hexer.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Hexer.getID());
        // A targetPlayerNo of 0 means no target, and no hex is set.
        if (targetPlayerNo > 0) { GameStatus.PlayerDetails(targetPlayerNo).setHex((short)(GameStatus.CurrentGameInstance.NextHexLevel())); }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Hierophant: +1 point and appends a card to the allied cards. An empty alliedCardID adds
     * nothing.
     */
    public static void ActivateHierophant(Context context, int playerNo, boolean isDiscardPhase, String alliedCardID) { if (UpdateLastEvent(playerNo, Cards.Hierophant.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Hierophant.getID());

        // An empty allied list is replaced by the card alone, so the list never starts with a
        // comma.
        if (!alliedCardID.equals(""))
        {
            if (GameStatus.CurrentGameInstance.getAlliedCards().equals("")) { GameStatus.CurrentGameInstance.setAlliedCards(alliedCardID); }
            else
            {
                String cards = GameStatus.CurrentGameInstance.getAlliedCards() + "," + alliedCardID;
                GameStatus.CurrentGameInstance.setAlliedCards(cards);
            }
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Inquisitor: rewards the stealing cards found in the target's hand. The event details hold
     * the target seat.
     */
    public static void ActivateInquisitor(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo) { if (UpdateLastEvent(playerNo, Cards.Inquisitor.getID(), 4, Integer.toString(targetPlayerNo))) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Inquisitor.getID());

        if (targetPlayerNo > 0)
        {
            // Both sides are sets, so each kind of stealing card counts once even if the target
            // holds two copies.
            Set<String> cards = new HashSet<>(Arrays.asList(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld().split(",")));
            Set<String> stealingCards = new HashSet<>(Arrays.asList(Cards.Courtesan.getID(), Cards.Thief.getID(), Cards.Cutthroat.getID(), Cards.Thug.getID()));
            cards.retainAll(stealingCards);
            // The reward is the number of kinds found plus 1. For example, a Thief and a Thug give
            // +3, and none gives nothing.
            if (cards.size() > 0) {
                GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + cards.size() + 1);
                if (playerNo == 1 && cards.size() > 2) { SaveAchievement(context, 3028); }
            }
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Investor: gains the current investment value, then the value rises by 1 for the next
     * Investor.
     */
    public static void ActivateInvestor(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, Cards.Investor.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        // For example, a value of 2 gives +2 and leaves 3 for the next activation.
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + GameStatus.CurrentGameInstance.getInvestmentValue());
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Investor.getID());
        // The increase happens after the payout, so the first Investor receives the starting
        // value.
        GameStatus.CurrentGameInstance.setInvestmentValue(GameStatus.CurrentGameInstance.getInvestmentValue() + 1);

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Knight: moves the named card from the deck into the hand. An empty ID draws nothing.
     */
    public static void ActivateKnight(Context context, int playerNo, boolean isDiscardPhase, String drawCardID) { if (UpdateLastEvent(playerNo, Cards.Knight.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Knight.getID());
        if (!drawCardID.equals("")) {
            GameStatus.PlayerDetails(playerNo).setCardsHeld(GameStatus.PlayerDetails(playerNo).getCardsHeld() + "," + drawCardID);
            GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), drawCardID));
        }

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Madman: +1 point. It ends the round itself and redeals every hand.
     */
    public static void ActivateMadman(Context context, int playerNo, String hands) { if (UpdateLastEvent(playerNo, Cards.Madman.getID(), 4, "")) {
        // The Thug toll must run before the turn is reset, because it reads the current
        // PlayerTurn.
        CheckForThugPayment();
        int numberOfPlayers = GameStatus.NumberOfPlayers(false);
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Madman.getID());

        //Increment to the next First Player
        GameStatus.CurrentGameInstance.setFirstPlayerNo(GameStatus.CurrentGameInstance.getFirstPlayerNo().equals(numberOfPlayers) ? 1 : GameStatus.CurrentGameInstance.getFirstPlayerNo() + 1);
        //Reset the Game Phase
        GameStatus.CurrentGameInstance.setGamePhase(0);
        //Reset the Player Turn
        GameStatus.CurrentGameInstance.setPlayerTurn(GameStatus.CurrentGameInstance.getFirstPlayerNo());

        // hands is split on ';' into one entry per seat in seat order. Each entry has a
        // two-character prefix removed, as in StartGameInstanceWithCards.
        String[] newHands = hands.split(";");
        for (int p = 0; p < numberOfPlayers; p++) {
            GameStatus.PlayerDetails(p + 1).setCardsHeld(newHands[p].substring(2)); //Remove number prefix
        }

        // PostActivate is told the round has ended. Its payout block is skipped when
        // LastCardActivatedThisRound reports the Madman.
        PostActivate(context, true);
    } }

    /**
     * Mercenary: +1 point and protection until NewRound clears it.
     */
    public static void ActivateMercenary(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, Cards.Mercenary.getID(), 4, "")) {
        // The Mercenary is one of two activations that skip the Thug toll; the Pass is the other.
        ActivateProgress(isDiscardPhase,false);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Mercenary.getID());
        GameStatus.PlayerDetails(playerNo).setProtected(true);

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Merchant: only records the activation. Its payout is worked out in PostActivate at round
     * end.
     */
    public static void ActivateMerchant(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, Cards.Merchant.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase,true);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Merchant.getID());
        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Necromancer: takes a card out of the removed cards and appends it to the player's hand. The
     * event details hold that card.
     */
    public static void ActivateNecromancer(Context context, int playerNo, boolean isDiscardPhase, String cardID) { if (UpdateLastEvent(playerNo, Cards.Necromancer.getID(), 4, cardID)) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Necromancer.getID());

        // cardID is used without an empty check, so callers must name a card.
        GameStatus.CurrentGameInstance.setRemovedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getRemovedCards(), cardID));
        GameStatus.PlayerDetails(playerNo).setCardsHeld(GameStatus.PlayerDetails(playerNo).getCardsHeld() + "," + cardID);

        PostActivate(context, isDiscardPhase);

        // This check runs after PostActivate. It rewards player 1 for bringing back a Necromancer.
        if (playerNo == 1 && cardID.equals(Cards.Necromancer.getID())) { SaveAchievement(context, 3023); }
    } }

    /**
     * Pass: records "Pass" as the activation. It may first hand the played card over to a Thug.
     */
    public static void ActivatePass(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, "Pass", 4, "")) {
        //Check for Thug Trigger
        UserGameInstance previousPlayer = GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn()).PreviousPlayer();
        UserGameInstance thisPlayer = GameStatus.PlayerDetails(GameStatus.CurrentGameInstance.getPlayerTurn());
        // The Thug trigger needs the previous seat to have activated the Thug, and the current
        // player to hold more than two cards or the deck to be non-empty.
        if (previousPlayer.getLastCardActivated().equals(Cards.Thug.getID()) && (thisPlayer.getCardsHeld().split(",").length > 2 || GameStatus.CurrentGameInstance.getCardsInDeck().length() > 0))
        {
            Card card = CardHelper.GetCardByID(thisPlayer.getLastCardPlayed());
            // The played card must still be in the hand. The current player is found from
            // PlayerTurn, not from playerNo.
            if (card != null && card.foundInIDs(thisPlayer.getCardsHeld().split(",")))
            {
                //Give the played card to the Thug and draw a replacement from the deck
                Card newCard = CardHelper.DrawCard();
                // If the deck gives no card, nothing moves. When it does, the played card goes to
                // the Thug's hand and the drawn card to the passer's hand.
                if (newCard != null) {
                    thisPlayer.setCardsHeld(CardHelper.RemoveCardFromList(thisPlayer.getCardsHeld(), thisPlayer.getLastCardPlayed()));
                    previousPlayer.setCardsHeld(previousPlayer.getCardsHeld() + "," + thisPlayer.getLastCardPlayed());
                    thisPlayer.setCardsHeld(thisPlayer.getCardsHeld() + "," + newCard.ID);
                }
            }
        }

        // No toll is collected on a pass.
        ActivateProgress(isDiscardPhase, false);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated("Pass");

        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Priest: +1 point. It takes a point from a different target who holds one, returns a card
     * from the target's hand to the deck, and gives the target a deck card.
     */
    public static void ActivatePriest(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo, String returnCardID, String cardDeckDraw, String cardAllyDraw) {
        if (UpdateLastEvent(playerNo, Cards.Priest.getID(), 4, returnCardID)) {
            ActivateProgress(isDiscardPhase, true);
            GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);

            if (targetPlayerNo > 0) {
                // A player who targets themselves gains only the base point.
                if (playerNo != targetPlayerNo && GameStatus.PlayerDetails(targetPlayerNo).getScore() > 0)
                {
                    GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
                    GameStatus.PlayerDetails(targetPlayerNo).setScore(GameStatus.PlayerDetails(targetPlayerNo).getScore() - 1);
                }

                if (!returnCardID.equals(""))
                {
                    //Return the card from the target player's hand to the deck
                    GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(CardHelper.RemoveCardFromList(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld(), returnCardID));
                    // An empty deck becomes just the returned card. Otherwise the card is added
                    // and the deck is shuffled through CardHelper.
                    if (GameStatus.CurrentGameInstance.getCardsInDeck().equals("")) { GameStatus.CurrentGameInstance.setCardsInDeck(returnCardID); }
                    else
                    {
                        // GetCardByID turns the ID into a Card because AddCardToDeckAndShuffle
                        // takes a Card, not an ID.
                        Card deckCard = CardHelper.GetCardByID(returnCardID);
                        CardHelper.AddCardToDeckAndShuffle(deckCard);
                    }

                    if (returnCardID.equals(Cards.Hexer.getID())) { ClearHex(); }
                }

                if (!cardDeckDraw.equals("")) {
                    GameStatus.PlayerDetails(targetPlayerNo).setCardsHeld(GameStatus.PlayerDetails(targetPlayerNo).getCardsHeld() + "," + cardDeckDraw);
                    GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getCardsInDeck(), cardDeckDraw));
                }
            }

            //Ally Card Drawn (if present)
            if (!cardAllyDraw.equals(""))
            {
                GameStatus.CurrentGameInstance.setAlliedCards(CardHelper.RemoveCardFromList(GameStatus.CurrentGameInstance.getAlliedCards(), cardAllyDraw));
            }
            GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Priest.getID());

            PostActivate(context, isDiscardPhase);
        }
    }

    /**
     * Seeress: only records the activation. Its payout happens in PassCard when every player
     * passed a Seeress.
     */
    public static void ActivateSeeress(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, Cards.Seeress.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Seeress.getID());
        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Spy: +1 point. Only the activating player keeps the spy flag afterwards.
     */
    public static void ActivateSpy(Context context, int playerNo, boolean isDiscardPhase) { if (UpdateLastEvent(playerNo, Cards.Spy.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);

        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Spy.getID());
        boolean spiedOnBefore = false;
        // The flags of every seat are cleared. spiedOnBefore becomes true if any other player held
        // the flag.
        for (int p = 1; p <= GameStatus.NumberOfPlayers(false); p++) {
            if (GameStatus.PlayerDetails(p).getSpyPlayed() && playerNo != p)
            {
                spiedOnBefore = true;
            }
            GameStatus.PlayerDetails(p).setSpyPlayed(false);
        }
        // The flag is set after the loop, so the activator ends up as the only holder.
        GameStatus.PlayerDetails(playerNo).setSpyPlayed(true);

        PostActivate(context, isDiscardPhase);

        // This achievement is for player 1 playing the Spy while another player held the spy flag.
        if (spiedOnBefore && playerNo == 1) { SaveAchievement(context, 3027); }
    } }

    /**
     * Witch: +1 point and curses the target. ChangeCard later clears the curse.
     */
    public static void ActivateWitch(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo) { if (UpdateLastEvent(playerNo, Cards.Witch.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Witch.getID());
        // A targetPlayerNo of 0 means no target, and no curse is set.
        if (targetPlayerNo > 0) { GameStatus.PlayerDetails(targetPlayerNo).setCursed(true); }
        PostActivate(context, isDiscardPhase);
    } }

    /**
     * Wizard: +1 point and silences the target. BlockCard later clears the silence.
     */
    public static void ActivateWizard(Context context, int playerNo, boolean isDiscardPhase, int targetPlayerNo) { if (UpdateLastEvent(playerNo, Cards.Wizard.getID(), 4, "")) {
        ActivateProgress(isDiscardPhase, true);
        GameStatus.PlayerDetails(playerNo).setScore(GameStatus.PlayerDetails(playerNo).getScore() + 1);
        GameStatus.PlayerDetails(playerNo).setLastCardActivated(Cards.Wizard.getID());
        // A targetPlayerNo of 0 means no target, and no silence is set.
        if (targetPlayerNo > 0) { GameStatus.PlayerDetails(targetPlayerNo).setSilenced(true); }
        PostActivate(context, isDiscardPhase);
    } }

    //Achievements
    public static List<Achievement> GetPlayerAchievements(Context context)
    {
        // Reloads the stored levels on every call, so the result matches preferences even if the
        // map was not loaded before.
        LoadAchievements(context);

        // Each achievement from Base that has a stored level above 0 gets that level as its
        // difficulty.
        List<Achievement> returnList = Base.GetGameAchievements();
        for (Achievement a: returnList)
        {
            if (OfflineAchievements.containsKey(a.getID()))
            {
                int aiLevel = OfflineAchievements.get(a.getID());
                if (aiLevel > 0) { a.setDifficulty(aiLevel); }
            }
        }
        return returnList;
    }

    public static void LoadAchievements(Context context)
    {
        // A new map replaces the old one. IDs with no stored value load as 0.
        OfflineAchievements = new HashMap<>();
        SharedPreferences sharedPref = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
        for (int a = 0; a < OfflineAchievementIDs.length; a ++) {
            OfflineAchievements.put(OfflineAchievementIDs[a], sharedPref.getInt("achievement" + OfflineAchievementIDs[a].toString(), 0));
        }
    }

    /**
     * Keeps the highest AI level at which each achievement was earned. It writes only when the
     * current game's level is higher than the stored one.
     */
    public static void SaveAchievement(Context context, Integer achievementID)
    {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
            // For example, a stored 1 and a game at level 2 store 2. At level 0 the test 0 > 0
            // fails, so the stored value stays 0.
            int savedAILevel = OfflineAchievements.get(achievementID);
            if (GameStatus.CurrentGameInstance.getAILevel() > savedAILevel) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("achievement" + achievementID.toString(), (GameStatus.CurrentGameInstance.getAILevel()));
                // apply() writes in the background. The map is updated at once, so later checks in
                // the same game see the new level.
                editor.apply();
                OfflineAchievements.put(achievementID, GameStatus.CurrentGameInstance.getAILevel());
            }
        }
        catch (Exception ex) {
        }
    }

    //Games Won
    private static int GetGamesWon(Context context, Integer selectedAILevel) {
        // Returns the win count stored under "wins" plus the given level, for example "wins2". A
        // missing key or any exception gives 0.
        int gamesWon = 0;
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
            gamesWon = sharedPref.getInt("wins" + selectedAILevel.toString(), 0);
        } catch (Exception ex) {
        }
        return gamesWon;
    }
    /**
     * Adds one to the win count for the current game's AI level and returns the new count.
     * commit() writes at once, so the count is stored before CheckForVictory reads the thresholds.
     */
    private static int IncrementGamesWon(Context context) {
        int gamesWon = 0;
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
            int selectedAILevel = GameStatus.CurrentGameInstance.getAILevel();
            // A missing key counts as 0, so the first win returns 1.
            gamesWon = sharedPref.getInt("wins" + Integer.toString(selectedAILevel), 0) + 1;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("wins" + Integer.toString(selectedAILevel), gamesWon);
            editor.commit();
        } catch (Exception ex) {
        }
        return gamesWon;
    }

    /**
     * Adds one to the play count for the current game's AI level.
     */
    private static void IncrementGamesPlayed(Context context, boolean isVictory) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
            int selectedAILevel = GameStatus.CurrentGameInstance.getAILevel();
            int gamesPlayed = sharedPref.getInt("plays" + Integer.toString(selectedAILevel), 0) + 1;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("plays" + Integer.toString(selectedAILevel), gamesPlayed);

            // On the first recorded play at a level, the win count is overwritten with 1 for a
            // victory and 0 otherwise. It then agrees with IncrementGamesWon, which ran just
            // before.
            if (gamesPlayed == 1)
            {
                editor.putInt("wins" + Integer.toString(selectedAILevel), isVictory ? 1 : 0);
            }

            editor.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the play and win counts for AI levels 0 to 3 and builds the totals the upload sends.
     */
    public static OfflineGameStats GetOfflineGameStats(Context context) {
        OfflineGameStats stats = new OfflineGameStats();

        SharedPreferences sharedPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
        stats.GamesPlayed0 = sharedPref.getInt("plays0", 0);
        stats.GamesPlayed1 = sharedPref.getInt("plays1", 0);
        stats.GamesPlayed2 = sharedPref.getInt("plays2", 0);
        stats.GamesPlayed3 = sharedPref.getInt("plays3", 0);

        stats.GamesWon0 = sharedPref.getInt("wins0", 0);
        stats.GamesWon1 = sharedPref.getInt("wins1", 0);
        stats.GamesWon2 = sharedPref.getInt("wins2", 0);
        stats.GamesWon3 = sharedPref.getInt("wins3", 0);

        // The totals are summed before the corrections below, so they use the stored play counts.
        // For example, plays1 = 2 and wins1 = 3 give GamesPlayed1 = 3 but add only 2 to
        // GamesPlayedTotal.
        stats.GamesPlayedTotal = stats.GamesPlayed0 + stats.GamesPlayed1 + stats.GamesPlayed2 + stats.GamesPlayed3;
        stats.GamesWonTotal = stats.GamesWon0 + stats.GamesWon1 + stats.GamesWon2 + stats.GamesWon3;

        //Sanity checks
        if (stats.GamesPlayed0 < stats.GamesWon0) { stats.GamesPlayed0 = stats.GamesWon0; }
        // Each level's play count is raised to at least its win count.
        if (stats.GamesPlayed1 < stats.GamesWon1) { stats.GamesPlayed1 = stats.GamesWon1; }
        if (stats.GamesPlayed2 < stats.GamesWon2) { stats.GamesPlayed2 = stats.GamesWon2; }
        if (stats.GamesPlayed3 < stats.GamesWon3) { stats.GamesPlayed3 = stats.GamesWon3; }

        return stats;
    }
}
