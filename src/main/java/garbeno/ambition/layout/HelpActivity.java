/*
 * Shows a help screen where tapping one of ten menu icons reveals that icon's description text and
 * dims the rest. Each icon and text pair is looked up once in onCreate, and the activity itself is
 * the click listener for every icon and for the title. onClick works as a toggle: it always calls
 * DeselectAllMainMenuIcons, which sets every icon to 0.3 alpha and hides every text. Then, unless
 * the tapped item's text was already showing, it raises that one icon to full opacity and shows
 * its text. As a result, at most one description is visible at a time.
 */
package garbeno.ambition.layout;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds one ImageButton and one TextView field per help topic, plus the title, which also carries
 * the system UI flags.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtTitle;
    private TextView textNewGame, textJoinGame, textSignIn, textFriends, textCharacters, textRules, textLeaderboards, textAchievements, textSettings, textAbout;
    private ImageButton btnNewGame, btnJoinGame, btnSignIn, btnFriends, btnCharacters, btnRules, btnLeaderboards, btnAchievements, btnSettings, btnAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        txtTitle = findViewById(R.id.txtTitle);
        // The title shares the activity's click handler. No branch in onClick matches its id, so
        // tapping it only reapplies the fullscreen flags.
        txtTitle.setOnClickListener(this);

        ImageButton btnClose = findViewById(R.id.btnClose);
        // Closing just finishes the activity; nothing on this screen is saved.
        btnClose.setOnClickListener(v -> finish());

        // Each image button is paired with a text view. Each pair must also appear in a branch of
        // onClick and in DeselectAllMainMenuIcons for the toggle to work.
        btnNewGame = findViewById(R.id.imageNewGame);
        btnNewGame.setOnClickListener(this);
        textNewGame = findViewById(R.id.textNewGame);

        btnJoinGame = findViewById(R.id.imageJoinGame);
        btnJoinGame.setOnClickListener(this);
        textJoinGame = findViewById(R.id.textJoinGame);

        btnSignIn = findViewById(R.id.imageSignIn);
        btnSignIn.setOnClickListener(this);
        textSignIn = findViewById(R.id.textSignIn);

        btnFriends = findViewById(R.id.imageFriends);
        btnFriends.setOnClickListener(this);
        textFriends = findViewById(R.id.textFriends);

        btnCharacters = findViewById(R.id.imageCharacters);
        btnCharacters.setOnClickListener(this);
        textCharacters = findViewById(R.id.textCharacters);

        btnRules = findViewById(R.id.imageRules);
        btnRules.setOnClickListener(this);
        textRules = findViewById(R.id.textRules);

        btnLeaderboards = findViewById(R.id.imageLeaderboards);
        btnLeaderboards.setOnClickListener(this);
        textLeaderboards = findViewById(R.id.textLeaderboards);

        btnAchievements = findViewById(R.id.imageAchievements);
        btnAchievements.setOnClickListener(this);
        textAchievements = findViewById(R.id.textAchievements);

        btnSettings = findViewById(R.id.imageSettings);
        btnSettings.setOnClickListener(this);
        textSettings = findViewById(R.id.textSettings);

        btnAbout = findViewById(R.id.imageAbout);
        btnAbout.setOnClickListener(this);
        textAbout = findViewById(R.id.textAbout);

        // Immersive fullscreen with hidden navigation
        txtTitle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        try {
            // Immersive mode without the sticky flag ends when the user swipes the system bars in,
            // so each tap restores the fullscreen state.
            txtTitle.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            // Each branch toggles. If textNewGame is already visible, a tap only dims everything;
            // otherwise everything is dimmed, then New game is raised to alpha 1.0 and its text is
            // shown. For example, tapping Rules twice shows and then hides its text, while tapping
            // Friends with Rules open switches straight to Friends.
            if (v.getId() == R.id.imageNewGame) {
                if (textNewGame.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnNewGame.setAlpha(1.0f);
                    textNewGame.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageJoinGame) {
                if (textJoinGame.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnJoinGame.setAlpha(1.0f);
                    textJoinGame.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageSignIn) {
                if (textSignIn.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnSignIn.setAlpha(1.0f);
                    textSignIn.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageFriends) {
                if (textFriends.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnFriends.setAlpha(1.0f);
                    textFriends.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageCharacters) {
                if (textCharacters.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnCharacters.setAlpha(1.0f);
                    textCharacters.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageRules) {
                if (textRules.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnRules.setAlpha(1.0f);
                    textRules.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageLeaderboards) {
                if (textLeaderboards.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnLeaderboards.setAlpha(1.0f);
                    textLeaderboards.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageAchievements) {
                if (textAchievements.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnAchievements.setAlpha(1.0f);
                    textAchievements.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageSettings) {
                if (textSettings.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnSettings.setAlpha(1.0f);
                    textSettings.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imageAbout) {
                if (textAbout.getVisibility() == View.VISIBLE) {
                    DeselectAllMainMenuIcons();
                } else {
                    DeselectAllMainMenuIcons();
                    btnAbout.setAlpha(1.0f);
                    textAbout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Failures are logged with an empty user message, and the screen stays open.
            ExceptionHelper.LogException(this, ex, "Help screen click event", "");
        }
    }

    /**
     * Resets all ten pairs to the unselected look: icon alpha 0.3 and text GONE, so hidden
     * descriptions take no layout space. A help item missing here would stay shown after another
     * is chosen, because the branches rely on this reset to hide the previous one.
     */
    private void DeselectAllMainMenuIcons() {
        btnNewGame.setAlpha(0.3f);
        textNewGame.setVisibility(View.GONE);
        btnJoinGame.setAlpha(0.3f);
        textJoinGame.setVisibility(View.GONE);
        btnSignIn.setAlpha(0.3f);
        textSignIn.setVisibility(View.GONE);
        btnFriends.setAlpha(0.3f);
        textFriends.setVisibility(View.GONE);
        btnCharacters.setAlpha(0.3f);
        textCharacters.setVisibility(View.GONE);
        btnRules.setAlpha(0.3f);
        textRules.setVisibility(View.GONE);
        btnLeaderboards.setAlpha(0.3f);
        textLeaderboards.setVisibility(View.GONE);
        btnAchievements.setAlpha(0.3f);
        textAchievements.setVisibility(View.GONE);
        btnSettings.setAlpha(0.3f);
        textSettings.setVisibility(View.GONE);
        btnAbout.setAlpha(0.3f);
        textAbout.setVisibility(View.GONE);
    }
}
