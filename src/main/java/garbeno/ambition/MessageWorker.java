/*
 * Runs as a WorkManager background job that opens the call-to-battle screen. doWork starts that
 * activity from the application context, which requires FLAG_ACTIVITY_NEW_TASK. It then reads the
 * display name from the job's input data and reports success once the start call returns.
 */
package garbeno.ambition;

import garbeno.ambition.layout.CallToBattleActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MessageWorker extends Worker {

    private static final String TAG = "MessageWorker";

    public MessageWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        Intent activityIntent = new Intent(getApplicationContext(), CallToBattleActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(activityIntent);

        String displayName = getInputData().getString("displayname");

        return Result.success();
    }
}
