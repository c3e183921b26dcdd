/*
 * Drives the launcher activity under Robolectric and checks what it loads on start, its sound
 * toggle, the sign-in screen it opens, and the help, characters and card-selection screens reached
 * from its icons. Each test builds a fresh MainMenu with setup() after setUp has reset TestApp, so
 * the static GameStatus, Base, Offline and SoundHelper fields read by the assertions come from
 * that launch. A screen started by a click is read back from the shadow's queue of started
 * intents, either as a class through opens or as a live activity through TablePlayer.next. Server
 * work is awaited with TestApp.waitFor and then checked against the request log of the GameServer
 * taken in setUp.
 */
package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.Base;
import garbeno.ambition.Encryption;
import garbeno.ambition.GameStatus;
import garbeno.ambition.Offline;
import garbeno.ambition.R;
import garbeno.ambition.ServerConnections;
import garbeno.ambition.SoundHelper;
import garbeno.ambition.TestApp;
import garbeno.ambition.model.Card;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Application app;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // Called first, so the server and application fetched next, and every menu built in the
        // tests, start from TestApp's reset state.
        TestApp.reset();
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks the icon and pops the next intent the menu started. It returns that intent's target
     * class, or null when the click started nothing. getNextStartedActivity consumes the intent,
     * so each call in a row sees only the screen opened by its own click.
     */
    private Class<?> opens(Activity menu, int icon) {
        menu.findViewById(icon).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        return started == null ? null : classOf(started);
    }

    /**
     * Loads the class named by the intent's component so tests can compare it with activity class
     * literals. A name that fails to load fails the test as an AssertionError instead of a checked
     * exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startLoadsTheAppStateRestoresTheSignInAndEachItemOpensItsScreen() throws Exception {
        // These values are written before the menu is built so its start-up load can read them.
        // They are achievement 1 at level 2, plus a saved user ID, an encrypted password and a
        // server name for the automatic sign-in.
        app.getSharedPreferences("achievements", 0).edit().putInt("achievement1", 2).commit();
        app.getSharedPreferences("loginPrefs", 0).edit().putInt("userID", 1)
                .putString("password", Encryption.Encrypt("wonderland")).putString("server", "Europe").commit();

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        // Nothing here saves a purchase, so the copy counts as unpaid, and that decides the
        // default card choice checked next.
        assertFalse(Base.Purchased);
        assertEquals(Integer.valueOf(2), Offline.OfflineAchievements.get(1));
        // Unpaid, the released cards below ID 16 make the default choice.
        assertEquals(16, GameStatus.SelectedCardIDs.size());
        assertEquals(16, GameStatus.NoOfSelectedCards.get());
        // Sign-in answers asynchronously, so the test polls until the user details arrive before
        // it checks the chosen server, the user ID and the settings request.
        TestApp.waitFor(() -> GameStatus.MainUserDetails != null);
        assertEquals(ServerConnections.Europe, Base.ActiveServer);
        assertEquals(1, GameStatus.MainUserID.get());
        assertTrue(server.requests().contains("api/setting/getallsettings"));
        // The label is the fixed prefix followed by the signed-in user's display name.
        assertEquals("Signed in as " + GameStatus.MainUserDetails.getDisplayName(),
                ((TextView) menu.findViewById(R.id.txtUser)).getText().toString());

        // Each opens call consumes one started intent. Every icon must therefore start exactly one
        // screen of its own, or a leftover intent would be read by the next line and fail it.
        assertEquals(NewGameActivity.class, opens(menu, R.id.imageNewGame));
        assertEquals(JoinGameActivity.class, opens(menu, R.id.imageJoinGame));
        assertEquals(SignInActivity.class, opens(menu, R.id.imageSignIn));
        assertEquals(FriendsActivity.class, opens(menu, R.id.imageFriends));
        assertEquals(CardSelectionActivity.class, opens(menu, R.id.imageCardSelection));
        assertEquals(StatsActivity.class, opens(menu, R.id.imageLeaderboards));
        assertEquals(AchievementsActivity.class, opens(menu, R.id.imageAchievements));
        assertEquals(DisplayOptionsActivity.class, opens(menu, R.id.imageSettings));
        assertEquals(HelpActivity.class, opens(menu, R.id.imageHelp));
        // Characters is checked by hand instead of through opens because its intent's extra
        // matters as well: CardViewAction must be FAQ.
        menu.findViewById(R.id.imageCharacters).performClick();
        Intent characters = shadowOf(menu).getNextStartedActivity();
        assertEquals(SingleCardActivity.class, classOf(characters));
        assertEquals("FAQ", characters.getStringExtra("CardViewAction"));
    }

    @Test
    public void theMenuMusicPlaysAndTheSoundSwitchMutesAndUnmutesIt() throws Exception {
        // The menu starts its music on creation, and TestApp.music() exposes the player so its
        // state can be read.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(TestApp.music().isPlaying());

        // The first tap mutes: TestApp.music() then returns null and the sound-effects volume is
        // exactly 0. The second tap clears the flag, and a player is playing again.
        menu.findViewById(R.id.imageMute).performClick();
        assertTrue(SoundHelper.IsMuted);
        assertNull(TestApp.music());
        assertEquals(0f, SoundHelper.SoundEffectsVolume, 0f);

        menu.findViewById(R.id.imageMute).performClick();
        assertFalse(SoundHelper.IsMuted);
        assertTrue(TestApp.music().isPlaying());
    }

    @Test
    public void signInWithAWrongPasswordStaysSignedOutAndWithTheRightOneIsRemembered() throws Exception {
        // No login is saved in this test, so the menu starts signed out. The sign-in screen is
        // built from the intent the menu's click started.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.imageSignIn).performClick();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView status = signIn.findViewById(R.id.txtStatus);

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("alice");
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("looking-glass");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The reply comes asynchronously, so the test waits for the status text it produces. A
        // wrong password for an existing name leaves MainUserDetails null.
        TestApp.waitFor(() -> status.getText().toString().equals("Wrong password"));
        assertNull(GameStatus.MainUserDetails);

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("nobody");
        signIn.findViewById(R.id.btnSignIn).performClick();
        TestApp.waitFor(() -> status.getText().toString().equals("Unknown user name"));

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("alice");
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("wonderland");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // A successful sign-in finishes the activity, which is the signal that the stored results
        // can be checked.
        TestApp.waitFor(signIn::isFinishing);
        assertEquals("alice", GameStatus.MainUserDetails.getUsername());
        assertEquals(1, GameStatus.MainUserID.get());
        SharedPreferences loginPrefs = app.getSharedPreferences("loginPrefs", 0);
        assertEquals(1, loginPrefs.getInt("userID", 0));
        // The stored password differs from the plain text but decrypts back to it, so loginPrefs
        // keeps it encrypted next to user ID 1.
        assertNotEquals("wonderland", loginPrefs.getString("password", ""));
        assertEquals("wonderland", Encryption.Decrypt(loginPrefs.getString("password", "")));
    }

    @Test
    public void helpShowsTheTextOfTheTappedTopicAlone() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.imageHelp).performClick();
        // TablePlayer.next takes the intent the menu started and builds that activity, so help is
        // a live HelpActivity.
        HelpActivity help = TablePlayer.next(menu, HelpActivity.class);
        TextView rules = help.findViewById(R.id.textRules), about = help.findViewById(R.id.textAbout);

        // Tapping a topic shows its text and hides the other one. Tapping the open topic again
        // hides it, so with these two topics at most one text is shown.
        help.findViewById(R.id.imageRules).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertFalse(rules.getText().toString().isEmpty());
        assertEquals(View.GONE, about.getVisibility());

        help.findViewById(R.id.imageAbout).performClick();
        assertEquals(View.GONE, rules.getVisibility());
        assertEquals(View.VISIBLE, about.getVisibility());
        help.findViewById(R.id.imageAbout).performClick();
        assertEquals(View.GONE, about.getVisibility());
    }

    /**
     * Sends down, move and up events at y=100 over 40 ms, with the move at the midpoint, so a
     * gesture detector sees a quick horizontal swipe. For example, 50 to 400 passes through 225
     * and is a rightward swipe, while 400 to 50 is a leftward one.
     */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void charactersShowEachCardsDescriptionAndFAQAndMoveOnByButtonOrSwipe() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.imageCharacters).performClick();
        SingleCardActivity cards = TablePlayer.next(menu, SingleCardActivity.class);
        TextView title = cards.findViewById(R.id.txtTitle), description = cards.findViewById(R.id.txtDescription);
        // The screen walks the released cards in the order ReleasedCards() returns, starting at
        // index 0.
        Card first = GameStatus.ReleasedCards().get(0), second = GameStatus.ReleasedCards().get(1);

        assertEquals(first.Name, title.getText().toString());
        // Only the first card's text is checked for the FAQ section, which follows its description
        // after a blank line.
        assertTrue(description.getText().toString().startsWith(first.Description + "\n\nFAQ:"));

        cards.findViewById(R.id.btnRight).performClick();
        assertEquals(second.Name, title.getText().toString());
        assertTrue(description.getText().toString().startsWith(second.Description));

        // A rightward swipe on the description goes back to the first card, and a leftward swipe
        // on the card layout moves forward again. Both views must therefore pass swipes on.
        fling(description, 50, 400);
        assertEquals(first.Name, title.getText().toString());
        fling(cards.findViewById(R.id.layoutCard), 400, 50);
        assertEquals(second.Name, title.getText().toString());
    }

    @Test
    public void cardSelectionShowsTheFirstCardLocksUnpaidCardsAndItsChoiceMakesTheNextDeck() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ((Switch) menu.findViewById(R.id.switchOffline)).setChecked(true);
        menu.findViewById(R.id.imageCardSelection).performClick();
        CardSelectionActivity selection = TablePlayer.next(menu, CardSelectionActivity.class);
        ViewGroup top = selection.findViewById(R.id.layoutCharactersTop);
        // The container holding the rows must not start scrolled off the left edge of the screen.
        assertTrue("the rows start on the screen", ((View) top.getParent()).getLeft() >= 0);
        // Each card view is tagged with its card ID. The top row's first child therefore carries
        // the first released card's ID, and findViewWithTag can find any card below.
        assertEquals(GameStatus.ReleasedCards().get(0).ID, top.getChildAt(0).getTag());

        // Card 16 lies past the IDs below 16 that an unpaid copy chooses by default, so tapping it
        // leaves it unselected.
        View anarchist = selection.getWindow().getDecorView().findViewWithTag("16");
        assertNotNull(anarchist);
        anarchist.performClick();
        assertFalse(GameStatus.SelectedCardIDs.contains("16"));

        // Tapping card 6, which is selected by default, deselects it and drops the count from 16
        // to 15, shown in parentheses.
        selection.getWindow().getDecorView().findViewWithTag("6").performClick();
        assertFalse(GameStatus.SelectedCardIDs.contains("6"));
        assertEquals("(15)", ((TextView) selection.findViewById(R.id.txtCardCount)).getText().toString());
        selection.findViewById(R.id.btnClose).performClick();
        assertTrue(selection.isFinishing());

        // A new offline game with one opponent must build its starting deck from this selection,
        // so card 6 must be absent from it.
        OfflineGameTest.newGame(1);
        assertFalse(Arrays.asList(GameStatus.CurrentGameInstance.getStartingDeck().split(",")).contains("6"));
        // 15 cards: one set aside and two dealt to each player
        assertEquals(10, GameStatus.CurrentGameInstance.CardsInDeckList().size());
    }
}
