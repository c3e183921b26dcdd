/*
 * Carries out the local player's turn actions (activating a pass, passing a card, playing a card
 * and blocking) and computes the coin, thief, assassin and madman effects of cards. Each action
 * first compares LastTurnCompleted with GetCurrentTurnCode() to reject a repeat, then records the
 * turn code before doing anything else. Offline, it hands the move to Offline; online, it sets
 * ProcessingAction, sends a Retrofit request, and on success copies the returned GameInstance into
 * the shared CurrentGameInstance and CurrentUserGameInstance. Any failure goes through
 * HandleExceptionDuringAction and SetProcessingActionMessage so the player can retry. All of this
 * shared state is read and written through the statically imported GameStatus fields.
 */
package garbeno.ambition;

import garbeno.ambition.model.AssassinEffect;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.ThiefEffect;
import garbeno.ambition.model.UserGameInstance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static garbeno.ambition.GameStatus.*;

/**
 * Holds only static methods and no fields of its own; every value it reads or changes belongs to
 * GameStatus.
 */
public class ActionHelper {

    /**
     * Undoes the bookkeeping an action did before its request failed. Each action sets
     * LastTurnCompleted to the current turn code, so subtracting one leaves it below that code and
     * the duplicate guard lets the same action through again. For example, a turn code of 57 is
     * stored and then reset to 56, and 56 >= 57 is false. The turn timer is cancelled only in game
     * phase 4.
     */
    private static void HandleExceptionDuringAction() {

        ProcessingAction.set(false);
        LastTurnCompleted.set(LastTurnCompleted.get() - 1);
        if (TurnTimer != null && CurrentGameInstance.getGamePhase().equals(4)) {
            TurnTimer.cancel();
        }
    }

