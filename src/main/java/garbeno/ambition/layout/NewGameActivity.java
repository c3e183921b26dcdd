/*
 * Builds the new-game form and starts the game it describes, offline at once or online by creating
 * it on the server. onCreate derives the player limit from the selected cards and fills the radio
 * groups with buttons whose tags hold the values; Selected reads a group's value back from the
 * checked button's tag. Deal and StartAIPlayers both work on GameStatus.CurrentGameInstance and
 * are shared with LobbyActivity, which uses them when an online game starts. StartOfflineGame runs
 * each step locally in a fixed order, while CreateOnlineGame sends the choices and leaves the
 * start to the lobby.
 */
package garbeno.ambition.layout;

import garbeno.ambition.AIPlayer;
import garbeno.ambition.Base;
import garbeno.ambition.CardHelper;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.SettingHelper;
import garbeno.ambition.TimeLimits;
import garbeno.ambition.model.GameInstance;
import garbeno.ambition.model.UserGameInstance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The choices for a new game: the AI level and the tutorial, with how many AI opponents offline,
 * or online the most players, the speed and whether only friends may join. The game is dealt from
 * the cards chosen in CardSelectionActivity.
 */
public class NewGameActivity extends AppCompatActivity {

    /**
     * Display names of the AI levels; a level's index is the value sent as the AI level, so Easy
     * is 0 and Expert is 3.
     */
    private static final String[] AI_LEVELS = {"Easy", "Medium", "Hard", "Expert"};

