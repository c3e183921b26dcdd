package garbeno.ambition.layout;

import garbeno.ambition.AIPlayer;
import garbeno.ambition.CardHelper;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.SettingHelper;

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

/**
 * The choices for a new game against AI players: how many opponents, the AI level and the
 * tutorial. The game is dealt from the cards chosen in CardSelectionActivity.
 */
public class NewGameActivity extends AppCompatActivity {

    private static final String[] AI_LEVELS = {"Easy", "Medium", "Hard", "Expert"};

    private RadioGroup radOpponents;
    private RadioGroup radAILevel;
    private CheckBox chkTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_game);

            radOpponents = findViewById(R.id.radOpponents);
            radAILevel = findViewById(R.id.radAILevel);
            chkTutorial = findViewById(R.id.chkTutorial);
            ImageButton btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> finish());
            findViewById(R.id.btnStart).setOnClickListener(view -> StartOfflineGame());

            // The player limit is the one Offline.CreateGameInstance derives from the card count.
            Offline.CreateGameInstance(TextUtils.join(",", GameStatus.SelectedCardIDs), false, 0);
            int playerLimit = GameStatus.CurrentGameInstance.getPlayerLimit();
            GameStatus.ResetGameVariables(true);

            ((TextView) findViewById(R.id.txtCards)).setText(String.format(
                    "%d cards chosen: up to %d players", GameStatus.NoOfSelectedCards.get(), playerLimit));
            for (int opponents = 1; opponents < playerLimit; opponents++) {
                AddChoice(radOpponents, opponents, Integer.toString(opponents));
            }
            for (int level = 0; level < AI_LEVELS.length; level++) {
                AddChoice(radAILevel, level, AI_LEVELS[level]);
            }
            radOpponents.check(radOpponents.getChildAt(radOpponents.getChildCount() - 1).getId());
            radAILevel.check(radAILevel.getChildAt(1).getId());
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "onCreate", ExceptionHelper.DefaultErrorMessage);
        }
    }

    private void AddChoice(RadioGroup group, int value, String text) {
        RadioButton button = new RadioButton(this);
        button.setId(View.generateViewId());
        button.setTag(value);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        group.addView(button);
    }

    private int Selected(RadioGroup group) {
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

            GameStatus.ResetGameVariables(true);
            Offline.CreateGameInstance(cardIDs, chkTutorial.isChecked(), Selected(radAILevel));
            for (int i = 0; i < opponents; i++) {
                Offline.InsertAIPlayer();
                int playerNo = GameStatus.NumberOfPlayers(false);
                GameStatus.AIPlayers.put(playerNo, new AIPlayer(GameStatus.PlayerDetails(playerNo)));
            }

            GameStatus.CurrentGameInstance.setCardsInDeck(CardHelper.CreateDeck(cardIDs));
            int players = GameStatus.NumberOfPlayers(false);
            String[] hands = new String[players];
            for (int p = 1; p <= players; p++) {
                hands[p - 1] = p + ":" + CardHelper.DrawCard().ID + "," + CardHelper.DrawCard().ID;
            }
            Offline.StartGameInstanceWithCards(GameStatus.CurrentGameInstance.getCardsInDeck(),
                    new Random(System.currentTimeMillis()).nextInt(players) + 1, hands);
            for (Integer playerNo : GameStatus.AIPlayers.keySet()) {
                GameStatus.AIPlayers.get(playerNo).setAIPlayerDetails(GameStatus.PlayerDetails(playerNo));
            }
            SettingHelper.SetActiveTimeLimits(GameStatus.CurrentGameInstance);

            startActivity(new Intent(this, TableActivity.class));
            finish();
        } catch (Exception ex) {
            ExceptionHelper.LogException(this, ex, "New game", ExceptionHelper.DefaultErrorMessage);
        }
    }
}
