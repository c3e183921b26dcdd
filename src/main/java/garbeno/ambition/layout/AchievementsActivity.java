/*
 * Shows the player's achievements in a grid, in fullscreen. Offline, the list and per-mode
 * win/loss counts come from local storage and are shown at once. Online, the list is fetched by
 * user ID through the web API, and the adapter is set in the callback. A progress spinner covers
 * loading and is hidden on every outcome. Close and purchase clicks share one handler.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.OfflineGameStats;
import garbeno.ambition.R;
import garbeno.ambition.adapters.PlayerAchievementsAdapter;
import garbeno.ambition.model.Achievement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AchievementsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtTitle;
    private ProgressBar mProgressView;
    private GridView gridAchievements;


    /**
     * Every step runs inside one try, so a failure partway through is logged and the later steps,
     * such as loading achievements, are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_achievements);

            txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setOnClickListener(fullscreenListener);

            gridAchievements = findViewById(R.id.gridAchievements);

            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(this);

            mProgressView = findViewById(R.id.progress);

            TextView txtQualification = findViewById(R.id.txtQualification);

            Button btnFullVersion = findViewById(R.id.btnFullVersion);

            // These flags request fullscreen with hidden system bars for the window. Any attached
            // view can carry them.
            btnClose.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            if (GameStatus.OfflineMode.get()) {
                txtQualification.setText("Achievements that are grayed out are not available in Offline Mode");

                RelativeLayout layoutWinLoss = findViewById(R.id.layoutWinLoss);
                layoutWinLoss.setVisibility(View.VISIBLE);

                // Offline stats are filled in before the achievements load.
                LoadOfflineStats();
            }

            // The purchase button only gets a listener when the app is not purchased, so onClick
            // only sees btnFullVersion in that case.
            if (!Base.Purchased) {
                btnFullVersion.setVisibility(View.VISIBLE);
                btnFullVersion.setOnClickListener(this);
            }

            LoadAchievements();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Fades the spinner in or out over the platform's short animation time.
     */
    private void showProgress(final boolean show) {
        try {
            // Fade the progress spinner in or out
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end listener sets the same visibility again once the alpha animation
                    // finishes.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Show progress", "");
        }
    }

    private void LoadOfflineStats() {
        try {
            OfflineGameStats stats = Offline.GetOfflineGameStats(this);

            TextView txtWinLoss0 = findViewById(R.id.txtWinLoss0);
            // Each of the four rows shows wins, then losses, where losses are played minus won; 7
            // played and 4 won shows "4 - 3".
            txtWinLoss0.setText(String.format("%d - %d", stats.GamesWon0, (stats.GamesPlayed0 - stats.GamesWon0)));

            TextView txtWinLoss1 = findViewById(R.id.txtWinLoss1);
            txtWinLoss1.setText(String.format("%d - %d", stats.GamesWon1, (stats.GamesPlayed1 - stats.GamesWon1)));

            TextView txtWinLoss2 = findViewById(R.id.txtWinLoss2);
            txtWinLoss2.setText(String.format("%d - %d", stats.GamesWon2, (stats.GamesPlayed2 - stats.GamesWon2)));

            TextView txtWinLoss3 = findViewById(R.id.txtWinLoss3);
            txtWinLoss3.setText(String.format("%d - %d", stats.GamesWon3, (stats.GamesPlayed3 - stats.GamesWon3)));

        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Load offline win loss stats", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * The offline path fills the grid and hides the spinner synchronously. The online path only
     * queues a request and leaves both steps to the callback.
     */
    private void LoadAchievements() {
        try {
            showProgress(true);

            if (GameStatus.OfflineMode.get()) {
                List<Achievement> achievements = Offline.GetPlayerAchievements(this);

                // A placeholder entry with ID -1 and empty strings goes first, so every real
                // achievement moves one position along. If the returned list rejects add, the
                // outer catch logs the error and hides the spinner.
                achievements.add(0, new Achievement(-1, "", "", false, 0));

                PlayerAchievementsAdapter achievementsAdapter = new PlayerAchievementsAdapter(this,
                        R.layout.stats_player_achievements,
                        new ArrayList<>(achievements));

                gridAchievements.setAdapter(achievementsAdapter);

                // The adapter is given a copy of the list, not the list itself.
                achievementsAdapter.notifyDataSetChanged();

                showProgress(false);
            } else {
                // A null MainUserID asks for user 0.
                Call<List<Achievement>> request = Base.getWebAPIService().getAchievementsByUserID(
                        GameStatus.MainUserID == null ? 0 : GameStatus.MainUserID.get());

                request.enqueue(new Callback<List<Achievement>>() {
                    @Override
                    public void onResponse(Call<List<Achievement>> call, Response<List<Achievement>> response) {
                        try {
                            if (response.isSuccessful()) {
                                List<Achievement> achievements = response.body();

                                // A successful but empty body leaves the grid without an adapter
                                // and logs nothing.
                                if (achievements != null) {
                                    achievements.add(0, new Achievement(-1, "", "", false, 0));

                                    PlayerAchievementsAdapter achievementsAdapter = new PlayerAchievementsAdapter(AchievementsActivity.this,
                                            R.layout.stats_player_achievements,
                                            new ArrayList<>(achievements));

                                    gridAchievements.setAdapter(achievementsAdapter);

                                    achievementsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failed response is logged with the text of its error body, or
                                // N/A when there is none.
                                ExceptionHelper.LogException(AchievementsActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                                        "Load achievements", ExceptionHelper.DefaultErrorMessage);
                            }
                        } catch (Exception ex) {
                            ExceptionHelper.LogException(AchievementsActivity.this, ex,
                                    "Load achievements", ExceptionHelper.DefaultErrorMessage);
                        } finally {
                            // finally hides the spinner on every path through onResponse,
                            // including when reading the error body throws.
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Achievement>> call, Throwable t) {
                        // Transport failures are wrapped and logged, and then the spinner is
                        // hidden.
                        ExceptionHelper.LogException(AchievementsActivity.this, new Exception(t),
                                "Load achievements", ExceptionHelper.DefaultErrorMessage);

                        showProgress(false);
                    }
                });
            }

            // The grid is made visible right after the request is queued, so online it stays empty
            // until the callback sets the adapter.
            gridAchievements.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Load achievements", ExceptionHelper.DefaultErrorMessage);

            showProgress(false);
        }
    }

    /**
     * Tapping the title reapplies the fullscreen flags, which hides the system bars again after
     * the user has revealed them.
     */
    View.OnClickListener fullscreenListener = v -> {
        txtTitle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    };

    /**
     * Close and purchase both register this activity, so the handler tells them apart by view ID.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnClose) {
                finish();
            } else if (v.getId() == R.id.btnFullVersion) {
                Intent intentPurchase = new Intent(this, PurchaseScreenActivity.class);
                startActivity(intentPurchase);
            }
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Click event", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
