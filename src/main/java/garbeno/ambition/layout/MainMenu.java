/*
 * Sets up the main menu and routes each tap to the matching screen, after checking whether that
 * screen needs online mode or a signed-in user. onCreate prepares shared game state: the purchase
 * state, offline achievements and, if none exists, a default card selection of every released card
 * the user can use. When online, StartOnline loads settings and tries to restore the last sign-in
 * from stored preferences. ShowUser then shows offline mode, the signed-in name or no user. The
 * offline switch writes GameStatus.OfflineMode, and the click checks read that value, so they
 * follow the switch at once.
 */
package garbeno.ambition.layout;

import garbeno.ambition.Base;
import garbeno.ambition.BuildConfig;
import garbeno.ambition.Encryption;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.ServerConnections;
import garbeno.ambition.SettingHelper;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.model.Card;
import garbeno.ambition.model.User;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Each icon opens one of the topics HelpActivity explains; the switches choose
 * offline or online play and mute or unmute the sound.
 */
public class MainMenu extends AppCompatActivity implements View.OnClickListener {

    private TextView txtUser;
    private ImageButton imageMute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_menu);

            txtUser = findViewById(R.id.txtUser);
            imageMute = findViewById(R.id.imageMute);
            // The activity itself handles every icon and dispatches by view ID in onClick.
            imageMute.setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageNewGame)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageJoinGame)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageSignIn)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageFriends)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageCharacters)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageCardSelection)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageLeaderboards)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageAchievements)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageSettings)).setOnClickListener(this);
            ((ImageButton) findViewById(R.id.imageHelp)).setOnClickListener(this);

            Switch switchOffline = findViewById(R.id.switchOffline);
            switchOffline.setChecked(GameStatus.OfflineMode.get());
            // Switching to online starts loading settings and the stored sign-in; the label is
            // updated in both directions.
            switchOffline.setOnCheckedChangeListener((button, offline) -> {
                GameStatus.OfflineMode.set(offline);
                if (!offline) StartOnline();
                ShowUser();
            });

            Base.Purchased = Base.GetPurchaseState(this);
            Offline.LoadAchievements(this);

            // Only an empty selection is filled, so cards chosen earlier are kept when the menu is
            // created again.
            if (GameStatus.SelectedCardIDs.isEmpty()) {
                List<String> cardIDs = new ArrayList<>();
                for (Card card : GameStatus.ReleasedCards()) {
                    // Only released cards the user can use are selected by default;
                    // NoOfSelectedCards is kept equal to the size of the list.
                    if (card.UserHasAccess()) cardIDs.add(card.ID);
                }
                GameStatus.SelectedCardIDs = cardIDs;
                GameStatus.NoOfSelectedCards.set(cardIDs.size());
            }

            // In online mode the sign-in is restored here; in offline mode this waits until the
            // switch is turned off.
            if (!GameStatus.OfflineMode.get()) StartOnline();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up a sign-in made in SignInActivity and the current mute state.
        ShowUser();
        SoundHelper.PlayMenuBackgroundMusic(this);
        imageMute.setImageResource(SoundHelper.IsMuted ? R.drawable.ic_sound_off : R.drawable.ic_sound_on);
    }

    /**
     * Loads the server's settings and, once per process, the sign-in stored in loginPrefs.
     */
    private void StartOnline() {
        SettingHelper.PopulateSettings(this);
        // Skipped when a user is already signed in, so toggling the switch does not sign in again.
        if (GameStatus.MainUserDetails == null) RestoreSignIn();
    }

    private void RestoreSignIn() {
        try {
            SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            // The defaults of 0 and an empty password mean nothing was stored, and either one ends
            // the restore.
            final int userID = loginPrefs.getInt("userID", 0);
            final String password = loginPrefs.getString("password", "");
            if (userID < 1 || password.equals("")) return;
            // The server used at sign-in is restored, falling back to the current one; an unknown
            // name makes valueOf throw, and the catch logs it.
            Base.ActiveServer = ServerConnections.valueOf(loginPrefs.getString("server", Base.ActiveServer.name()));

            Base.getWebAPIService().getUserByIDWithVersion(userID, BuildConfig.VERSION_NAME).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        User user = response.body();
                        // The user is signed in only when the server returns a record whose
                        // decrypted password matches the stored password, also decrypted; any
                        // other answer leaves the user signed out and shows nothing.
                        if (response.isSuccessful() && user != null
                                && Encryption.Decrypt(user.getPassword()).equals(Encryption.Decrypt(password))) {
                            SignInActivity.SignedIn(MainMenu.this, user);
                            // ShowUser runs after SignedIn so the label names the restored user.
                            ShowUser();
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(MainMenu.this, ex, "Restore sign in", "");
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    ExceptionHelper.LogException(MainMenu.this, new Exception(t), "Restore sign in", "");
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Restore sign in", "");
        }
    }

    private void ShowUser() {
        if (GameStatus.OfflineMode.get()) {
            txtUser.setText("Offline mode: playing against the AI");
        } else if (GameStatus.MainUserDetails != null) {
            txtUser.setText(String.format("Signed in as %s", GameStatus.MainUserDetails.getDisplayName()));
        } else {
            txtUser.setText("Not signed in");
        }
    }

    /**
     * Online screens need a signed-in user; offline they are not reachable at all.
     */
    private boolean SignedInOnline() {
        // Offline mode is checked first, so an offline user sees the mode error rather than a
        // sign-in prompt.
        if (GameStatus.OfflineMode.get()) {
            Toast.makeText(this, ExceptionHelper.SoloModeError, Toast.LENGTH_LONG).show();
            return false;
        }
        if (GameStatus.MainUserDetails == null) {
            Toast.makeText(this, "Please sign in first", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean SignedInOrOffline() {
        // Short-circuits, so an offline user passes without any toast; online, a signed-in user is
        // required.
        return GameStatus.OfflineMode.get() || SignedInOnline();
    }

    @Override
    public void onClick(View v) {
        try {
            // Stays null when a check fails, so no screen opens.
            Intent intent = null;
            if (v.getId() == R.id.imageMute) {
                if (SoundHelper.IsMuted) {
                    // Unmuting also starts the menu music again.
                    SoundHelper.Unmute();
                    SoundHelper.PlayMenuBackgroundMusic(this);
                } else {
                    SoundHelper.Mute();
                }
                imageMute.setImageResource(SoundHelper.IsMuted ? R.drawable.ic_sound_off : R.drawable.ic_sound_on);
            } else if (v.getId() == R.id.imageNewGame) {
                if (SignedInOrOffline()) intent = new Intent(this, NewGameActivity.class);
            } else if (v.getId() == R.id.imageJoinGame) {
                // Joining needs online mode and a signed-in user, with no offline alternative.
                if (SignedInOnline()) intent = new Intent(this, JoinGameActivity.class);
            } else if (v.getId() == R.id.imageSignIn) {
                if (GameStatus.OfflineMode.get()) {
                    Toast.makeText(this, "Switch off offline mode to sign in", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, SignInActivity.class);
                }
            } else if (v.getId() == R.id.imageFriends) {
                if (SignedInOnline()) intent = new Intent(this, FriendsActivity.class);
            } else if (v.getId() == R.id.imageCharacters) {
                // Every released card is listed, whether or not the user can use it. The IDs are
                // passed comma-joined with the first as the starting card, so an empty card list
                // throws at get(0) and the catch logs it.
                List<String> cardIDs = new ArrayList<>();
                for (Card card : GameStatus.ReleasedCards()) cardIDs.add(card.ID);
                intent = new Intent(this, SingleCardActivity.class);
                intent.putExtra("CardViewAction", "FAQ");
                intent.putExtra("CardViewName", TextUtils.join(",", cardIDs));
                intent.putExtra("CardViewStart", cardIDs.get(0));
            } else if (v.getId() == R.id.imageCardSelection) {
                if (SignedInOrOffline()) intent = new Intent(this, CardSelectionActivity.class);
            } else if (v.getId() == R.id.imageLeaderboards) {
                // Leaderboards need online mode but not a signed-in user.
                if (GameStatus.OfflineMode.get()) {
                    Toast.makeText(this, ExceptionHelper.SoloModeError, Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(this, StatsActivity.class);
                }
            } else if (v.getId() == R.id.imageAchievements) {
                if (SignedInOrOffline()) intent = new Intent(this, AchievementsActivity.class);
            } else if (v.getId() == R.id.imageSettings) {
                if (SignedInOrOffline()) intent = new Intent(this, DisplayOptionsActivity.class);
            } else if (v.getId() == R.id.imageHelp) {
                // Help opens in every mode.
                intent = new Intent(this, HelpActivity.class);
            }
            if (intent != null) startActivity(intent);
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Main menu click event", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
