/*
 * Drives a game from one main-thread loop. onResume starts the tick Runnable, which calls PlayTurn
 * every TICK ms until running is cleared. Each PlayTurn reads the shared GameStatus, asks the
 * server for a newer game every fourth tick, times the user's turn, lets the host substitute
 * absent players, prompts the user, lets AIDriver move and redraws. Server answers in GameAnswer
 * and Offline calls replace what GameStatus holds; the activity keeps only bookkeeping fields of
 * its own. Screens opened over the table set KeepingGameAlive so the loop survives onPause; going
 * back, a win or losing the seat stop the loop and close the screen.
 */
package garbeno.ambition.layout;

import garbeno.ambition.AIDriver;
import garbeno.ambition.AIPlayer;
import garbeno.ambition.ActionHelper;
import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.Cards;
import garbeno.ambition.CharacterStates;
import garbeno.ambition.Events;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Hexes;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.SettingHelper;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.UserGameInstance;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The game table. It shows every player through a PlayerView, the user's hand, the characters in
 * play, the alliances and the deck, and runs the game: it prompts the user on their turn through
 * SingleCardActivity, hands the AI players' turns to AIDriver, runs the recruit phase and opens
 * VictoryActivity once someone has won. Online, it reads the game from the server every second
 * while nothing is being sent, times the user's turns, and only the host's device moves the AI
 * players and starts each new round.
 */
public class TableActivity extends AppCompatActivity {

    /** How often the table looks at the game, in milliseconds. */
    private static final int TICK = 250;
    /**
     * This array is indexed by game phase 0 to 4, and Status relies on the phase staying in that
     * range.
     */
    private static final String[] PHASES = {"Recruit", "Pass", "Play", "Block", "Activate"};

    /** Set before a screen is opened over the table, so the game goes on meanwhile. */
    public boolean KeepingGameAlive = false;

    /**
     * The handler is bound to the main looper, so ticks, the recruit timeout and all view updates
     * run on the UI thread one after another.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each view is one table position from 1 to 6, and position p uses index p-1.
     */
    private final PlayerView[] playerViews = new PlayerView[6];
    private LinearLayout layoutHand, layoutCharacters, layoutAllies;
    private TextView txtStatus, txtDeck, txtInvestment;
    private Button btnBuyCard, btnMove;

    /**
     * Clearing this stops the loop. tick checks it before and after PlayTurn, so a stop made
     * inside PlayTurn ends the chain.
     */
    private boolean running = false;
    /**
     * Once set, StartLoop never restarts the loop and EndRecruit does nothing.
     */
    private boolean gameOver = false;
    /**
     * Holds the turn code of the last prompt (times ten, plus one for a curse), so the card screen
     * opens once per turn; -1 lets the next check prompt again.
     */
    private int promptedTurnCode = -1;
    /**
     * Holds the round whose recruit timeout is already scheduled, so each round schedules only
     * one.
     */
    private int recruitRound = -1;
    /**
     * Holds the round in which the user bought a card, which limits the user to one purchase per
     * round.
     */
    private int cardBoughtRound = -1;
    /**
     * Holds the last event already given its sound or animation.
     */
    private String lastEventSeen = "";
    /**
     * Counts ticks; a read starts on every fourth, which at 250 ms is about once a second.
     */
    private int ticks = 0;
    /**
     * True while a request answered by GameAnswer is out; no ReadGame starts meanwhile.
     */
    private boolean reading = false;
    /**
     * Holds the turn code that the running TurnTimer belongs to, or -1 when no timer runs.
     */
    private int timedTurnCode = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            PlayTurn();
            if (running) handler.postDelayed(this, TICK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_table);

            // The IDs are listed in seat order, so playerViews[i] shows table position i+1.
            int[] ids = {R.id.playerView1, R.id.playerView2, R.id.playerView3, R.id.playerView4, R.id.playerView5, R.id.playerView6};
            for (int seat = 0; seat < ids.length; seat++) playerViews[seat] = findViewById(ids[seat]);
            layoutHand = findViewById(R.id.layoutHand);
            layoutCharacters = findViewById(R.id.layoutCharacters);
            layoutAllies = findViewById(R.id.layoutAllies);
            txtStatus = findViewById(R.id.txtStatus);
            txtDeck = findViewById(R.id.txtDeck);
            txtInvestment = findViewById(R.id.txtInvestment);
            btnBuyCard = findViewById(R.id.btnBuyCard);
            btnBuyCard.setOnClickListener(view -> BuyCard());
            btnMove = findViewById(R.id.btnMove);
            btnMove.setOnClickListener(view -> {
                promptedTurnCode = -1;
                PromptUser();
            });

