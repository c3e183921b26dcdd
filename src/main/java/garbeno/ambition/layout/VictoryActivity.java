/*
 * Shows the end-of-game screen. onCreate plays the game-end sound, picks one of ten victory
 * message templates, then fills a rankings grid and an achievements grid. Offline, the rankings
 * are built locally from the current game's players; online, they are fetched from the web API. In
 * both cases the top player's display name fills the chosen template to form the title.
 * Achievements are fetched only when online, and closing the screen may first ask a user who has
 * purchased but not reviewed for a store review. Errors are logged through ExceptionHelper rather
 * than rethrown.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.adapters.AbbreviatedPlayerAchievementsAdapter;
import garbeno.ambition.adapters.AbbreviatedPlayerRankingsAdapter;
import garbeno.ambition.model.Achievement;
import garbeno.ambition.model.PlayerRanking;
import garbeno.ambition.model.UserGameInstance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static garbeno.ambition.Base.Purchased;
import static garbeno.ambition.Base.Reviewed;
import static garbeno.ambition.ExceptionHelper.DefaultErrorMessage;

public class VictoryActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView gridPlayerRankings;
    private GridView gridAchievements;
    private TextView txtTitle;
    /**
     * Template with one %s slot, picked in onCreate and filled with a player's display name by the
     * rankings loaders.
     */
    private String chosenMessage;

    /**
     * Filled in each onCreate with ten templates, each holding a single %s for the winner's name.
     */
    private List<String> victoryMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_victory);

            gridPlayerRankings = findViewById(R.id.gridPlayerRankings);
            gridAchievements = findViewById(R.id.gridAchievements);
            txtTitle = findViewById(R.id.txtTitle);
            Button btnFullVersion = findViewById(R.id.btnFullVersion);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(this);

            // Hides the status and navigation bars and lays content out behind them; IMMERSIVE
            // keeps them hidden until the user swipes from a screen edge.
            txtTitle.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
            );

            // The end sound plays only when sound is not muted and at least one of the two music
            // volumes is above zero.
            if (!SoundHelper.IsMuted && (SoundHelper.MusicVolume > 0 || SoundHelper.InGameMusicVolume > 0)) {
                // With sound effects on, the music volume is raised to 100 for the end sound.
                // Otherwise it uses the larger music volume: MusicVolume 40 and InGameMusicVolume
                // 70 give 70.
                if (SoundHelper.SoundEffectsVolume > 0) {
                    SoundHelper.SetCurrentMusicVolume(100);
                } else {
                    SoundHelper.SetCurrentMusicVolume(Math.max(SoundHelper.MusicVolume, SoundHelper.InGameMusicVolume));
                }
                // The flag is true when the game's winner ID equals the current user's ID, telling
                // PlayGameEndSound whether this user won.
                SoundHelper.PlayGameEndSound(this, GameStatus.CurrentGameInstance.getWonByUserID().equals(GameStatus.CurrentUserGameInstance.getUserID()));
                // Restores the current music volume to MusicVolume once the end sound has been
                // started.
                SoundHelper.SetCurrentMusicVolume(SoundHelper.MusicVolume);
            }

            victoryMessages.add("And the winner is... %s!");
            victoryMessages.add("%s rules the kingdom!");
            victoryMessages.add("%s goes unchallenged!");
            victoryMessages.add("Complete domination by %s!");
            victoryMessages.add("%s is unstoppable!");
            victoryMessages.add("A lucky victory by %s!");
            victoryMessages.add("No one will dare challenge %s!");
            victoryMessages.add("%s has the money and the power!");
            victoryMessages.add("%s is feared all across the kingdom!");
            victoryMessages.add("All shall bow before %s!");

            // Seeded with the current time; nextInt(size) returns 0 to 9 here, so any of the ten
            // templates can be picked.
            Random random = new Random(System.currentTimeMillis());
            int randomMessageIndex = random.nextInt(victoryMessages.size());
            chosenMessage = victoryMessages.get(randomMessageIndex);

            // Only users who have not purchased see the full-version button, which opens
            // PurchaseScreenActivity.
            if (!Purchased) {
                btnFullVersion.setVisibility(View.VISIBLE);
                btnFullVersion.setOnClickListener(v -> startActivity(new Intent(VictoryActivity.this, PurchaseScreenActivity.class)));
            }

            // Both loaders run after chosenMessage is set, because the rankings path formats the
            // title from it.
            LoadPlayerRankings();
            LoadAchievements();

        } catch (Exception exc) {
            ExceptionHelper.LogException(this, exc, "onCreate", DefaultErrorMessage);
        }
    }

    /**
     * Offline, builds one PlayerRanking per player of the current game. Online, requests rankings
     * for the current game instance ID asynchronously and updates the grid and title in the
     * callback.
     */
    private void LoadPlayerRankings() {
        try {
            if (GameStatus.OfflineMode.get()) {
                List<PlayerRanking> playerRankings = new ArrayList<>();
                // The winner is inserted at the front and every other player appended, so the
                // winner leads before sorting.
                for (UserGameInstance userGameInstance : GameStatus.CurrentGameInstance.getUserGameInstances()) {
                    PlayerRanking playerRanking = new PlayerRanking(
                            userGameInstance.getUserID(),
                            1,
                            userGameInstance.getDisplayName(),
                            userGameInstance.getDisplayName(),
                            userGameInstance.getScore(),
                            9999,
                            0);
                    if (userGameInstance.getUserID().equals(GameStatus.CurrentGameInstance.getWonByUserID())) {
                        playerRankings.add(0, playerRanking);
                    } else {
                        playerRankings.add(playerRanking);
                    }
                }

                // Orders by games completed, highest first. Collections.sort is stable, so tied
                // entries keep their insertion order and the winner stays ahead of anyone with the
                // same count.
                Collections.sort(playerRankings, (o1, o2) -> {
                    if (o1.getGamesCompleted().equals(o2.getGamesCompleted())) {
                        return 0;
                    }
                    return o1.getGamesCompleted() > o2.getGamesCompleted() ? -1 : 1;
                });

                // The first two entries always get positions 1 and 2. From the third on, an entry
                // whose games-completed count equals the previous entry's gets 9999 instead of i +
                // 1, so counts 7, 5, 5, 5 become rankings 1, 2, 9999, 9999.
                Integer previousGamesNumber = 11;
                for (int i = 0; i < playerRankings.size(); i++) {
                    if (i > 1 && playerRankings.get(i).getGamesCompleted().equals(previousGamesNumber)) {
                        playerRankings.get(i).setRanking(9999);
                    } else {
                        playerRankings.get(i).setRanking(i + 1);
                    }
                    previousGamesNumber = playerRankings.get(i).getGamesCompleted();
                }

                // A placeholder with user ID -1 goes in front before the list reaches the adapter,
                // so real players start at index 1.
                playerRankings.add(0, new PlayerRanking(-1, 0, "", "", 0, 0, 0));
                AbbreviatedPlayerRankingsAdapter playerRankingAdapter = new AbbreviatedPlayerRankingsAdapter(
                        this, R.layout.stats_player_ranking_abbreviated, new ArrayList<>(playerRankings));
                gridPlayerRankings.setAdapter(playerRankingAdapter);
                playerRankingAdapter.notifyDataSetChanged();
                // Index 1 is the top player behind the placeholder, and the title is set only when
                // that player's user ID is above 1. With no players, get(1) throws and the outer
                // catch logs it.
                if (playerRankings.get(1).getUserID() > 1) {
                    txtTitle.setText(String.format(chosenMessage, playerRankings.get(1).getDisplayName()));
                }
            } else {
                // Rankings are used in the order the server returns them; this path does not sort
                // them.
                Base.getWebAPIService().getPlayerRankingsByGameInstanceID(GameStatus.CurrentGameInstance.getID()).enqueue(new Callback<List<PlayerRanking>>() {
                    @Override
                    public void onResponse(Call<List<PlayerRanking>> call, Response<List<PlayerRanking>> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                List<PlayerRanking> playerRankings = response.body();
                                if (playerRankings.size() > 0) {
                                    // The title uses the first returned entry, read before the
                                    // placeholder shifts the list.
                                    txtTitle.setText(String.format(chosenMessage, playerRankings.get(0).getDisplayName()));
                                }

                                // Uses the same position rule as the offline path: the first two
                                // entries always get 1 and 2, and later ties with the previous
                                // count get 9999.
                                Integer previousGamesNumber = 11;
                                for (int i = 0; i < playerRankings.size(); i++) {
                                    if (i > 1 && playerRankings.get(i).getGamesCompleted().equals(previousGamesNumber)) {
                                        playerRankings.get(i).setRanking(9999);
                                    } else {
                                        playerRankings.get(i).setRanking(i + 1);
                                    }
                                    previousGamesNumber = playerRankings.get(i).getGamesCompleted();
                                }

                                playerRankings.add(0, new PlayerRanking(-1, 0, "", "", 0, 0, 0));
                                AbbreviatedPlayerRankingsAdapter playerRankingAdapter = new AbbreviatedPlayerRankingsAdapter(
                                        VictoryActivity.this, R.layout.stats_player_ranking_abbreviated, new ArrayList<>(playerRankings));
                                gridPlayerRankings.setAdapter(playerRankingAdapter);
                                playerRankingAdapter.notifyDataSetChanged();
                            } else {
                                // A failed response, or one with an empty body, is logged with the
                                // error body text, or N/A when there is none. Reading that body
                                // can throw, and the catch below handles it.
                                ExceptionHelper.LogException(VictoryActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), "Get player rankings", DefaultErrorMessage);
                            }
                        } catch (Exception exc) {
                            ExceptionHelper.LogException(VictoryActivity.this, exc, "Get player rankings", DefaultErrorMessage);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PlayerRanking>> call, Throwable t) {
                        // A network failure is wrapped and logged; the grid stays empty and the
                        // title is left unchanged.
                        ExceptionHelper.LogException(VictoryActivity.this, new Exception(t), "Get player rankings", DefaultErrorMessage);
                    }
                });
            }

        } catch (Exception exc) {
            ExceptionHelper.LogException(this, exc, "Get player rankings", DefaultErrorMessage);
        }
    }

    /**
     * Online only. Fetches the latest achievements for the main user, sending 0 when MainUserID is
     * null, and makes gridAchievements visible only when at least one achievement comes back.
     * Errors are logged with an empty message.
     */
    private void LoadAchievements() {
        try {
            if (!GameStatus.OfflineMode.get()) {
                Base.getWebAPIService().getLatestAchievementsByUserID(GameStatus.MainUserID == null ? 0 : GameStatus.MainUserID.get()).enqueue(new Callback<List<Achievement>>() {
                    @Override
                    public void onResponse(Call<List<Achievement>> call, Response<List<Achievement>> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                List<Achievement> achievements = response.body();
                                if (achievements.size() > 0) {
                                    AbbreviatedPlayerAchievementsAdapter playerAchievementAdapter = new AbbreviatedPlayerAchievementsAdapter(
                                            VictoryActivity.this, R.layout.stats_player_achievements_abbreviated, new ArrayList<>(achievements));
                                    gridAchievements.setAdapter(playerAchievementAdapter);
                                    playerAchievementAdapter.notifyDataSetChanged();
                                    gridAchievements.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception exc) {
                            ExceptionHelper.LogException(VictoryActivity.this, exc, "Load achievements", "");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Achievement>> call, Throwable t) {
                        ExceptionHelper.LogException(VictoryActivity.this, new Exception(t), "Load achievements", "");
                    }
                });
            }

        } catch (Exception exc) {
            ExceptionHelper.LogException(VictoryActivity.this, exc, "Load achievements", "");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnClose) {
                try {
                    // A user who has purchased but not reviewed gets the store review request
                    // before closing; every other user closes at once.
                    if (Purchased && !Reviewed) {
                        ReviewManager manager = ReviewManagerFactory.create(this);
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        // finish() sits in finally, so the screen closes after the request
                        // completes whether it succeeded, failed or threw. It does not wait for
                        // the launched review flow to end.
                        request.addOnCompleteListener(requestTask -> {
                            try {
                                if (requestTask.isSuccessful()) {
                                    // We can get the ReviewInfo object
                                    ReviewInfo reviewInfo = requestTask.getResult();
                                    // Reviewed is set when the review flow completes, so later
                                    // closes skip the request while the flag stays true.
                                    manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(flowTask -> Reviewed = true);
                                } else {
                                    ExceptionHelper.LogException(this, requestTask.getException(), "User review", "");
                                }
                            } catch (Exception exc) {
                            } finally {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }

                } catch (Exception exc) {
                    ExceptionHelper.LogException(this, exc, "Close victory screen", "");
                }
            }
        } catch (Exception exc) {
            ExceptionHelper.LogException(this, exc, "Click event", DefaultErrorMessage);
        }
    }

    @Override
    protected void onPause() {
        // Music stops whenever this screen leaves the foreground, which includes after finish().
        super.onPause();
        try {
            SoundHelper.StopMusic();

        } catch (Exception exc) {
            ExceptionHelper.LogException(VictoryActivity.this, exc, "onPause", "");
        }
    }
}
