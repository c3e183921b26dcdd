/*
 * Shows the players waiting in an online game and keeps the list current by polling the server
 * once every POLL milliseconds between onResume and onPause. The poll Runnable calls Reload unless
 * a request is pending. The answers to Reload, AddAIPlayer and Start all go through Answer, which
 * loads the game into GameStatus and then redraws the list, opens the table or closes the lobby.
 * The waiting flag, set by each of these requests and cleared by Answer, stops the poll from
 * sending another Reload while one is pending. Clearing polling ends the loop. Other screens enter
 * a game through OpenGame and OpenTable.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.SettingHelper;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.adapters.GameLobbyAdapter;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.UserGameInstance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The players of an online game before it starts, read from the server every second. The host
 * adds AI players and starts the game, dealing the cards; the others wait for the start or leave.
 */
public class LobbyActivity extends AppCompatActivity {

    /**
     * Poll interval in milliseconds, used both for the first delay in onResume and between later
     * ticks.
     */
    private static final int POLL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListView listPlayers;
    private TextView txtTitle, txtStatus;
    /**
     * True between onResume and onPause; Leave and Answer clear it when the lobby ends, and once
     * it is false the poll stops rescheduling itself.
     */
    private boolean polling = false;
    /**
     * Set before each server request and cleared when its Answer arrives or the request throws;
     * while it is set, poll ticks skip Reload but keep rescheduling.
     */
    private boolean waiting = false;
    /**
     * Player count from the last ShowPlayers, not counting the extra row; 0 means nothing has been
     * shown yet.
     */
    private int playersShown = 0;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Checked on each tick, so Leave or a finished lobby ends the loop even if a tick was
            // already queued.
            if (!polling) return;
            if (!waiting) Reload();
            // Rescheduling happens even while waiting, so polling resumes one interval after the
            // pending answer clears the flag.
            handler.postDelayed(this, POLL);
        }
    };

    /**
     * Opens a game the user is in: its lobby while it waits for players, else the table, where
     * the host's device moves the AI players.
     */
    static void OpenGame(Context context, GameInstance game) {
        // Game state is reset before the new game is loaded into GameStatus.
        GameStatus.ResetGameVariables(true);
        GameStatus.LoadGame(game);
        // A game that still accepts players opens the lobby; any other game opens the table.
        if (game.getCanJoin()) {
            context.startActivity(new Intent(context, LobbyActivity.class));
        } else {
            OpenTable(context);
        }
    }

    private static void OpenTable(Context context) {
        GameInstance game = GameStatus.CurrentGameInstance;
        // The host check compares the user ID that started the game with the signed-in user's ID.
        if (game.getStartedByUserID().equals(GameStatus.MainUserID.get())) NewGameActivity.StartAIPlayers();
        SettingHelper.SetActiveTimeLimits(game);
        context.startActivity(new Intent(context, TableActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lobby);

            listPlayers = findViewById(R.id.listPlayers);
            txtTitle = findViewById(R.id.txtTitle);
            txtStatus = findViewById(R.id.txtStatus);
            Button btnAddAI = findViewById(R.id.btnAddAI);
            Button btnStart = findViewById(R.id.btnStart);
            // Only the host, the user who started the game, sees the buttons to add AI players and
            // to start.
            boolean host = GameStatus.CurrentGameInstance.getStartedByUserID().equals(GameStatus.MainUserID.get());
            btnAddAI.setVisibility(host ? View.VISIBLE : View.GONE);
            btnStart.setVisibility(host ? View.VISIBLE : View.GONE);
            btnAddAI.setOnClickListener(view -> AddAIPlayer());
            btnStart.setOnClickListener(view -> Start());
            findViewById(R.id.btnLeave).setOnClickListener(view -> Leave());

            // This first ShowPlayers runs with playersShown at 0, so it plays no sound.
            ShowPlayers();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        polling = true;
        // The first poll comes one interval after resuming; ShowPlayers in onCreate has already
        // drawn the list.
        handler.postDelayed(poll, POLL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        polling = false;
        // Removing the queued callback stops the loop while the screen is hidden; onResume starts
        // it again.
        handler.removeCallbacks(poll);
    }

    @Override
    public void onBackPressed() {
        // Back goes through Leave, so the server is told the user has left.
        Leave();
    }

    private void ShowPlayers() {
        GameInstance game = GameStatus.CurrentGameInstance;
        ArrayList<UserGameInstance> players = new ArrayList<>(game.getUserGameInstances());
        // The sound plays only when the count grows after a first display: going from 2 to 3
        // players plays it, the first draw from 0 does not, and a drop in players is silent.
        if (players.size() > playersShown && playersShown > 0) SoundHelper.PlayNewPlayerSound(this);
        playersShown = players.size();
        // A placeholder with ID -1 goes first in the adapter's list, after the count is taken, so
        // it never counts as a player.
        players.add(0, new UserGameInstance(-1, 0, 0, "", "", "", "", "", 0, false, false, false, false, false,
                (short) 0, false, "", 0, false, 0, 0, new Date()));
        listPlayers.setAdapter(new GameLobbyAdapter(this, R.layout.stats_game_lobby, players));
        txtTitle.setText(String.format("Game #%d", game.getID()));
        // For example "3 of 5 players" when three have joined a game limited to five.
        txtStatus.setText(String.format("%d of %d players", playersShown, game.getPlayerLimit()));
    }

    /**
     * Reads the game again: new players are shown, and a started game opens the table.
     */
    private void Reload() {
        try {
            GameInstance game = GameStatus.CurrentGameInstance;
            // Set before the request so the next poll tick does not send another Reload while this
            // one is pending.
            waiting = true;
            // The "id:version" key, for example "42:7", carries the version the lobby last loaded.
            Base.getWebAPIService().getLatestGameInstance(game.getID() + ":" + game.getVersionNumber())
                    .enqueue(new Answer("Lobby"));
        } catch (Exception ex) {
            // Clearing the flag when the request cannot be sent lets the next tick try again
            // instead of stalling the poll.
            waiting = false;
            ExceptionHelper.LogException(this, ex, "Lobby", "");
        }
    }

    private void AddAIPlayer() {
        try {
            // Like Reload, this request holds back poll ticks until Answer clears the flag, and
            // Answer handles the reply just as it handles a poll.
            waiting = true;
            // 0 asks the server for an AI player not yet in the game.
            Base.getWebAPIService().insertAIPlayer(GameStatus.GameInstanceID, 0).enqueue(new Answer("Add AI player"));
        } catch (Exception ex) {
            waiting = false;
            ExceptionHelper.LogException(this, ex, "Add AI player", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * The host deals as offline (one card set aside, two to each player, a random first player)
     * and sends the deal to the server.
     */
    private void Start() {
        try {
            GameInstance game = GameStatus.CurrentGameInstance;
            // A game needs at least two players, counting AI players.
            if (game.getUserGameInstances().size() < 2) {
                Toast.makeText(this, "Add an AI player or wait for another player to join", Toast.LENGTH_SHORT).show();
                return;
            }
            // Deal builds the deck into the current game and returns one "p:id,id" hand for each
            // player.
            String[] hands = NewGameActivity.Deal(game.getStartingDeck());
            // The server call takes exactly six hand slots: with fewer players the trailing slots
            // stay null, and more than six hands would make arraycopy throw into the catch below.
            String[] playerCards = new String[6];
            System.arraycopy(hands, 0, playerCards, 0, hands.length);
            waiting = true;
            // getCardsInDeck is read after Deal has stored the remaining deck. The first player is
            // drawn from 1 to the number of hands, so three players give 1, 2 or 3.
            Base.getWebAPIService().startGameInstanceWithCards(game.getID(), game.getStartingDeck(), game.getCardsInDeck(),
                    new Random(System.currentTimeMillis()).nextInt(hands.length) + 1,
                    playerCards[0], playerCards[1], playerCards[2], playerCards[3], playerCards[4], playerCards[5])
                    .enqueue(new Answer("Start game"));
        } catch (Exception ex) {
            waiting = false;
            ExceptionHelper.LogException(this, ex, "Start game", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private void Leave() {
        try {
            // Stops the poll at once so no Reload goes out after leaving.
            polling = false;
            Base.getWebAPIService().leaveGame(GameStatus.MainUserID.get(), GameStatus.GameInstanceID).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    ExceptionHelper.LogException(LobbyActivity.this, new Exception(t), "Leave game", "");
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Leave game", "");
        } finally {
            // This runs in finally, so the flag is set and the screen closes whether or not the
            // leave request could be sent; the server's reply is not awaited.
            GameStatus.LeavingGame = true;
            finish();
        }
    }

    /**
     * The server's answer with the game: the lobby shows it, or the table opens once it has
     * started. A game its host closed ends the lobby.
     */
    private class Answer implements Callback<GameInstance> {
        /**
         * Label passed to ExceptionHelper so a logged error names the request it came from.
         */
        private final String stage;

        Answer(String stage) {
            this.stage = stage;
        }

        @Override
        public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
            // Cleared before anything else, so the poll resumes even when this answer is ignored
            // or fails.
            waiting = false;
            try {
                // An answer that arrives after Leave, or after the table has opened, is dropped.
                if (isFinishing()) return;
                if (!response.isSuccessful()) {
                    ExceptionHelper.LogException(LobbyActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                            stage, ExceptionHelper.DefaultErrorMessage);
                    return;
                }
                GameInstance game = response.body();
                if (game == null) return;
                // The game is stored before branching, so OpenTable and ShowPlayers read the state
                // from this answer.
                GameStatus.LoadGame(game);
                // A game closed to new players with a phase above 0 sends every device in the
                // lobby, host or not, to the table.
                if (!game.getCanJoin() && game.getGamePhase() > 0) {
                    polling = false;
                    OpenTable(LobbyActivity.this);
                    finish();
                } else if (!game.getCanJoin()) {
                    // Reached when joining is closed and the phase is still 0 or less.
                    Toast.makeText(LobbyActivity.this, "The host has closed the game", Toast.LENGTH_LONG).show();
                    polling = false;
                    finish();
                } else {
                    ShowPlayers();
                }
            } catch (Exception ex) {
                ExceptionHelper.LogException(LobbyActivity.this, ex, stage, ExceptionHelper.DefaultErrorMessage);
            }
        }

        @Override
        public void onFailure(Call<GameInstance> call, Throwable t) {
            // A failed request also clears the flag, so the next tick polls again.
            waiting = false;
            ExceptionHelper.LogException(LobbyActivity.this, new Exception(t), stage, ExceptionHelper.DefaultErrorMessage);
        }
    }
}
