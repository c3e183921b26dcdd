/*
 * Lists the online games the signed-in user can join or is already in, fetching them from the
 * server each time the screen resumes, and turns a tap into either resuming or joining a game.
 * LoadGames fills the list through GameInfoAdapter. Join sends the matching request and, when the
 * reply holds a game, passes it to LobbyActivity.OpenGame, which chooses the lobby or the table.
 * Failures are logged through ExceptionHelper, and a failed join reloads the list so it shows the
 * server's current state.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.adapters.GameInfoAdapter;
import garbeno.ambition.model.GameInfo;
import garbeno.ambition.model.GameInstance;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The online games the user may join, and those they are already in. Tapping an open game joins
 * it; tapping a game the user is in resumes it.
 */
public class JoinGameActivity extends AppCompatActivity {

    private ListView listGames;
    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_join_game);

            listGames = findViewById(R.id.listGames);
            txtStatus = findViewById(R.id.txtStatus);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> finish());
            // Each row's item is the GameInfo at that position, including the row with ID -1 that
            // LoadGames puts first; Join ignores that row.
            listGames.setOnItemClickListener((parent, view, position, id) -> Join((GameInfo) parent.getItemAtPosition(position)));
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, refreshes the list after the user comes
        // back from a lobby or table.
        LoadGames();
    }

    private void LoadGames() {
        try {
            Base.getWebAPIService().getAvailableGameInfo(GameStatus.MainUserID.get()).enqueue(new Callback<List<GameInfo>>() {
                @Override
                public void onResponse(Call<List<GameInfo>> call, Response<List<GameInfo>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<GameInfo> games = response.body();
                            // The message is chosen before the extra row is added, so it reflects
                            // only the server's games: an empty reply shows the no-games text yet
                            // still gets a one-row list.
                            txtStatus.setText(games.isEmpty() ? "No games to join at the moment" : "Tap a game to join it");
                            // A GameInfo with ID -1 goes first in the list; Join returns at once
                            // for it, so tapping it does nothing.
                            games.add(0, new GameInfo(-1, 0, "", new Date(), false, 0, false, 0, 0, false, 0));
                            // The adapter gets its own ArrayList copy of the list built here.
                            listGames.setAdapter(new GameInfoAdapter(JoinGameActivity.this, R.layout.game_info, new ArrayList<>(games)));
                        } else {
                            ExceptionHelper.LogException(JoinGameActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                                    "Load games", ExceptionHelper.DefaultErrorMessage);
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(JoinGameActivity.this, ex, "Load games", ExceptionHelper.DefaultErrorMessage);
                    }
                }

                @Override
                public void onFailure(Call<List<GameInfo>> call, Throwable t) {
                    ExceptionHelper.LogException(JoinGameActivity.this, new Exception(t), "Load games", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Load games", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private void Join(GameInfo info) {
        try {
            // Guards the ID -1 row that LoadGames adds at the top.
            if (info.getID().equals(-1)) return;
            Call<GameInstance> request;
            // Joined is checked before CanJoin, so a game the user is already in resumes even when
            // it no longer accepts players.
            if (info.getJoined()) {
                // The key has the form "id:version", as in LobbyActivity.Reload; here the version
                // is 0, so game 42 gives "42:0".
                request = Base.getWebAPIService().getLatestGameInstance(info.getID() + ":0", true);
            } else if (info.getCanJoin()) {
                request = Base.getWebAPIService().insertUserGameInstance(GameStatus.MainUserID.get(), info.getID());
            } else {
                Toast.makeText(this, "This game can no longer be joined", Toast.LENGTH_SHORT).show();
                return;
            }
            request.enqueue(new Callback<GameInstance>() {
                @Override
                public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            LobbyActivity.OpenGame(JoinGameActivity.this, response.body());
                            // Finishing here keeps this list off the back stack once a lobby or
                            // table has opened.
                            finish();
                        } else {
                            ExceptionHelper.LogException(JoinGameActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                                    "Join game", ExceptionHelper.DefaultErrorMessage);
                            // A rejected join reloads the list, so a game that filled up or
                            // started in the meantime shows its new state.
                            LoadGames();
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(JoinGameActivity.this, ex, "Join game", ExceptionHelper.DefaultErrorMessage);
                    }
                }

                @Override
                public void onFailure(Call<GameInstance> call, Throwable t) {
                    ExceptionHelper.LogException(JoinGameActivity.this, new Exception(t), "Join game", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Join game", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
