package garbeno.ambition.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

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
        TestApp.reset();
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
    }

    private Class<?> opens(Activity menu, int icon) {
        menu.findViewById(icon).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        return started == null ? null : classOf(started);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startLoadsTheAppStateRestoresTheSignInAndEachItemOpensItsScreen() throws Exception {
        app.getSharedPreferences("achievements", 0).edit().putInt("achievement1", 2).commit();
        app.getSharedPreferences("loginPrefs", 0).edit().putInt("userID", 1)
                .putString("password", Encryption.Encrypt("wonderland")).putString("server", "Europe").commit();

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

        assertFalse(Base.Purchased);
        assertEquals(Integer.valueOf(2), Offline.OfflineAchievements.get(1));
        // Unpaid, the released cards below ID 16 make the default choice.
        assertEquals(16, GameStatus.SelectedCardIDs.size());
        assertEquals(16, GameStatus.NoOfSelectedCards.get());
        TestApp.waitFor(() -> GameStatus.MainUserDetails != null);
        assertEquals(ServerConnections.Europe, Base.ActiveServer);
        assertEquals(1, GameStatus.MainUserID.get());
        assertTrue(server.requests().contains("api/setting/getallsettings"));
        assertEquals("Signed in as " + GameStatus.MainUserDetails.getDisplayName(),
                ((TextView) menu.findViewById(R.id.txtUser)).getText().toString());

        assertEquals(NewGameActivity.class, opens(menu, R.id.imageNewGame));
        assertEquals(JoinGameActivity.class, opens(menu, R.id.imageJoinGame));
        assertEquals(SignInActivity.class, opens(menu, R.id.imageSignIn));
        assertEquals(FriendsActivity.class, opens(menu, R.id.imageFriends));
        assertEquals(CardSelectionActivity.class, opens(menu, R.id.imageCardSelection));
        assertEquals(StatsActivity.class, opens(menu, R.id.imageLeaderboards));
        assertEquals(AchievementsActivity.class, opens(menu, R.id.imageAchievements));
        assertEquals(DisplayOptionsActivity.class, opens(menu, R.id.imageSettings));
        assertEquals(HelpActivity.class, opens(menu, R.id.imageHelp));
        menu.findViewById(R.id.imageCharacters).performClick();
        Intent characters = shadowOf(menu).getNextStartedActivity();
        assertEquals(SingleCardActivity.class, classOf(characters));
        assertEquals("FAQ", characters.getStringExtra("CardViewAction"));
    }

    @Test
    public void theMenuMusicPlaysAndTheSoundSwitchMutesAndUnmutesIt() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(TestApp.music().isPlaying());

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
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.imageSignIn).performClick();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView status = signIn.findViewById(R.id.txtStatus);

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("alice");
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("looking-glass");
        signIn.findViewById(R.id.btnSignIn).performClick();
        TestApp.waitFor(() -> status.getText().toString().equals("Wrong password"));
        assertNull(GameStatus.MainUserDetails);

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("nobody");
        signIn.findViewById(R.id.btnSignIn).performClick();
        TestApp.waitFor(() -> status.getText().toString().equals("Unknown user name"));

        ((EditText) signIn.findViewById(R.id.txtUsername)).setText("alice");
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("wonderland");
        signIn.findViewById(R.id.btnSignIn).performClick();
        TestApp.waitFor(signIn::isFinishing);
        assertEquals("alice", GameStatus.MainUserDetails.getUsername());
        assertEquals(1, GameStatus.MainUserID.get());
        SharedPreferences loginPrefs = app.getSharedPreferences("loginPrefs", 0);
        assertEquals(1, loginPrefs.getInt("userID", 0));
        assertNotEquals("wonderland", loginPrefs.getString("password", ""));
        assertEquals("wonderland", Encryption.Decrypt(loginPrefs.getString("password", "")));
    }
}
