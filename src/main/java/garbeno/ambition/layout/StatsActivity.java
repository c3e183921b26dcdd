/*
 * Shows leaderboards and the signed-in user's own card stats, one page at a time, and the user
 * moves between pages with left and right arrows. onCreate binds the views and calls ChangeDisplay
 * with viewIndex 1. Each arrow click moves viewIndex within 1 to 7 and calls ChangeDisplay again,
 * which calls one loader method per index. Each loader shows the shared spinner, enqueues an
 * asynchronous request through Base.getWebAPIService(), sets the title and footnote, and calls
 * HideAllStats before making its own grid visible. When the response arrives, the callback
 * prepends a header entry, wraps a copy of the list in the matching adapter, attaches it to the
 * grid and hides the spinner, on success and on failure.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.adapters.PlayerActivationsAdapter;
import garbeno.ambition.adapters.PlayerBlocksAdapter;
import garbeno.ambition.adapters.PlayerCardStatsAdapter;
import garbeno.ambition.adapters.PlayerComebackStatsAdapter;
import garbeno.ambition.adapters.PlayerGameStatsAdapter;
import garbeno.ambition.adapters.PlayerRankingsAdapter;
import garbeno.ambition.adapters.PlayerVictoryMarginStatsAdapter;
import garbeno.ambition.model.PlayerActivation;
import garbeno.ambition.model.PlayerBlock;
import garbeno.ambition.model.PlayerCardStat;
import garbeno.ambition.model.PlayerGameScoringStat;
import garbeno.ambition.model.PlayerGameStat;
import garbeno.ambition.model.PlayerRanking;
import garbeno.ambition.model.User;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Player stats and rankings
 * */
public class StatsActivity extends AppCompatActivity implements View.OnClickListener {

    //Stats views
    private GridView gridPlayerBlockStats;
    private GridView gridPlayerActivationStats;
    private GridView gridPlayerGameStats;
    private GridView gridPlayerRankings;
    private GridView gridPlayerVictoryMarginStats;
    private GridView gridPlayerComebackStats;
    private GridView gridPlayerCardStats;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private TextView txtTitle;
    private TextView txtQualification;
    /**
     * Shared by all seven loaders: each one shows it before enqueueing its request, and that
     * request's onResponse finally block or onFailure hides it again.
     */
    private ProgressBar mProgressView;
    /**
     * Current page, kept between 1 and 7 by onClick: 1 rankings, 2 win percentage, 3 activations,
     * 4 blocks, 5 victory margin, 6 comebacks, 7 personal card stats. ChangeDisplay loads nothing
     * for any other value.
     */
    private int viewIndex = 1;

    /**
     * Binds every view field before ChangeDisplay runs, because the loaders and HideAllStats use
     * all seven grids, both text views and the spinner. A failure anywhere in this setup is caught
     * below and logged through ExceptionHelper, and the steps after it are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_stats);

            //Initialize stats views
            gridPlayerBlockStats = findViewById(R.id.gridPlayerBlockStats);
            gridPlayerActivationStats = findViewById(R.id.gridPlayerActivationStats);
            gridPlayerGameStats = findViewById(R.id.gridPlayerGameStats);
            gridPlayerRankings = findViewById(R.id.gridPlayerRankings);
            gridPlayerVictoryMarginStats = findViewById(R.id.gridPlayerVictoryMarginStats);
            gridPlayerComebackStats = findViewById(R.id.gridPlayerComebackStats);
            gridPlayerCardStats = findViewById(R.id.gridPlayerCardStats);

            //Initialize buttons and titles
            ((ImageButton)findViewById(R.id.btnClose)).setOnClickListener(this);
            // The arrows are kept in fields so onClick can make each one visible again when the
            // other is pressed. The close button needs no field, since only its listener and its
            // id are ever used.
            btnLeft = findViewById(R.id.btnLeft);
            btnLeft.setOnClickListener(this);
            btnRight = findViewById(R.id.btnRight);
            btnRight.setOnClickListener(this);
            txtTitle = findViewById(R.id.txtTitle);
            // The title also routes taps to onClick, but onClick acts only on the close, left and
            // right ids, so a title tap just reapplies the immersive flags.
            txtTitle.setOnClickListener(this);
            txtQualification = findViewById(R.id.txtQualification);

            //Initialize progress bar
            mProgressView = findViewById(R.id.progress);

            //Lock to immersive mode
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            // The flags hide the status and navigation bars and lay content out as if the bars
            // were hidden, so the layout doesn't shift when they briefly return. They are set on
            // txtTitle, but the flags apply to the whole window. onClick and ChangeDisplay set the
            // same flags again because non-sticky immersive mode is cleared when the user swipes
            // the bars back in.
            txtTitle.setSystemUiVisibility(uiOptions);

            // Start on the rankings page. ChangeDisplay maps 1 to LoadPlayerRankings and serves
            // every later page change the same way.
            viewIndex = 1;
            ChangeDisplay();
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Shows or hides the progress UI.
     */
    private void showProgress(final boolean show) {
        // The fade lasts the platform's short animation time. Visibility is set before the fade
        // starts, so a shown spinner is on screen while its alpha rises to 1. The end listener
        // sets visibility once more when the fade finishes.
        try {
            //Fade the progress spinner in or out
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Show progress", "");
        }
    }