    private RadioGroup radOpponents;
    private RadioGroup radAILevel;
    private RadioGroup radPlayerLimit;
    private RadioGroup radSpeed;
    private CheckBox chkTutorial;
    private CheckBox chkFriendsOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_game);

            radOpponents = findViewById(R.id.radOpponents);
            radAILevel = findViewById(R.id.radAILevel);
            chkTutorial = findViewById(R.id.chkTutorial);
            radPlayerLimit = findViewById(R.id.radPlayerLimit);
            radSpeed = findViewById(R.id.radSpeed);
            chkFriendsOnly = findViewById(R.id.chkFriendsOnly);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> finish());
            findViewById(R.id.btnStart).setOnClickListener(view -> {
                // OfflineMode is read when the button is tapped, and the same Start button serves
                // both modes.
                if (GameStatus.OfflineMode.get()) StartOfflineGame();
                else CreateOnlineGame();
            });

            // The player limit is the one Offline.CreateGameInstance derives from the card count.
            Offline.CreateGameInstance(TextUtils.join(",", GameStatus.SelectedCardIDs), false, 0);
            // The limit is read before the game variables are reset, because the game created just
            // above exists only to compute it.
            int playerLimit = GameStatus.CurrentGameInstance.getPlayerLimit();
            GameStatus.ResetGameVariables(true);

            ((TextView) findViewById(R.id.txtCards)).setText(String.format(
                    "%d cards chosen: up to %d players", GameStatus.NoOfSelectedCards.get(), playerLimit));
            // Opponents run from 1 to one less than the limit, since the user takes a seat: a
            // limit of 4 gives the choices 1, 2 and 3.
            for (int opponents = 1; opponents < playerLimit; opponents++) {
                AddChoice(radOpponents, opponents, Integer.toString(opponents));
            }
            for (int level = 0; level < AI_LEVELS.length; level++) {
                AddChoice(radAILevel, level, AI_LEVELS[level]);
            }
            // Online player limits run from 2 up to the limit, so a limit of 4 gives 2, 3 and 4.
            for (int players = 2; players <= playerLimit; players++) {
                AddChoice(radPlayerLimit, players, Integer.toString(players));
            }
            for (TimeLimits speed : TimeLimits.values()) {
                // Each speed's tag is its ordinal, which is the value sent to the server.
                AddChoice(radSpeed, speed.ordinal(), speed.name());
            }
            // The defaults are the most opponents, Medium, the largest player limit and Cautious
            // speed. If playerLimit is below 2, the opponent and limit groups are empty,
            // getChildAt returns null and the catch logs the exception.
            radOpponents.check(radOpponents.getChildAt(radOpponents.getChildCount() - 1).getId());
            radAILevel.check(radAILevel.getChildAt(1).getId());
            radPlayerLimit.check(radPlayerLimit.getChildAt(radPlayerLimit.getChildCount() - 1).getId());
            radSpeed.check(radSpeed.getChildAt(TimeLimits.Cautious.ordinal()).getId());
            boolean online = !GameStatus.OfflineMode.get();
            // Offline shows only the opponent count; online shows only the online section.
            findViewById(R.id.layoutOpponents).setVisibility(online ? View.GONE : View.VISIBLE);
            findViewById(R.id.layoutOnline).setVisibility(online ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    /**
     * Sets one card aside, deals two cards to each player of the current game as "p:id,id" and
     * leaves the rest in its deck.
     */
    static String[] Deal(String cardIDs) {
        // The deck is stored on the current game first, because the hands below are drawn after
        // it.
        GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.CreateDeck(cardIDs));
        // There is one hand for each player already in the current game, so every player must be
        // added before dealing.
        String[] hands = new String[GameStatus.NumberOfPlayers(false)];
        for (int p = 1; p <= hands.length; p++) {
            // Two draws per hand, in order; with three players the result looks like "1:a,b",
            // "2:c,d", "3:e,f", with card IDs in place of the letters.
            hands[p - 1] = p + ":" + CardHelper.DrawCard().ID + "," + CardHelper.DrawCard().ID;
        }
        return hands;
    }

    /**
     * One AIPlayer for each AI player of the current game, by player number, knowing its hand.
     */
    static void StartAIPlayers() {
        for (UserGameInstance player : GameStatus.CurrentGameInstance.getUserGameInstances()) {
            // Human players get no AIPlayer; each AI player is stored under its player number, and
            // a later entry with the same number replaces an earlier one.
            if (player.getAIPlayer()) {
                AIPlayer ai = new AIPlayer(player);
                ai.setAIPlayerDetails(player);
                GameStatus.AIPlayers.put(player.getPlayerNo(), ai);
            }
        }
    }

    private void AddChoice(RadioGroup group, int value, String text) {
        RadioButton button = new RadioButton(this);
        // A generated ID lets the group's check() and getCheckedRadioButtonId find buttons built
        // in code.
        button.setId(View.generateViewId());
        // The tag holds the value that Selected returns, boxed as an Integer.
        button.setTag(value);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        group.addView(button);
    }

    /**
     * Creates the game on the server with the user as its host, then opens its lobby.
     */
    private void CreateOnlineGame() {
        try {
            // At least 5 cards are required, the same minimum as offline.
            if (GameStatus.NoOfSelectedCards.get() < 5) {
                Toast.makeText(this, "Choose at least 5 cards for a game", Toast.LENGTH_LONG).show();
                return;
            }
            // A new random UUID is sent with each creation; the AI level, speed and player limit
            // are the tags of the checked buttons.
            Base.getWebAPIService().createGameInstance(1, GameStatus.MainUserID.get(), "", UUID.randomUUID(),
                    TextUtils.join(",", GameStatus.SelectedCardIDs), chkTutorial.isChecked(), Selected(radAILevel),
                    chkFriendsOnly.isChecked(), Selected(radSpeed), Selected(radPlayerLimit)).enqueue(new Callback<GameInstance>() {
                @Override
                public void onResponse(Call<GameInstance> call, Response<GameInstance> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // OpenGame loads the reply into GameStatus and opens the lobby or the
                            // table, and then this form closes.
                            LobbyActivity.OpenGame(NewGameActivity.this, response.body());
                            finish();
                        } else {
                            ExceptionHelper.LogException(NewGameActivity.this, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()),
                                    "Create game", ExceptionHelper.DefaultErrorMessage);
                        }
                    } catch (Exception ex) {
                        ExceptionHelper.LogException(NewGameActivity.this, ex, "Create game", ExceptionHelper.DefaultErrorMessage);
                    }
                }

                @Override
                public void onFailure(Call<GameInstance> call, Throwable t) {
                    ExceptionHelper.LogException(NewGameActivity.this, new Exception(t), "Create game", ExceptionHelper.DefaultErrorMessage);
                }
            });
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "Create game", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private int Selected(RadioGroup group) {
        // Reads the checked button's tag. With nothing checked the ID is -1, findViewById returns
        // null and the call throws, which the caller's catch logs.
        return (int) findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    /**
     * Deals a new offline game: the user is player 1, each AI player gets an AIPlayer, one card is
     * set aside, two cards are dealt to each player and a random player goes first.
     */
    private void StartOfflineGame() {
        try {
            if (GameStatus.NoOfSelectedCards.get() < 5) {
                Toast.makeText(this, "Choose at least 5 cards for a game", Toast.LENGTH_LONG).show();
                return;
            }
            String cardIDs = TextUtils.join(",", GameStatus.SelectedCardIDs);
            int opponents = Selected(radOpponents);

            // The game variables are reset before CreateGameInstance, so the new game starts from
            // reset state.
            GameStatus.ResetGameVariables(true);
            Offline.CreateGameInstance(cardIDs, chkTutorial.isChecked(), Selected(radAILevel));
            // AI players are inserted before Deal, which deals one hand to each player already in
            // the game.
            for (int i = 0; i < opponents; i++) {
                Offline.InsertAIPlayer();
            }
            String[] hands = Deal(cardIDs);
            // The deck left after dealing is passed along with a first player from 1 to the number
            // of hands, so three opponents give 1 to 4.
            Offline.StartGameInstanceWithCards(GameStatus.CurrentGameInstance.getCardsInDeck(),
                    new Random(System.currentTimeMillis()).nextInt(hands.length) + 1, hands);
            // StartAIPlayers runs after the game has been started with its hands.
            StartAIPlayers();
            SettingHelper.SetActiveTimeLimits(GameStatus.CurrentGameInstance);

            startActivity(new Intent(this, TableActivity.class));
            // Finishing takes this form off the back stack, so Back from the table skips it.
            finish();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "New game", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