            // Offline, or with no signed-in user, the offline table choice is used. A number
            // outside 0 to 3 falls back to the first background, so 5 gives background_table.
            int tableNo = GameStatus.OfflineMode.get() || GameStatus.MainUserDetails == null
                    ? GameStatus.OfflineTableNo : GameStatus.MainUserDetails.getTableNo();
            int[] tables = {R.drawable.background_table, R.drawable.background_table1, R.drawable.background_table2, R.drawable.background_table3};
            findViewById(R.id.layoutTable).setBackgroundResource(tables[tableNo >= 0 && tableNo < tables.length ? tableNo : 0]);

            // Seeding with the current event keeps RefreshTable from replaying an event that
            // happened before the table opened.
            lastEventSeen = GameStatus.CurrentGameInstance.getLastEvent();
            // Tells the server the user is at this game; the host's SubstituteMissingPlayer
            // compares each player's current game with the game's ID.
            if (Online()) SetCurrentGame(GameStatus.GameInstanceID);
            SoundHelper.StopMusic();
            SoundHelper.PlayGameStartSound(this);
            SoundHelper.PlayGameBackgroundMusic(this);
            RefreshTable();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the table means nothing is open over it any more, so the next pause stops
        // the loop again.
        KeepingGameAlive = false;
        GameStatus.CurseRemoved = false;
        // A pending inquisitor view opens as soon as the table is back in front.
        if (!GameStatus.NewInquisitorView.equals("")) ShowInquisitorView();
        GameStatus.ProcessingActionMessage.setOnStringChangeListener(message -> {
            // A move the server refused: the user may make it again.
            if (!message.equals("")) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                txtStatus.setText(message);
                promptedTurnCode = -1;
            }
        });
        // StartLoop does nothing if the loop kept running behind a screen opened with
        // KeepingGameAlive.
        StartLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With KeepingGameAlive the loop keeps running behind the card screen; otherwise it pauses
        // until onResume.
        if (!KeepingGameAlive) running = false;
    }

    @Override
    protected void onDestroy() {
        running = false;
        // Drops queued ticks and any pending EndRecruit, so neither runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        GameStatus.ProcessingActionMessage.removeOnStringChangeListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving the table ends the game.
        GameStatus.LeavingGame = true;
        // LeavingGame also makes any tick still queued stop the loop in PlayTurn.
        running = false;
        SoundHelper.StopMusic();
        if (Online()) {
            try {
                Base.getWebAPIService().leaveGame(GameStatus.MainUserID.get(), GameStatus.GameInstanceID).enqueue(new Ignored("Leave game"));
                // A current game of 0 marks the user as away, and the host's
                // SubstituteMissingPlayer then treats the seat as left.
                SetCurrentGame(0);
            } catch (Exception ex) {
                ExceptionHelper.LogException(this, ex, "Leave game", "");
            }
        }
        finish();
    }

    private static boolean Online() {
        return !GameStatus.OfflineMode.get();
    }

    /**
     * The host is the player who started the game. Online, only the host's device runs AIDriver,
     * substitutions and new rounds.
     */
    private static boolean Host() {
        return GameStatus.CurrentGameInstance.getStartedByUserID().equals(GameStatus.MainUserID.get());
    }

    /** Tells the server which game the user is at (0: none). */
    private void SetCurrentGame(int gameInstanceID) {
        try {
            Base.getWebAPIService().updateUserCurrentGame(GameStatus.MainUserID.get(), gameInstanceID).enqueue(new Ignored("Current game"));
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Current game", "");
        }
    }

    /** A call whose answer only matters when it fails. */
    private class Ignored implements Callback<Void> {
        private final String stage;

        Ignored(String stage) {
            this.stage = stage;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            ExceptionHelper.LogException(TableActivity.this, new Exception(t), stage, "");
        }
    }

    /** A move whose answer is the game. */
    private class GameAnswer implements Callback<GameInstance> {
        private final String stage;

        GameAnswer(String stage) {
            this.stage = stage;
        }

        @Override
        public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
            // reading is cleared before anything can throw, so a bad answer never blocks later
            // reads. The substitution request subclasses this class and calls super first, so the
            // game is copied before the new seat is looked up.
            reading = false;
            try {
                if (response.isSuccessful()) {
                    GameStatus.CopyGame(response.body());
                } else {
                    ExceptionHelper.LogException(TableActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), stage, "");
                }
            } catch (Exception ex) {
                ExceptionHelper.LogException(TableActivity.this, ex, stage, "");
            }
        }

        @Override
        public void onFailure(Call<GameInstance> call, Throwable t) {
            reading = false;
            ExceptionHelper.LogException(TableActivity.this, new Exception(t), stage, "");
        }
    }

    /**
     * On the host's device: a human player whose move is due but who has left the game (their
     * current game is another one) has their seat given to an AI player, which then moves here.
     */
    private void SubstituteMissingPlayer() {
        GameInstance game = GameStatus.CurrentGameInstance;
        int phase = game.getGamePhase();
        // Only one substitution runs at a time, and none runs in the recruit phase, where nobody
        // is due to move.
        if (GameStatus.BusySubstituting || phase == 0) return;
        for (UserGameInstance player : game.getUserGameInstances()) {
            // Due means, in the play phase, not having played yet, and in the other phases,
            // holding the turn; UserToMove applies the same rule to the user.
            boolean due = phase == 2 ? player.getLastCardPlayed().equals("") : game.getPlayerTurn().equals(player.getPlayerNo());
            // Only human players other than this user qualify, and only when their current game
            // differs from this one. A null current game also counts as away.
            if (due && !player.getAIPlayer() && !player.getUserID().equals(GameStatus.MainUserID.get())
                    && !game.getID().equals(player.getCurrentGame())) {
                try {
                    // Set before the request, then cleared on every failure path and after the
                    // follow-up read. PlayTurn holds AIDriver back while it is set, so no AI moves
                    // for a seat that is changing hands.
                    GameStatus.BusySubstituting = true;
                    Base.getWebAPIService().substitution(game.getID(), player.getUserID(), 0).enqueue(new Callback<UserGameInstance>() {
                        @Override
                        public void onResponse(Call<UserGameInstance> call, Response<UserGameInstance> response) {
                            try {
                                if (!response.isSuccessful() || response.body() == null) {
                                    GameStatus.BusySubstituting = false;
                                    return;
                                }
                                // This is the seat number the server gave the replacement.
                                int playerNo = response.body().getPlayerNo();
                                // The game with the new seat, then the AI player for it.
                                Base.getWebAPIService().getLatestGameInstance(game.getID() + ":0", true).enqueue(new GameAnswer("Substitution") {
                                    @Override
                                    public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                                        super.onResponse(call, response);
                                        // Only a seat the server has really made an AI player gets
                                        // an AIPlayer on this device, registered under its seat
                                        // number.
                                        UserGameInstance seat = GameStatus.PlayerDetails(playerNo);
                                        if (seat.getAIPlayer()) {
                                            AIPlayer ai = new AIPlayer(seat);
                                            ai.setAIPlayerDetails(seat);
                                            GameStatus.AIPlayers.put(playerNo, ai);
                                        }
                                        GameStatus.BusySubstituting = false;
                                    }

                                    @Override
                                    public void onFailure(Call<GameInstance> call, Throwable t) {
                                        super.onFailure(call, t);
                                        GameStatus.BusySubstituting = false;
                                    }
                                });
                            } catch (Exception ex) {
                                GameStatus.BusySubstituting = false;
                                ExceptionHelper.LogException(TableActivity.this, ex, "Substitution", "");
                            }
                        }

                        @Override
                        public void onFailure(Call<UserGameInstance> call, Throwable t) {
                            GameStatus.BusySubstituting = false;
                            ExceptionHelper.LogException(TableActivity.this, new Exception(t), "Substitution", "");
                        }
                    });
                } catch (Exception ex) {
                    GameStatus.BusySubstituting = false;
                    ExceptionHelper.LogException(this, ex, "Substitution", "");
                }
                // At most one player is substituted per tick; any others wait for later ticks.
                return;
            }
        }
    }

    /** Reads the game from the server when it has changed. */
    private void ReadGame() {
        try {
            GameInstance game = GameStatus.CurrentGameInstance;
            reading = true;
            // The game's current version number goes with its ID; game 42 at version 17 is asked
            // for as "42:17".
            Base.getWebAPIService().getLatestGameInstance(game.getID() + ":" + game.getVersionNumber()).enqueue(new GameAnswer("Read game"));
        } catch (Exception ex) {
            reading = false;
            ExceptionHelper.LogException(this, ex, "Read game", "");
        }
    }

    /**
     * Online turns have the time limit of their phase; when it runs out the user's move is made
     * for them: the first card passed or played, no block, or a pass.
     */
    private void TimeTurn() {
        int phase = GameStatus.CurrentGameInstance.getGamePhase();
        int turnCode = GameStatus.GetCurrentTurnCode();
        boolean toMove = UserToMove() && !GameStatus.CurrentUserGameInstance.getCursed();
        // Losing the move or any change of turn cancels the timer, so a timer left from an earlier
        // turn cannot fire for a new one.
        if (!toMove || timedTurnCode != turnCode) {
            if (GameStatus.TurnTimer != null) GameStatus.TurnTimer.cancel();
            GameStatus.TurnTimer = null;
            timedTurnCode = -1;
        }
        // Limits are per phase in milliseconds, and zero or less means untimed. A limit of 30000
        // shows 30 seconds at the start and counts down once a second.
        int limit = SettingHelper.CurrentTimeLimits[phase];
        if (!toMove || limit <= 0 || GameStatus.TurnTimer != null) return;
        timedTurnCode = turnCode;
        GameStatus.TurnTimeRemaining.set(limit / 1000);
        GameStatus.TurnTimer = new CountDownTimer(limit, 1000) {
            @Override
            public void onTick(long remaining) {
                GameStatus.TurnTimeRemaining.set((int) (remaining / 1000));
            }

            @Override
            public void onFinish() {
                GameStatus.TurnTimer = null;
                GameStatus.TurnTimeRemaining.set(0);
                // The move is checked again at expiry; a move already made, or a new turn, leaves
                // the timer nothing to do.
                if (!UserToMove() || GameStatus.GetCurrentTurnCode() != turnCode) return;
                // The hand is comma-separated, so a hand of "7,12,3" passes or plays card "7".
                String firstCard = GameStatus.CurrentUserGameInstance.getCardsHeld().split(",")[0];
                if (phase == 1) ActionHelper.PassCard(TableActivity.this, firstCard, null);
                else if (phase == 2) ActionHelper.PlayCard(TableActivity.this, firstCard, null);
                else if (phase == 3) ActionHelper.BlockCard(TableActivity.this, "", null);
                else if (phase == 4) ActionHelper.ActivationPass(TableActivity.this, null);
            }
        }.start();
    }

    private void StartLoop() {
        // These checks stop a second chain of ticks from starting, which would run PlayTurn twice
        // per interval.
        if (!running && !gameOver && !isFinishing()) {
            running = true;
            handler.post(tick);
        }
    }

    /**
     * One look at the game: the table is redrawn, a finished game goes to the victory screen, the
     * recruit phase is timed, and the user or an AI player is given the move.
     */
    private void PlayTurn() {
        try {
            GameInstance game = GameStatus.CurrentGameInstance;
            // With no game, or while the user is leaving, the loop stops quietly.
            if (game == null || GameStatus.LeavingGame) {
                running = false;
                return;
            }
            // A finished game goes straight to the victory screen with no further moves.
            if (GameOver()) return;

            boolean online = Online();
            // ++ticks only advances when no read is out and no move is being sent, so a read never
            // starts while the user's move is on its way. With TICK at 250, reads come at most
            // once a second.
            if (online && !reading && !GameStatus.ProcessingAction.get() && ++ticks % 4 == 0) ReadGame();
            // A player number of 0 means the user's ID no longer holds a seat; the screen closes
            // instead of prompting for a seat that is gone.
            if (online && game.GetPlayerNoByUserID(GameStatus.MainUserID.get()) == 0) {
                // The host gave the user's seat to an AI player.
                GameStatus.MainPlayerSubstituted = true;
                Toast.makeText(this, "An AI player has taken your seat in this game", Toast.LENGTH_LONG).show();
                running = false;
                finish();
                return;
            }
            if (online) TimeTurn();
            if (online && Host()) SubstituteMissingPlayer();

            // recruitRound is set in the same step as the timeout is scheduled, so later ticks of
            // this round schedule nothing. The round is captured so that EndRecruit can ignore a
            // timeout whose round has passed.
            if (game.getGamePhase() == 0 && recruitRound != game.getRoundNumber()) {
                // The recruit phase lasts the first of the active time limits.
                final int round = recruitRound = game.getRoundNumber();
                handler.postDelayed(() -> EndRecruit(round), SettingHelper.CurrentTimeLimits[0]);
            }

            UserGameInstance me = GameStatus.CurrentUserGameInstance;
            // PromptUser itself keeps to one prompt per turn.
            if (UserToMove()) PromptUser();
            // The AI players wait while the user chooses a card to replace a cursed one.
            if (!(game.getGamePhase() == 4 && me.getCursed()) && (!online || Host()) && !GameStatus.BusySubstituting) AIDriver.Move(this);
            RefreshTable();
            // A second check catches a win produced by the moves made in this tick.
            GameOver();
        } catch (Exception ex) {
            // Any error stops the loop, so it is not repeated every tick.
            running = false;
            ExceptionHelper.LogException(this, ex, "Table", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private boolean GameOver() {
        // Any positive winner ID ends the game; gameOver keeps StartLoop from starting again while
        // VictoryActivity opens.
        if (GameStatus.CurrentGameInstance.getWonByUserID() > 0) {
            gameOver = true;
            running = false;
            SoundHelper.StopMusic();
            startActivity(new Intent(this, VictoryActivity.class));
            finish();
            return true;
        }
        return false;
    }

    private void EndRecruit(int round) {
        GameInstance game = GameStatus.CurrentGameInstance;
        // A timeout left from an earlier round, or one that fires after the phase has moved on,
        // does nothing.
        if (gameOver || game == null || game.getGamePhase() != 0 || game.getRoundNumber() != round) return;
        // Online, other devices wait for the host's new round to arrive through ReadGame.
        if (Online() && !Host()) return;
        try {
            AIDriver.NewRound(this);
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "New round", "");
        }
        SoundHelper.PlayShuffleSound(this);
        RefreshTable();
    }

    /**
     * True while the user has a move to make that they have not made: cursed, or on their turn of
     * the pass, block and activate phases, or not yet played in the play phase.
     */
    private boolean UserToMove() {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance me = GameStatus.CurrentUserGameInstance;
        int phase = game.getGamePhase();
        // A curse in the activate phase needs a move whatever the turn or LastTurnCompleted.
        if (phase == 4 && me.getCursed()) return true;
        // If LastTurnCompleted is at or past the current turn code, the user's move for this turn
        // is already made.
        if (phase == 0 || GameStatus.LastTurnCompleted.get() >= GameStatus.GetCurrentTurnCode()) return false;
        return phase == 2 ? me.getLastCardPlayed().equals("") : game.getPlayerTurn().equals(me.getPlayerNo());
    }

    /**
     * Opens the card screen for the user's move, once for each turn unless asked again.
     */
    private void PromptUser() {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance me = GameStatus.CurrentUserGameInstance;
        if (!UserToMove()) return;
        int phase = game.getGamePhase();
        boolean curse = phase == 4 && me.getCursed();
        // Turn code 57 becomes 570 without a curse and 571 with one, so the curse screen still
        // opens after turn 57 was already prompted.
        int turnCode = GameStatus.GetCurrentTurnCode() * 10 + (curse ? 1 : 0);
        // btnMove resets promptedTurnCode to -1 so the screen can open again for the same turn.
        if (promptedTurnCode == turnCode) return;
        promptedTurnCode = turnCode;

        Intent intent = new Intent(this, SingleCardActivity.class);
        String cards;
        String start;
        // For a curse the user chooses from the hand, starting at the card just played;
        // ViewingCurseScreen marks that the curse screen is open.
        if (curse) {
            me.ViewingCurseScreen = true;
            intent.putExtra("CardViewAction", "2");
            cards = me.getCardsHeld();
            start = me.getLastCardPlayed();
        } else if (phase == 3) {
            intent.putExtra("CardViewAction", "3");
            cards = CardHelper.GetCardStringFromList(game.RemainingCardsList());
            start = "";
        } else if (phase == 4) {
            intent.putExtra("CardViewAction", "4");
            cards = start = me.getLastCardPlayed();
            // A Doppelganger is shown as the last card activated this round; if nothing has been
            // activated yet, it stays itself.
            if (cards.equals(Cards.Doppelganger.getID())) {
                String copied = game.LastCardActivatedThisRound();
                if (!copied.equals("")) {
                    cards = start = copied;
                    intent.putExtra("PlayingAsDoppelganger", true);
                }
            } else if (cards.equals(Cards.Revenant.getID()) && game.DeadCardsList().size() > 0) {
                cards = CardHelper.GetCardStringFromList(game.DeadCardsList());
                start = "";
                intent.putExtra("PlayingAsRevenant", true);
            }
        } else {
            // The pass and play phases, 1 and 2, send their phase number as the action and show
            // the hand.
            intent.putExtra("CardViewAction", Integer.toString(phase));
            cards = me.getCardsHeld();
            start = "";
        }
        intent.putExtra("CardViewName", cards);
        intent.putExtra("CardViewStart", start);
        // KeepingGameAlive keeps the loop, and with it the turn timer and the AI players, running
        // behind the card screen.
        GameStatus.MainPlayerActive = true;
        KeepingGameAlive = true;
        startActivity(intent);
    }

    private void ShowInquisitorView() {
        // The field is cleared before parsing, so a bad value is not tried again on every resume.
        // At least four ";" fields are needed, the fourth being the viewed player's user ID.
        String[] parts = GameStatus.NewInquisitorView.split(";");
        GameStatus.NewInquisitorView = "";
        if (parts.length < 4) return;
        int playerNo = GameStatus.CurrentGameInstance.GetPlayerNoByUserID(Integer.parseInt(parts[3]));
        // A user ID that is not in this game opens nothing.
        if (playerNo < 1) return;
        Intent intent = new Intent(this, SingleCardActivity.class);
        intent.putExtra("CardViewAction", "None");
        intent.putExtra("CardViewName", GameStatus.PlayerDetails(playerNo).getCardsHeld());
        KeepingGameAlive = true;
        startActivity(intent);
    }

    private void BuyCard() {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance me = GameStatus.CurrentUserGameInstance;
        Card topCard = CardHelper.PeekTopCard();
        // Nearly the btnBuyCard visibility rule: recruit phase, no buy yet this round, a top card,
        // at least 2 coins, and not hexed against recruiting.
        if (game.getGamePhase() == 0 && cardBoughtRound != game.getRoundNumber() && topCard != null
                && me.getScore() >= 2 && !me.Hexed(Hexes.NoRecruiting)) {
            // Set before the request, so a second tap in the same round buys nothing.
            cardBoughtRound = game.getRoundNumber();
            if (Online()) {
                try {
                    // reading holds ReadGame back until the game with the drawn card comes back.
                    reading = true;
                    Base.getWebAPIService().drawCard(GameStatus.GameInstanceID, me.getUserID(), topCard.ID).enqueue(new GameAnswer("Buy card"));
                } catch (Exception ex) {
                    reading = false;
                    ExceptionHelper.LogException(this, ex, "Buy card", ExceptionHelper.DefaultErrorMessage);
                }
            } else {
                Offline.DrawCard(me.getPlayerNo(), topCard.ID);
            }
            SoundHelper.PlayCoinSound(this);
            RefreshTable();
        }
    }

    /**
     * Redraws the table from GameStatus.
     */
    private void RefreshTable() {
        GameInstance game = GameStatus.CurrentGameInstance;
        UserGameInstance me = GameStatus.CurrentUserGameInstance;
        int phase = game.getGamePhase();

        for (UserGameInstance player : game.getUserGameInstances()) {
            // Players are placed by table position 1 to 6; any other position is skipped instead
            // of indexing outside playerViews.
            int seat = game.GetTablePositionByUserID(player.getUserID());
            if (seat < 1 || seat > playerViews.length) continue;
            PlayerView view = playerViews[seat - 1];
            view.setVisibility(View.VISIBLE);
            view.setUserGameInstance(player);
            view.SetPlayerName(player.getDisplayName());
            view.setAIPlayer(player.getAIPlayer());
            view.SetNoOfCoins(player.getScore());
            view.SetNoOfCards(CardHelper.GetCardsFromString(player.getCardsHeld()).size());
            view.setCardsInHand(player.getCardsHeld());
            view.SetFirstPlayer(player.IsFirstPlayer());
            view.SetSilent(player.getSilenced());
            view.SetSneak(player.getSpyPlayed());
            view.SetBlock(player.getLastCardBlocked());
            view.setCardPlayed(CardShown(player), false, false);
            if (player.getCursed()) view.Cursed();
            Card played = CardHelper.GetCardByID(player.getLastCardPlayed());
            // The ally mark appears only when the player used an ally and their played card is a
            // known card.
            view.SetAllyUsed(player.getAllyUsed() && played != null ? game.allyOf(played) : "", false);
            view.setHexes();
            // This is the same active rule as UserToMove, applied to every player; nobody is
            // active during recruit.
            view.SetActivePlayer(phase == 2 ? player.getLastCardPlayed().equals("")
                    : phase != 0 && game.getPlayerTurn().equals(player.getPlayerNo()));
            // A top-ranked player gets Integer.MAX_VALUE, so it sorts above any point count; null
            // points count as 0.
            view.setRankingPoints(player.getTopRanked() != null && player.getTopRanked() ? Integer.MAX_VALUE
                    : player.getTotalRankingPoints() == null ? 0 : player.getTotalRankingPoints());
            view.SetPlayerActivity(player.getCurrentGame() == null ? 0 : player.getCurrentGame());
        }

        // The hand is rebuilt on every refresh. The card just played gets the selection
        // background, and a tap opens the whole hand at that card.
        layoutHand.removeAllViews();
        final String hand = me.getCardsHeld();
        for (Card card : CardHelper.GetCardsFromString(hand)) {
            ImageView image = CardHelper.GetCardImage(this, card.Name, 2, CharacterStates.None);
            image.setPadding(4, 4, 4, 4);
            if (card.ID.equals(me.getLastCardPlayed())) image.setBackgroundResource(R.drawable.background_card_selection);
            image.setOnClickListener(view -> ShowCards(hand, card.ID));
            layoutHand.addView(image);
        }

        layoutCharacters.removeAllViews();
        for (Card card : game.StartingDeckList()) {
            CharacterStates state = card.CurrentCharacterState();
            ImageView image = CardHelper.GetCardImage(this, card.Name, 1,
                    state == CharacterStates.Dead || state == CharacterStates.Buried ? state : CharacterStates.None);
            // The dead and buried marks are larger than a tiny card, so the size is fixed.
            float density = getResources().getDisplayMetrics().density;
            // At density 2 each character image is 52 by 72 pixels.
            image.setLayoutParams(new LinearLayout.LayoutParams((int) (26 * density), (int) (36 * density)));
            image.setPadding(1, 0, 1, 0);
            image.setOnClickListener(view -> ShowCards(card.ID, card.ID));
            layoutCharacters.addView(image);
        }

        layoutAllies.removeAllViews();
        List<Pair<String, String>> allies = game.Allies();
        if (allies != null) {
            for (Pair<String, String> pair : allies) {
                layoutAllies.addView(CardHelper.GetAlliedTokenImage(this, CardHelper.GetCardByID(pair.first).Name, CardHelper.GetCardByID(pair.second).Name));
            }
        }

        // The investment counter appears only when the Investor is in the starting deck.
        boolean investor = game.StartingDeckList().contains(CardHelper.GetCardByID(Cards.Investor.getID()));
        txtInvestment.setVisibility(investor ? View.VISIBLE : View.GONE);
        txtInvestment.setText(String.format("Investment tokens: %d", game.getInvestmentValue()));
        txtDeck.setText(String.format("Deck: %d", game.CardsInDeckList().size()));
        btnBuyCard.setVisibility(phase == 0 && cardBoughtRound != game.getRoundNumber() && me.getScore() >= 2
                && !me.Hexed(Hexes.NoRecruiting) && game.CardsInDeckList().size() > 0 ? View.VISIBLE : View.GONE);
        btnMove.setVisibility(UserToMove() ? View.VISIBLE : View.GONE);
        // While a move is being sent, or a refusal message is showing, the computed status does
        // not write over it.
        if (GameStatus.ProcessingAction.get()) txtStatus.setText("Sending your move...");
        else if (GameStatus.ProcessingActionMessage.get().equals("")) txtStatus.setText(Status(game, me, phase));

        // Each new event is handled once. A pass activation animates that player's view, a plain
        // card pass plays its sound, and anything else goes to PlayEventSound.
        if (!game.getLastEvent().equals(lastEventSeen)) {
            lastEventSeen = game.getLastEvent();
            // "player;card;action;details"; action 1 is a pass of a card to the next player
            String[] event = lastEventSeen.split(";", -1);
            Events shown = game.EventToDisplay();
            if (shown == Events.PassActivation) {
                UserGameInstance player = GameStatus.PlayerDetails(Integer.parseInt(event[0]));
                // The view index comes from the player's table position, so position 3 uses
                // playerViews[2].
                if (player != null) playerViews[game.GetTablePositionByUserID(player.getUserID()) - 1].ShowPassActivation(false);
            } else if (shown == Events.None && event.length > 2 && event[2].equals("1")) {
                SoundHelper.PlayPassCardSound(this);
            } else {
                PlayEventSound(shown);
            }
        }
    }

    /**
     * A played card is hidden until its player activates it or passes.
     */
    private static String CardShown(UserGameInstance player) {
        // Not played gives "", played then passed gives "pass", played but not activated gives
        // "back", and an activated card gives its ID.
        if (player.getLastCardPlayed().equals("")) return "";
        if (player.getLastCardActivated().equalsIgnoreCase("pass")) return "pass";
        if (player.getLastCardActivated().equals("")) return "back";
        return player.getLastCardPlayed();
    }

    private static String Status(GameInstance game, UserGameInstance me, int phase) {
        String turn;
        if (phase == 0) {
            turn = "buy a card before the next round";
        } else if (phase == 2) {
            turn = me.getLastCardPlayed().equals("") ? "play a card" : "waiting for the others to play";
        } else if (game.getPlayerTurn().equals(me.getPlayerNo())) {
            turn = "your turn";
        } else {
            turn = GameStatus.PlayerDetails(game.getPlayerTurn()).getDisplayName() + "'s turn";
        }
        // In round 3 during the play phase, before the user plays, this reads "Round 3, Play: play
        // a card".
        return String.format("Round %d, %s: %s", game.getRoundNumber(), PHASES[phase], turn);
    }

    private void ShowCards(String cards, String start) {
        // Opens the card screen for viewing only, with KeepingGameAlive so the game goes on behind
        // it.
        Intent intent = new Intent(this, SingleCardActivity.class);
        intent.putExtra("CardViewAction", "None");
        intent.putExtra("CardViewName", cards);
        intent.putExtra("CardViewStart", start);
        KeepingGameAlive = true;
        startActivity(intent);
    }

    private void PlayEventSound(Events event) {
        // Events with no case make no sound; for an assassination, one of two sounds is picked at
        // random.
        switch (event) {
            case SuccessfulAssassination:
                SoundHelper.PlayAssassinationSound(this, new Random().nextBoolean());
                break;
            case GunmanActivation:
                SoundHelper.PlayGunshotSound(this);
                break;
            case SeeressPass:
            case KnightPass:
            case MerchantActivation:
            case GamblerActivation:
                SoundHelper.PlayCoinSound(this);
                break;
            case AnarchistActivation:
            case MadmanActivation:
            case PriestActivation:
                SoundHelper.PlayShuffleSound(this);
                break;
            case ActorActivation:
            case AmbassadorActivation:
            case KnightActivation:
            case NecromancerActivation:
                SoundHelper.PlayPassCardSound(this);
                break;
            default:
                break;
        }
    }
}