    /**
     * Sets all seven grids to GONE rather than INVISIBLE, so hidden grids take no layout space. A
     * grid keeps its adapter while hidden, so returning to a page shows the rows from its last
     * successful load until a new response replaces them.
     */
    private void HideAllStats() {
        gridPlayerCardStats.setVisibility(View.GONE);
        gridPlayerGameStats.setVisibility(View.GONE);
        gridPlayerRankings.setVisibility(View.GONE);
        gridPlayerActivationStats.setVisibility(View.GONE);
        gridPlayerBlockStats.setVisibility(View.GONE);
        gridPlayerVictoryMarginStats.setVisibility(View.GONE);
        gridPlayerComebackStats.setVisibility(View.GONE);
    }
    /**
     * Fetches the top blocking players. The request is only enqueued here, and the title, footnote
     * and grid switch below run straight away. The adapter is replaced later, when Retrofit
     * delivers onResponse on the main thread, so until then the grid shows its previous rows, or
     * none on a first visit.
     */
    private void LoadPlayerBlockStats() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopPlayerBlocks().enqueue(new Callback<List<PlayerBlock>>() {
                @Override
                public void onResponse(Call<List<PlayerBlock>> call, Response<List<PlayerBlock>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerBlock> stats = response.body();
                            // Inserts an entry with ID -1 and zeroed fields at index 0, ahead of
                            // the server rows, like the header row on the personal stats page.
                            // This changes the list Retrofit returned, which is then copied into a
                            // new ArrayList for the adapter.
                            stats.add(0, new PlayerBlock(-1,0,"","",0,0,0));

                            //Update adapter
                            PlayerBlocksAdapter statsAdapter = new PlayerBlocksAdapter(StatsActivity.this, R.layout.stats_player_block, new ArrayList<PlayerBlock>(stats));
                            gridPlayerBlockStats.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            // Reached on a non-2xx status, or on a success with no body. The error
                            // body text becomes the logged message, or N/A when there is no error
                            // body. Reading the body can throw IOException, which goes to the
                            // catch below, and the finally hides the spinner on both paths.
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load block stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load block stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                // Runs on network errors or when the response can't be converted. The Throwable is
                // wrapped in an Exception to match the other LogException calls, and the spinner
                // is hidden here because onResponse's finally doesn't cover this path.
                @Override
                public void onFailure(Call<List<PlayerBlock>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load block stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("The Defenders");
            // This footnote only describes the qualification rules; the client applies no filter
            // of its own to the returned rows.
            txtQualification.setText("* Minimum of 100 attempted blocks; Human players or AI level 3");

            //Hide all, then show appropriate stats
            HideAllStats();
            // The grid becomes visible before the response arrives, so the switch is immediate
            // while the data loads in the background.
            gridPlayerBlockStats.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load block stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Same flow as LoadPlayerBlockStats, but with activation records, the stats_player_activate
     * row layout and the activation grid. The tag Load activation stats marks this page's entries
     * in the logs.
     */
    private void LoadPlayerActivationStats() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopPlayerActivations().enqueue(new Callback<List<PlayerActivation>>() {
                @Override
                public void onResponse(Call<List<PlayerActivation>> call, Response<List<PlayerActivation>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerActivation> stats = response.body();
                            // Header entry at index 0, as on the other leaderboards.
                            stats.add(0, new PlayerActivation(-1,0,"","",0,0,0));

                            //Update adapter
                            PlayerActivationsAdapter statsAdapter = new PlayerActivationsAdapter(StatsActivity.this, R.layout.stats_player_activate, new ArrayList<PlayerActivation>(stats));
                            gridPlayerActivationStats.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load activation stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load activation stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<List<PlayerActivation>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load activation stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("The Unstoppables");
            txtQualification.setText("* Minimum of 100 attempted activations; Human players or AI level 3");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerActivationStats.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load activation stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Same flow again for the win percentage leaderboard, using the stats_player_game row layout
     * and the log tag Load win stats.
     */
    private void LoadPlayerGameStats() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopPlayerGameStats().enqueue(new Callback<List<PlayerGameStat>>() {
                @Override
                public void onResponse(Call<List<PlayerGameStat>> call, Response<List<PlayerGameStat>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerGameStat> stats = response.body();
                            stats.add(0, new PlayerGameStat(-1,0,"","",0,0,0));

                            //Update adapter
                            PlayerGameStatsAdapter statsAdapter = new PlayerGameStatsAdapter(StatsActivity.this, R.layout.stats_player_game, new ArrayList<PlayerGameStat>(stats));
                            gridPlayerGameStats.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load win stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load win stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<List<PlayerGameStat>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load win stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("Highest Win Percentage");
            txtQualification.setText("* Minimum of 20 completed games; Human players or AI level 3");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerGameStats.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load win stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Follows the shared loader flow, but onResponse also makes sure the signed-in user appears.
     * If GameStatus.MainUserDetails is set and no returned row has the user's ID, an entry built
     * from the local User is appended after the server rows.
     */
    private void LoadPlayerRankings() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopPlayerAchievementRankings().enqueue(new Callback<List<PlayerRanking>>() {
                @Override
                public void onResponse(Call<List<PlayerRanking>> call, Response<List<PlayerRanking>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerRanking> stats = response.body();

                            // The header goes in before the membership check, so the loop below
                            // also compares against its ID of -1.
                            stats.add(0, new PlayerRanking(-1,0,"","",0,0,0));

                            //Add player (if not already listed)
                            User mainUser = GameStatus.MainUserDetails;
                            // With no user details, the list is shown exactly as the server
                            // returned it, plus the header.
                            if (mainUser != null) {
                                boolean existsInList = false;

                                for (PlayerRanking item : stats) {
                                    // IDs are compared with equals, and the loop stops at the
                                    // first match.
                                    if (item.getUserID().equals(mainUser.getID())) {
                                        //Break early if user exists in list
                                        existsInList = true;
                                        break;
                                    }
                                }

                                if (!existsInList) {
                                    //Calculate achievement percentage
                                    int gameAchievementsCount = Base.GetGameAchievements().size();
                                    // A null achievement list counts as zero achievements instead
                                    // of throwing.
                                    int userAchievementsCount = GameStatus.Achievements == null ? 0 : GameStatus.Achievements.size();

                                    //Add user to end of the list
                                    if (gameAchievementsCount > 0 && userAchievementsCount > 0) {
                                        // Multiplying before dividing keeps integer precision: 7
                                        // of 20 gives 700 / 20 = 35, and 1 of 3 gives 100 / 3 = 33
                                        // after truncation.
                                        int achievementPercentage = userAchievementsCount * 100 / gameAchievementsCount;

                                        // Adding at stats.size() appends, so the user always comes
                                        // after every server row. The ranking points come from the
                                        // local User, not from the server.
                                        stats.add(stats.size(), new PlayerRanking(mainUser.getID(), 0, mainUser.getUsername(), mainUser.getDisplayName(), achievementPercentage, 0, mainUser.getRankingPoints()));
                                    }
                                    else {
                                        stats.add(stats.size(), new PlayerRanking(mainUser.getID(), 0, mainUser.getUsername(), mainUser.getDisplayName(), 0, 0, mainUser.getRankingPoints()));
                                    }
                                }
                            }

                            //Update adapter
                            PlayerRankingsAdapter statsAdapter = new PlayerRankingsAdapter(StatsActivity.this, R.layout.stats_player_ranking, new ArrayList<PlayerRanking>(stats));
                            gridPlayerRankings.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load ranking stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load ranking stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<List<PlayerRanking>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load ranking stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("The Greatest");
            // Unlike the other footnotes, this one explains how ranking points are calculated
            // rather than stating a minimum.
            txtQualification.setText("* Achievements, and games in the last 4 weeks are used to calculate ranking points");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerRankings.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load ranking stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Victory margin leaderboard. PlayerGameScoringStat takes six constructor values, one fewer
     * than the other leaderboard models, so its header entry has one less zero.
     */
    private void LoadPlayerVictoryMarginStats() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopVictoryMarginStats().enqueue(new Callback<List<PlayerGameScoringStat>>() {
                @Override
                public void onResponse(Call<List<PlayerGameScoringStat>> call, Response<List<PlayerGameScoringStat>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerGameScoringStat> stats = response.body();
                            // Header entry at index 0, as on the other leaderboards.
                            stats.add(0, new PlayerGameScoringStat(-1,0,"","",0,0));

                            //Update adapter
                            PlayerVictoryMarginStatsAdapter statsAdapter = new PlayerVictoryMarginStatsAdapter(StatsActivity.this, R.layout.stats_player_game_scoring, new ArrayList<PlayerGameScoringStat>(stats));
                            gridPlayerVictoryMarginStats.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load domination stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load domination stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<List<PlayerGameScoringStat>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load domination stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("Total Domination");
            txtQualification.setText("* Minimum of 3 players; Human players or AI level 3");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerVictoryMarginStats.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load domination stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Comeback leaderboard. It uses the same PlayerGameScoringStat model and
     * stats_player_game_scoring row layout as the victory margin page, but its own endpoint,
     * adapter and grid.
     */
    private void LoadPlayerComebackStats() {
        try {
            //Show progress
            showProgress(true);

            //Load stats
            Base.getWebAPIService().getTopComebackStats().enqueue(new Callback<List<PlayerGameScoringStat>>() {
                @Override
                public void onResponse(Call<List<PlayerGameScoringStat>> call, Response<List<PlayerGameScoringStat>> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            List<PlayerGameScoringStat> stats = response.body();
                            // Header entry at index 0, as on the other leaderboards.
                            stats.add(0, new PlayerGameScoringStat(-1,0,"","",0,0));

                            //Update adapter
                            PlayerComebackStatsAdapter statsAdapter = new PlayerComebackStatsAdapter(StatsActivity.this, R.layout.stats_player_game_scoring, new ArrayList<PlayerGameScoringStat>(stats));
                            gridPlayerComebackStats.setAdapter(statsAdapter);
                            statsAdapter.notifyDataSetChanged();
                        }
                        else {
                            String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                            ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load comeback stats", ExceptionHelper.DefaultErrorMessage);
                        }
                    }
                    catch (Exception ex) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, ex, "Load comeback stats", ExceptionHelper.DefaultErrorMessage);
                    }
                    finally {
                        //Hide progress
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<List<PlayerGameScoringStat>> call, Throwable t) {
                    //Log then handle
                    ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load comeback stats", ExceptionHelper.DefaultErrorMessage);

                    //Hide progress
                    showProgress(false);
                }
            });

            //Initialize titles
            txtTitle.setText("The Comeback Kids");
            txtQualification.setText("* Minimum of 3 players; Human players or AI level 3");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerComebackStats.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load comeback stats", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Unlike the leaderboards, this sets the title and switches the grid before deciding whether
     * to load. It requests data only when GameStatus.MainUserID holds a positive ID. Otherwise it
     * shows a toast, and the grid stays visible with whatever adapter it already had, which is
     * none if this page never loaded.
     */
    private void LoadPlayerCardStats() {
        try {
            //Initialize titles
            txtTitle.setText("Your Stats");
            // Cleared so the previous page's footnote doesn't stay under the personal stats.
            txtQualification.setText("");

            //Hide all, then show appropriate stats
            HideAllStats();
            gridPlayerCardStats.setVisibility(View.VISIBLE);

            // The spinner is shown only on this branch, so the no-login path never needs to hide
            // it.
            if (GameStatus.MainUserID.get() > 0) {
                //Show progress
                showProgress(true);

                // The ID is read again here rather than reused from the check, so the request
                // carries its value at the moment of enqueueing.
                Base.getWebAPIService().getIndividualPlayerCardStats(GameStatus.MainUserID.get()).enqueue(new Callback<List<PlayerCardStat>>() {
                    @Override
                    public void onResponse(Call<List<PlayerCardStat>> call, Response<List<PlayerCardStat>> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                List<PlayerCardStat> stats = response.body();

                                //Insert header row
                                stats.add(0, new PlayerCardStat("-1", 0, 0, 0, 0, 0, 0));

                                //Update adapter
                                PlayerCardStatsAdapter statsAdapter = new PlayerCardStatsAdapter(StatsActivity.this, R.layout.stats_player_game, new ArrayList<PlayerCardStat>(stats));
                                gridPlayerCardStats.setAdapter(statsAdapter);
                                statsAdapter.notifyDataSetChanged();
                            } else {
                                String errorMsg = response.errorBody() == null ? "N/A" : response.errorBody().string();
                                ExceptionHelper.LogException(StatsActivity.this, new Exception(errorMsg), "Load player stats", ExceptionHelper.DefaultErrorMessage);
                            }
                        } catch (Exception ex) {
                            //Log then handle
                            ExceptionHelper.LogException(StatsActivity.this, ex, "Load player stats", ExceptionHelper.DefaultErrorMessage);
                        } finally {
                            //Hide progress
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PlayerCardStat>> call, Throwable t) {
                        //Log then handle
                        ExceptionHelper.LogException(StatsActivity.this, new Exception(t), "Load player stats", ExceptionHelper.DefaultErrorMessage);

                        //Hide progress
                        showProgress(false);
                    }
                });
            }
            else {
                // Toast.LENGTH_LONG keeps the login hint up longer, because the grid below it may
                // be empty.
                Toast.makeText(this, "Please log in to see your personal stats", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Load player stats", ExceptionHelper.DefaultErrorMessage);
        }
    }

    //Close, Left & Right Click
    @Override
    public void onClick(View view) {
        // Sets the immersive flags on every click before handling the button.
        try {
            //Lock to immersive mode
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            txtTitle.setSystemUiVisibility(uiOptions);

            // The view ids are checked in turn; close finishes the activity, and any other id,
            // such as the title's, does nothing further.
            if(view.getId() == R.id.btnClose) {
                finish();
            }
            else if(view.getId() == R.id.btnLeft) {
                //Change view index
                if (viewIndex > 1) {
                    // Stepping down from any page above 1 also makes the right arrow visible. On
                    // page 1, left wraps to 7, so the arrows cycle through all seven pages.
                    viewIndex--;

                    btnRight.setVisibility(View.VISIBLE);
                }
                else {
                    //Loop to end
                    viewIndex = 7;
                }

                // Each press reloads the target page from the server, even one loaded before,
                // because ChangeDisplay always calls a loader.
                ChangeDisplay();
            }
            else if(view.getId() == R.id.btnRight) {
                //Change view index
                if (viewIndex < 7) {
                    // Stepping up from any page below 7 also makes the left arrow visible. On page
                    // 7, right wraps to 1.
                    viewIndex++;

                    btnLeft.setVisibility(View.VISIBLE);
                }
                else {
                    //Loop to beginning
                    viewIndex = 1;
                }

                ChangeDisplay();
            }
        } catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "Click event", ExceptionHelper.DefaultErrorMessage);
        }
    }
    /**
     * Reapplies the immersive flags, then calls the one loader that matches viewIndex from 1 to 7.
     * Any value outside that range leaves the screen unchanged.
     */
    private void ChangeDisplay() {
        //Lock to immersive mode
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        txtTitle.setSystemUiVisibility(uiOptions);

        //Change display
        if (viewIndex == 1) {
            LoadPlayerRankings();
        }
        else if (viewIndex == 2) {
            LoadPlayerGameStats();
        }
        else if (viewIndex == 3) {
            LoadPlayerActivationStats();
        }
        else if (viewIndex == 4) {
            LoadPlayerBlockStats();
        }
        else if (viewIndex == 5) {
            LoadPlayerVictoryMarginStats();
        }
        else if (viewIndex == 6) {
            LoadPlayerComebackStats();
        }
        else if (viewIndex == 7) {
            LoadPlayerCardStats();
        }
    }

    @Override
    protected void onPause() {
        // super.onPause is called before and outside the try, so a SoundHelper failure can't skip
        // it.
        super.onPause();

        // Music stops each time this screen leaves the foreground. A failure is logged with an
        // empty message argument, where the other handlers pass the default error message.
        try {
            //Stop music
            SoundHelper.StopMusic();
        }
        catch (Exception ex) {
            //Log then handle
            ExceptionHelper.LogException(this, ex, "onPause", "");
        }
    }
}
