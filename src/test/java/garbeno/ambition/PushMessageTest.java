/*
 * Feeds a push message with data straight into AmbitionMessagingService and checks the chain it
 * starts. A WorkManager job tagged Sync must finish as succeeded, and the app must then have been
 * asked to start CallToBattleActivity in a new task. WorkManager is set up by hand first, and the
 * job is polled while the main looper runs.
 */
package garbeno.ambition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import garbeno.ambition.layout.CallToBattleActivity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageWithDataRunsTheWorkerWhichOpensCallToBattle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a device androidx.startup initialises WorkManager in the app's own process; here the
        // test does the host's part.
        WorkManager.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(app.getPackageName())
                .build());

        AmbitionMessagingService service = Robolectric.buildService(AmbitionMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("displayname", "Raoul").build());

        WorkInfo.State state = null;
        // Runs up to 200 rounds of 50 ms, about 10 seconds, and stops once the job reaches a
        // finished state; state stays null while no job with the tag exists yet.
        for (int i = 0; i < 200 && (state == null || !state.isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("Sync").get();
            state = infos.isEmpty() ? null : infos.get(0).getState();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CallToBattleActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a context that is not an activity, as a worker does, needs the
        // new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