    /**
     * Raises AIMustWait and clears it after a delay, giving the AI a pause after the player moves.
     */
    public static void MakeAIWait() {

        AIMustWait.set(true);
        // Phase 3 uses no delay and every other phase waits 2300 ms. Even with zero delay, the
        // flag clears only when the posted Runnable runs on the looper, not during this call.
        int waitTime = CurrentGameInstance.getGamePhase().equals(3) ? 0 : 2300;

        try {

            // A no-argument Handler binds to the current thread's Looper and throws on a thread
            // that has none. The catch then clears the flag at once so the AI is not left waiting
            // forever.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AIMustWait.set(false);
                }
            }, waitTime);

        } catch (Exception ex) {
            AIMustWait.set(false);
        }
    }

    /**
     * Same pause as above, but it drives the separate AIMustWait2 flag with a delay the caller
     * chooses, so it does not disturb the phase-based wait.
     */
    public static void MakeAIWait(int waitTime) {

        AIMustWait2 = true;

        try {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AIMustWait2 = false;
                }
            }, waitTime);

        } catch (Exception ex) {
            AIMustWait2 = false;
        }
    }

    /**
     * Picks the user-facing text from the failure reason, ignoring case. Any reason containing
     * "timeout", such as "SocketTimeoutException: timeout", gets the connection-lost text; a null
     * or any other reason gets the generic error text. The action word fills the blank, as in
     * "while passing".
     */
    private static void SetProcessingActionMessage(String action, String reason) {

        if (reason != null && reason.toLowerCase().contains("timeout")) {
            ProcessingActionMessage.set(String.format("Your internet connection was lost while %s. Please try again.", action));
        } else {
            ProcessingActionMessage.set(String.format("An error occurred while %s. Please try again, or contact support if it persists.", action));
        }
    }

    /**
     * Returns false only when the turn was already handled. Online it returns true as soon as the
     * request is queued, because success or failure arrives later in the callbacks, which also
     * finish the given activity.
     */
    public static boolean ActivationPass(final Context context, final Activity activityToCloseOnComplete){

        Integer turnCode = GetCurrentTurnCode();
        if (LastTurnCompleted.get() >= turnCode) {
            Toast.makeText(context, "This action has already been completed. If you continue to get this message, then please close the app and rejoin the game.", Toast.LENGTH_SHORT).show();
            if (activityToCloseOnComplete != null){activityToCloseOnComplete.finish();}
            return false;
        }

        // Stored before the request goes out, so a second tap while the request is in flight hits
        // the guard above.
        LastTurnCompleted.set(turnCode);
        // True when this player sits just before the first player in seat order. Because && binds
        // tighter than ||, the second clause reads (player is the last seat AND first player is
        // 1). Example with 4 players: first player 3 makes seat 2 last; first player 1 makes seat
        // 4 last.
        boolean lastPlayer = (CurrentUserGameInstance.getPlayerNo().equals(CurrentGameInstance.getFirstPlayerNo() - 1)
                || CurrentUserGameInstance.getPlayerNo().equals(CurrentGameInstance.getUserGameInstances().size()) && CurrentGameInstance.getFirstPlayerNo().equals(1));

        //Activating pass offline
        if (OfflineMode.get()) {

            // The offline path sets no ProcessingAction and has no rollback; it applies the pass
            // locally, starts the AI pause and plays the sound right away.
            Offline.ActivatePass(context, CurrentUserGameInstance.getUserID(), lastPlayer);
            ActionHelper.MakeAIWait();
            SoundHelper.PlayActivatePassSound(context, CurrentUserGameInstance.getFistNo());
            if (activityToCloseOnComplete != null) {
                activityToCloseOnComplete.finish();
            }
            return true;
        }

        try {

            ProcessingAction.set(true);

            final boolean passToFirst = lastPlayer;

            // enqueue runs the request in the background; exactly one of onResponse or onFailure
            // is called later.
            Base.getWebAPIService().activatePass(GameInstanceID, passToFirst, MainUserID.get())
                    .enqueue(new Callback<GameInstance>() {
                        @Override
                        public void onResponse(Call<GameInstance> call, Response<GameInstance> resp) {
                            try {
                                if (resp.isSuccessful()) {
                                    // Recorded before CopyFrom, so it keeps the phase in which the
                                    // player acted rather than the phase the server moved to.
                                    MainUserPhaseCompleted = CurrentGameInstance.getGamePhase();
                                    GameInstance returnedGame = resp.body();
                                    // The shared state is replaced only when the response carries
                                    // more than one player instance. Otherwise the local state
                                    // stays as it was, but the processing flag and message below
                                    // are still cleared.
                                    if (returnedGame.getUserGameInstances() != null && returnedGame.getUserGameInstances().size() > 1) {
                                        ActionHelper.MakeAIWait();
                                        // CopyFrom updates the shared game object in place, while
                                        // CurrentUserGameInstance below is reassigned to the
                                        // matching object from the response. The loop looks the
                                        // player up by MainUserID.
                                        CurrentGameInstance.CopyFrom(returnedGame);
                                        for (UserGameInstance possibleInstance : returnedGame.getUserGameInstances()) {
                                            if (possibleInstance.getUserID().equals(MainUserID.get())) {
                                                CurrentUserGameInstance = possibleInstance;
                                                // Signals fresh data by storing the turn code just
                                                // completed.
                                                NewDataLoaded.set(LastTurnCompleted.get());
                                                break;
                                            }
                                        }
                                    }

                                    ProcessingAction.set(false);
                                    ProcessingActionMessage.set("");

                                    SoundHelper.PlayActivatePassSound(context, CurrentUserGameInstance.getFistNo());

                                    if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}

                                } else {
                                    // The server's error text becomes the reason, so a server body
                                    // mentioning a timeout is shown as a lost connection.
                                    String error = resp.errorBody().string();
                                    HandleExceptionDuringAction();
                                    SetProcessingActionMessage("passing", error);
                                    ExceptionHelper.LogException(context, new Exception(error), "Pass activation", "");
                                    if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
                                }

                            } catch (Exception e) {
                                HandleExceptionDuringAction();
                                SetProcessingActionMessage("passing", e.getMessage());
                                ExceptionHelper.LogException(context, e, "Pass activation", "");
                                if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
                            }
                        }

                        @Override
                        public void onFailure(Call<GameInstance> call, Throwable t) {
                            HandleExceptionDuringAction();
                            SetProcessingActionMessage("passing", t.getMessage());
                            ExceptionHelper.LogException(context, new Exception(t), "Pass activation", "");
                            if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
                        }
                    });
        }
        catch (Exception e){
            // Covers failures thrown while building or queueing the request, before any callback
            // could run.
            HandleExceptionDuringAction();
            SetProcessingActionMessage("passing", e.getMessage());
            ExceptionHelper.LogException(context, e, "Pass activation", "");
            if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
        }

        return true;
    }

    public static boolean PassCard(final Context context, String cardToPass, Activity activityToCloseOnComplete) {

        // Stored before the duplicate guard, so it holds the card even when the pass is then
        // rejected.
        CardToPass = cardToPass;

        Integer turnCode = GetCurrentTurnCode();
        // Unlike the other actions, this guard applies only online; offline, a repeated turn code
        // is passed to Offline.PassCard again.
        if (!OfflineMode.get() && LastTurnCompleted.get() >= turnCode) {
            Toast.makeText(context, "This action has already been completed. If you continue to get this message, then please close the app and rejoin the game.", Toast.LENGTH_SHORT).show();
            if (activityToCloseOnComplete != null){activityToCloseOnComplete.finish();}
            return false;
        }

        LastTurnCompleted.set(turnCode);

        //determine player to pass card to (next player number), and whether that player is the first player
        int passFromID = CurrentUserGameInstance.getUserID();
        // Stays 0 if no player has the next seat number.
        int passToID = 0;
        int passFromPlayerNo = CurrentUserGameInstance.getPlayerNo();
        boolean passToFirst = false;
        List<UserGameInstance> allUserGameInstances = CurrentGameInstance.getUserGameInstances();
        for (UserGameInstance inst : allUserGameInstances) {
            // The target is the next seat, wrapping from the last seat (equal to the player count)
            // to seat 1. With 4 players, seat 2 passes to 3 and seat 4 passes to 1. passToFirst
            // tells whether that target is the current first player.
            if (inst.getPlayerNo().equals(passFromPlayerNo + 1) || (CurrentGameInstance.getUserGameInstances().size() == passFromPlayerNo && inst.getPlayerNo().equals(1))){
                passToID = inst.getUserID();
                passToFirst = inst.getPlayerNo().equals(CurrentGameInstance.getFirstPlayerNo());
                break;
            }
        }

        //Passing card offline
        if (OfflineMode.get()) {

            Offline.PassCard(context, passFromID, passToID, passToFirst, cardToPass);
            ActionHelper.MakeAIWait();
            if (activityToCloseOnComplete != null) {
                activityToCloseOnComplete.finish();
            }
            return true;

        }

        //Passing card online
        try {

            // Set just before the request and cleared in every callback path, either directly or
            // through HandleExceptionDuringAction.
            ProcessingAction.set(true);

            Base.getWebAPIService().passCard(GameInstanceID, passFromID, passToID, cardToPass, passToFirst)
                    .enqueue(new Callback<GameInstance>() {
                        @Override
                        public void onResponse(Call<GameInstance> call, Response<GameInstance> resp) {
                            try {
                                if (resp.isSuccessful()) {
                                    MainUserPhaseCompleted = CurrentGameInstance.getGamePhase();
                                    GameInstance returnedGame = resp.body();
                                    if (returnedGame.getUserGameInstances() != null && returnedGame.getUserGameInstances().size() > 1) {
                                        // Starts the AI pause only after a usable response
                                        // arrives, not when the request is sent.
                                        ActionHelper.MakeAIWait();
                                        CurrentGameInstance.CopyFrom(returnedGame);
                                        for (UserGameInstance possibleInstance : returnedGame.getUserGameInstances()) {
                                            if (possibleInstance.getUserID().equals(MainUserID.get())) {
                                                CurrentUserGameInstance = possibleInstance;
                                                NewDataLoaded.set(LastTurnCompleted.get());
                                                break;
                                            }
                                        }
                                    }
                                    ProcessingAction.set(false);
                                    ProcessingActionMessage.set("");

                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }

                                } else {
                                    String error = resp.errorBody().string();
                                    HandleExceptionDuringAction();
                                    SetProcessingActionMessage("passing", error);
                                    ExceptionHelper.LogException(context, new Exception(error), "Pass card", "");
                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }
                                }

                            } catch (Exception e) {
                                HandleExceptionDuringAction();
                                SetProcessingActionMessage("passing", e.getMessage());
                                ExceptionHelper.LogException(context, e, "Pass card", "");
                                if (activityToCloseOnComplete != null) {
                                    activityToCloseOnComplete.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GameInstance> call, Throwable t) {
                            HandleExceptionDuringAction();
                            SetProcessingActionMessage("passing", t.getMessage());
                            ExceptionHelper.LogException(context, new Exception(t), "Pass card", "");
                            if (activityToCloseOnComplete != null) {
                                activityToCloseOnComplete.finish();
                            }
                        }
                    });


        } catch (Exception ex) {
            HandleExceptionDuringAction();
            SetProcessingActionMessage("passing", ex.getMessage());
            ExceptionHelper.LogException(context, ex, "Pass card", "");
            if (activityToCloseOnComplete != null) {
                activityToCloseOnComplete.finish();
            }
        }

        return true;

    }

    /**
     * Follows the same guard, offline and online flow as the other actions, but the online success
     * path starts no AI pause and plays the card sound only after the state is copied.
     */
    public static boolean PlayCard(final Context context, String cardToPlay, final Activity activityToCloseOnComplete) {

        // Set before the guard, like CardToPass.
        CardToPlay = cardToPlay;

        //determine if action already executed
        Integer turnCode = GetCurrentTurnCode();
        if (LastTurnCompleted.get() >= turnCode) {
            Toast.makeText(context, "This action has already been completed. If you continue to get this message, then please close the app and rejoin the game.", Toast.LENGTH_SHORT).show();
            if (activityToCloseOnComplete != null){activityToCloseOnComplete.finish();}
            return false;
        }

        LastTurnCompleted.set(turnCode);

        //Playing card offline
        if (OfflineMode.get()) {

            // Offline play takes no context, and the sound is played here rather than by the
            // handler.
            Offline.PlayCard(CurrentUserGameInstance.getUserID(), cardToPlay);
            MakeAIWait();
            SoundHelper.PlayCardSound(context);
            if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
            return true;
        }
        //Playing card online
        try{

            ProcessingAction.set(true);

            Base.getWebAPIService().playCard(GameInstanceID, MainUserID.get(), cardToPlay)
                    .enqueue(new Callback<GameInstance>() {
                        @Override
                        public void onResponse(Call<GameInstance> call, Response<GameInstance> resp) {
                            try {
                                if (resp.isSuccessful()) {
                                    MainUserPhaseCompleted = CurrentGameInstance.getGamePhase();
                                    GameInstance returnedGame = resp.body();
                                    if (returnedGame.getUserGameInstances() != null && returnedGame.getUserGameInstances().size() > 1) {
                                        CurrentGameInstance.CopyFrom(returnedGame);
                                        for (UserGameInstance possibleInstance : returnedGame.getUserGameInstances()) {
                                            if (possibleInstance.getUserID().equals(MainUserID.get())) {
                                                CurrentUserGameInstance = possibleInstance;
                                                NewDataLoaded.set(LastTurnCompleted.get());
                                                break;
                                            }
                                        }
                                    }

                                    // Plays the sound only on a successful response, never on the
                                    // error paths.
                                    SoundHelper.PlayCardSound(context);
                                    ProcessingAction.set(false);
                                    ProcessingActionMessage.set("");

                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }
                                } else {
                                    String error = resp.errorBody().string();
                                    HandleExceptionDuringAction();
                                    SetProcessingActionMessage("playing", error);
                                    ExceptionHelper.LogException(context, new Exception(error), "Play card", "");
                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }
                                }
                            } catch (Exception e) {
                                HandleExceptionDuringAction();
                                SetProcessingActionMessage("playing", e.getMessage());
                                ExceptionHelper.LogException(context, e, "Play card", "");
                                if (activityToCloseOnComplete != null) {
                                    activityToCloseOnComplete.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GameInstance> call, Throwable t) {
                            HandleExceptionDuringAction();
                            SetProcessingActionMessage("playing", t.getMessage());
                            ExceptionHelper.LogException(context, new Exception(t), "Play card", "");
                            if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
                        }
                    });
        } catch (Exception ex) {
            HandleExceptionDuringAction();
            SetProcessingActionMessage("playing", ex.getMessage());
            ExceptionHelper.LogException(context, ex, "Play card", "");
            if (activityToCloseOnComplete != null) {
                activityToCloseOnComplete.finish();
            }
        }

        return true;
    }

    public static boolean BlockCard(final Context context, String cardToBlockWith, final Activity activityToCloseOnComplete) {

        // Keeps the chosen card even when a silenced player sends an empty string below.
        CardToBlock = cardToBlockWith;

        //determine if action already executed
        Integer turnCode = GetCurrentTurnCode();
        if (LastTurnCompleted.get() >= turnCode) {
            Toast.makeText(context, "This action has already been completed. If you continue to get this message, then please close the app and rejoin the game.", Toast.LENGTH_SHORT).show();
            if (activityToCloseOnComplete != null){activityToCloseOnComplete.finish();}
            return false;
        }

        LastTurnCompleted.set(turnCode);
        // A block by the first player counts as the activation; the flag is sent with the block
        // and also decides below whether the AI pauses.
        final boolean activation = CurrentUserGameInstance.getPlayerNo().equals(CurrentGameInstance.getFirstPlayerNo());

        //If player is silenced, then convert card to empty string when storing
        final String cardBlockedWith = CurrentUserGameInstance.getSilenced() ? "" : cardToBlockWith;

        //blocking phase offline
        if (OfflineMode.get()) {

            // Receives the possibly emptied card, so a silenced player's block carries no card
            // offline either.
            Offline.BlockCard(CurrentUserGameInstance.getUserID(), activation, cardBlockedWith);
            MakeAIWait();
            if (activityToCloseOnComplete != null) {activityToCloseOnComplete.finish();}
            return true;
        }

        try{

            ProcessingAction.set(true);

            Base.getWebAPIService().blockCard(GameInstanceID, MainUserID.get(), cardBlockedWith, activation)
                    .enqueue(new Callback<GameInstance>() {
                        @Override
                        public void onResponse(Call<GameInstance> call, Response<GameInstance> resp) {
                            try {
                                if (resp.isSuccessful()) {
                                    MainUserPhaseCompleted = CurrentGameInstance.getGamePhase();
                                    GameInstance returnedGame = resp.body();
                                    if (returnedGame.getUserGameInstances() != null && returnedGame.getUserGameInstances().size() > 1) {
                                        // Only a block that is not the activation starts the AI
                                        // pause.
                                        if (!activation) {
                                            ActionHelper.MakeAIWait();
                                        }
                                        CurrentGameInstance.CopyFrom(returnedGame);
                                        for (UserGameInstance possibleInstance : returnedGame.getUserGameInstances()) {
                                            if (possibleInstance.getUserID().equals(MainUserID.get())) {
                                                CurrentUserGameInstance = possibleInstance;
                                                NewDataLoaded.set(LastTurnCompleted.get());
                                                break;
                                            }
                                        }
                                    }

                                    ProcessingAction.set(false);
                                    ProcessingActionMessage.set("");

                                    //end activity if need
                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }
                                } else {
                                    String error = resp.errorBody().string();
                                    HandleExceptionDuringAction();
                                    SetProcessingActionMessage("blocking", error);
                                    ExceptionHelper.LogException(context, new Exception(error), "Block card", "");
                                    if (activityToCloseOnComplete != null) {
                                        activityToCloseOnComplete.finish();
                                    }
                                }
                            } catch (Exception e) {
                                HandleExceptionDuringAction();
                                SetProcessingActionMessage("blocking", e.getMessage());
                                ExceptionHelper.LogException(context, e, "Block card", "");
                                if (activityToCloseOnComplete != null) {
                                    activityToCloseOnComplete.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GameInstance> call, Throwable t) {
                            HandleExceptionDuringAction();
                            SetProcessingActionMessage("blocking", t.getMessage());
                            ExceptionHelper.LogException(context, new Exception(t), "Block card", "");
                            if (activityToCloseOnComplete != null) {
                                activityToCloseOnComplete.finish();
                            }
                        }
                    });
        } catch (Exception ex) {
            HandleExceptionDuringAction();
            SetProcessingActionMessage("blocking", ex.getMessage());
            ExceptionHelper.LogException(context, ex, "Block card", "");
            if (activityToCloseOnComplete != null) {
                activityToCloseOnComplete.finish();
            }
        }

        return true;
    }

    /**
     * Returns the flat coins a card earns. King 3, Princess 2, Prince 3 once the King is among the
     * removed cards and 1 before that, Huntsman 3 only for the first player, and 0 for any other
     * card or case. Names are matched against the Cards enum's string form.
     */
    public static int GetGenericCoinsGained(Card card, UserGameInstance userGameInstance) {

        if (card.Name.equals(Cards.King.toString())) {
            return 3;
        } else if (card.Name.equals(Cards.Princess.toString())) {
            return 2;
        } else if (card.Name.equals(Cards.Prince.toString())) {
            // Depends on how Card compares for equality, since the list holds the removed cards
            // while GetCardByName yields a card looked up by name.
            if (CurrentGameInstance.RemovedCardsList().contains(CardHelper.GetCardByName(Cards.King))) {
                return 3;
            } else {
                return 1;
            }
        } else if (card.Name.equals(Cards.Huntsman.toString()) && userGameInstance.getPlayerNo().equals(CurrentGameInstance.getFirstPlayerNo())) {
            return 3;
        }
        return 0;
    }

    /**
     * Builds a thief result from the chosen victims. An empty list returns the effect with nothing
     * set.
     */
    public static ThiefEffect GetThiefEffect(List<Integer> userIds){

        ThiefEffect effect = new ThiefEffect();

        // With one victim, the thief takes 2 coins when the victim's score is above 1 and 1 coin
        // otherwise. A score of 3 gives Coins1 -2 and CoinsGained 2; a score of 1 gives -1 and 1.
        if (userIds.size() == 1) {

            effect.UserID1 = userIds.get(0);
            for (UserGameInstance inst : CurrentGameInstance.getUserGameInstances()){
                if (inst.getUserID().equals(effect.UserID1)){
                    // If the ID matches no player, only UserID1 is set and both coin fields keep
                    // their defaults.
                    if (inst.getScore() > 1) {
                        effect.Coins1 = -2;
                        effect.CoinsGained = 2;
                    }
                    else {
                        effect.Coins1 = -1;
                        effect.CoinsGained = 1;
                    }
                    break;
                }
            }

        }
        else if (userIds.size() > 1){

            // With two or more victims, only the first two are used; each loses 1 and the thief
            // gains 2.
            effect.CoinsGained = 2;
            effect.UserID1 = userIds.get(0);
            effect.Coins1 = -1;
            effect.UserID2 = userIds.get(1);
            effect.Coins2 = -1;
        }

        return effect;
    }

    /**
     * Finds the first player, in list order, who is not protected and holds the card. A player
     * becomes the target when the deck yields a replacement card, whose ID is recorded, or when
     * the deck yields none but the player holds more than two cards.
     */
    public static AssassinEffect GetAssassinEffect(Card card, boolean isKill) {

        AssassinEffect effect = new AssassinEffect();

        for (UserGameInstance inst : CurrentGameInstance.getUserGameInstances()){
            if (!inst.getProtected() && CardHelper.GetCardsFromString(inst.getCardsHeld()).contains(card)){

                // A draw is attempted for each holder checked until one qualifies; a null draw
                // moves the search on to the next matching player.
                Card newCard = CardHelper.DrawCard();
                if (newCard != null){

                    effect.UserID1 = inst.getUserID();
                    if (newCard != null) {
                        effect.NewCard = newCard.ID;
                    }
                    break;
                }
                else if (CardHelper.GetCardsFromString(inst.getCardsHeld()).size() > 2){

                    effect.UserID1 = inst.getUserID();
                    break;
                }
            }
        }

        // A positive UserID1 marks a found target. For a kill, the broken alliances are recorded
        // and the card ID is appended to the comma-separated removed list, with a comma only if
        // the list is not empty. An empty list "" becomes "12", and "12" becomes "12,7".
        if (effect.UserID1 > 0 && isKill) {
            effect.AlliesBroken = CurrentGameInstance.allyNotation(card);
            if (!CurrentGameInstance.getRemovedCards().equals("")){
                CurrentGameInstance.setRemovedCards(CurrentGameInstance.getRemovedCards() + ",");
            }
            CurrentGameInstance.setRemovedCards(CurrentGameInstance.getRemovedCards() + card.ID);
        }
        
        return effect;
    }

    /**
     * Pools every player's held cards, shuffles them and deals them one at a time, starting with
     * the seat after the active player. It writes each new hand into its player instance and
     * returns them as "playerNo:cards" entries joined by ";", in the order of the player list.
     */
    public static String GetPostMadmanCards(UserGameInstance activeUser){

        //collects all held cards and shuffles them for redistribution
        String allCards = "";
        // Empty hands are skipped so the pooled string gets no empty entries between commas.
        for (UserGameInstance inst : CurrentGameInstance.getUserGameInstances()){
            if (!inst.getCardsHeld().equals("")){
                if (!allCards.equals("")){
                    allCards += ",";
                }
                allCards += inst.getCardsHeld();
            }
        }
        List<String> newCards = CardHelper.ShuffleCards(allCards);

        // Dealing starts one seat after this value, because the loop moves forward before dealing
        // each card.
        int currentPlayer = activeUser.getPlayerNo();
        // Indexed by player number, 1 to N, so slot 0 is never used. A player dealt no card keeps
        // an empty hand.
        String[] allNewCards = new String[NumberOfPlayers(false) + 1];
        Arrays.fill(allNewCards, "");

        //distribute in existing order
        while (newCards.size() > 0) {
            // Wraps from the last seat to seat 1. With 3 players, an active seat 2 and 5 cards,
            // the deal goes to seats 3, 1, 2, 3, 1, so seats 3 and 1 get two cards and seat 2 gets
            // one. The total card count is kept, but hand sizes can change.
            if (currentPlayer == NumberOfPlayers(false)) {
                currentPlayer = 1;
            } else {
                currentPlayer += 1;
            }

            // The first card a player gets has no leading comma; later cards are joined by commas.
            if (allNewCards[currentPlayer] == null || allNewCards[currentPlayer].equals("")){
                allNewCards[currentPlayer] = "";
            }
            else{
                allNewCards[currentPlayer] += ",";
            }

            allNewCards[currentPlayer] += newCards.get(0);
            // Taking from the front keeps the shuffled order in the deal.
            newCards.remove(0);
        }

        //convert to string of all players' cards and update user model
        String allCardsString = "";
        for (UserGameInstance inst : CurrentGameInstance.getUserGameInstances()) {
            if (!allCardsString.equals("")) {
                allCardsString += ";";
            }
            // Gives entries like "1:a,b;2:c;3:d,e". A player dealt nothing appears as "n:" with an
            // empty hand.
            allCardsString += inst.getPlayerNo().toString() + ":" + allNewCards[inst.getPlayerNo()];
            inst.setCardsHeld(allNewCards[inst.getPlayerNo()]);
        }

        return allCardsString;
    }
}
