package garbeno.ambition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * Test support. Robolectric keeps the app's static state from one test to the next, as one app
 * process would, so each test starts from a fresh process state (reset). The stand-in game server
 * that the build points the app at (system property ambition.server, set in pom.xml) is started
 * once and emptied for each test (server).
 */
public final class TestApp {

    private static GameServer server;

    private TestApp() {
    }

    public static void reset() throws ReflectiveOperationException {
        GameStatus.LastTurnCompleted.removeOnIntegerChangeListener();
        GameStatus.NewDataLoaded.removeOnIntegerChangeListener();
        GameStatus.TurnTimeRemaining.removeOnIntegerChangeListener();
        GameStatus.AIMustWait.removeOnBooleanChangeListener();
        GameStatus.OfflineMode.removeOnBooleanChangeListener();
        GameStatus.ProcessingAction.removeOnBooleanChangeListener();
        GameStatus.ProcessingActionMessage.removeOnStringChangeListener();
        GameStatus.ResetGameVariables(true);
        GameStatus.OfflineMode.set(false);
        GameStatus.MainUserDetails = null;
        GameStatus.MainUserID.set(0);
        GameStatus.GameInstanceID = 0;
        GameStatus.Achievements = new ArrayList<>();
        GameStatus.SelectedCardIDs = new ArrayList<>();
        GameStatus.NoOfSelectedCards.set(0);
        GameStatus.AIMustWait.set(false);
        GameStatus.ProcessingAction.set(false);
        GameStatus.ProcessingActionMessage.set("");
        Base.Purchased = false;
        Base.Reviewed = false;
        GameStatus.BusySubstituting = false;
        Base.ActiveServer = ServerConnections.NorthAmerica;
        // The host's part: a media player that plays the sounds (long enough that looping music
        // never restarts within a test).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        SoundHelper.StopMusic();
        if (SoundHelper.IsMuted) SoundHelper.Unmute();
        Field populated = SettingHelper.class.getDeclaredField("populated");
        populated.setAccessible(true);
        populated.setBoolean(null, false);
    }

    /**
     * Runs the main looper, where the app's web answers arrive, until the condition holds; the
     * app's clock goes on with the real one.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for the app");
    }

    /** The background music player SoundHelper keeps, or null. */
    public static android.media.MediaPlayer music() throws ReflectiveOperationException {
        Field player = SoundHelper.class.getDeclaredField("backgroundMusicPlayer");
        player.setAccessible(true);
        return (android.media.MediaPlayer) player.get(null);
    }

    public static synchronized GameServer server() throws IOException {
        if (server == null) {
            server = GameServer.start(URI.create(System.getProperty("ambition.server")).getPort());
        }
        server.reset();
        return server;
    }
}
