package garbeno.ambition.layout;

import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.GameStatus;
import garbeno.ambition.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Test support: plays the user's side of a game at the table, as a user taps. Every card screen
 * the table opens for a move is answered by the user strategy; the clock runs in steps, so the
 * table's loop, the AI players' waits and the recruit phase go on as on a device.
 */
public class TablePlayer {

    /** The user's answer to a card screen the table opened for a move. */
    public interface Strategy {
        void move(SingleCardActivity screen, String action);
    }

    /** Passes, plays and blocks the first card it may, and never activates. */
    public static final Strategy ALWAYS_PASS = (screen, action) -> {
        View button = screen.findViewById(action.equals("4") ? R.id.btnPass : R.id.btnAction);
        for (int i = 0; i < 40 && !button.isEnabled(); i++) screen.findViewById(R.id.btnRight).performClick();
        button.performClick();
    };

    public final TableActivity table;
    public Intent victory;
    public int userMoves;
    /** A strategy sets this to end play before the game does. */
    public boolean stopped;

    public TablePlayer(Intent tableIntent) {
        table = Robolectric.buildActivity(TableActivity.class, tableIntent).setup().get();
    }

    /** Runs the game for at most the given time on the game's clock, or until the victory screen opens. */
    public TablePlayer play(Strategy strategy, Duration limit) {
        for (long ms = 0; ms < limit.toMillis() && victory == null && !stopped; ms += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // online, the server's answers need real time to arrive
            if (!GameStatus.OfflineMode.get()) sleep(20);
            Intent started;
            while (!stopped && (started = shadowOf(table).getNextStartedActivity()) != null) {
                String screen = started.getComponent().getClassName();
                if (screen.equals(VictoryActivity.class.getName())) {
                    victory = started;
                } else if (screen.equals(SingleCardActivity.class.getName())) {
                    String action = started.getStringExtra("CardViewAction");
                    SingleCardActivity card = Robolectric.buildActivity(SingleCardActivity.class, started).setup().get();
                    if (!action.equals("None")) {
                        userMoves++;
                        strategy.move(card, action);
                    }
                    if (!card.isFinishing()) card.finish();
                }
            }
        }
        return this;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the card screen to the named card. */
    public static void show(SingleCardActivity screen, String cardName) {
        TextView title = screen.findViewById(R.id.txtTitle);
        for (int i = 0; i < 40 && !title.getText().toString().equals(cardName); i++) {
            screen.findViewById(R.id.btnRight).performClick();
        }
        if (!title.getText().toString().equals(cardName)) throw new AssertionError(cardName + " is not offered");
    }

    /** Opens the started screen of the activity, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
