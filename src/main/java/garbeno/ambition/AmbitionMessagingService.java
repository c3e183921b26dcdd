/*
 * Receives Firebase Cloud Messaging callbacks for the app. Data messages are copied into
 * WorkManager input and handed to MessageWorker as a one-time job tagged "Sync", while
 * notification payloads are only logged. Token refreshes go through the static
 * SendRegistrationToServer, which needs only a Context and asks the web API to store the new token
 * for the signed-in user, but only when online and when the token has changed. sendNotification
 * builds a notification that opens CallToBattleActivity.
 */
package garbeno.ambition;

import garbeno.ambition.layout.CallToBattleActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AmbitionMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only messages with a data payload start background work; a notification-only message
        // reaches just the log below.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token: " + token);
        // The service itself serves as the Context used for error logging inside the asynchronous
        // callback.
        SendRegistrationToServer(this, token);
    }

    /**
     * Each payload entry becomes a string entry with the same key in the worker's input Data, so
     * MessageWorker reads the message from its input rather than from this service. Enqueueing
     * returns at once; the work runs later under WorkManager's scheduling.
     */
    private void scheduleJob(Map<String, String> data) {
        Data.Builder builder = new Data.Builder();
        for (String key : data.keySet()) {
            builder.putString(key, data.get(key));
        }
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MessageWorker.class)
                .addTag("Sync")
                .setInputData(builder.build())
                .build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    private void handleNow(Map<String, String> data) {
    }

    public static void SendRegistrationToServer(final Context context, String token) {
        try {
            // Skips the request in offline mode, when no user details or ID are loaded, or when
            // the stored token already equals the new one; for example, a refresh that delivers
            // the same token makes no network call.
            if (!GameStatus.OfflineMode.get() && GameStatus.MainUserDetails != null && GameStatus.MainUserDetails.getID() != null
                    && !GameStatus.MainUserDetails.getRegistrationToken().equals(token)) {
                WebAPIServiceInterface service = Base.getWebAPIService();
                // The call is enqueued asynchronously, so this method returns before the server
                // answers and results reach only the callback.
                service.updateUserRegistrationToken(GameStatus.MainUserDetails.getID(), token).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        try {
                            if (!response.isSuccessful()) {
                                // A non-success HTTP status is logged with the error body text, or
                                // N/A when there is none; reading the body can throw, and the
                                // surrounding catch logs that instead.
                                ExceptionHelper.LogException(context, new Exception(response.errorBody() == null ? "N/A" : response.errorBody().string()), "Save new token", "");
                            }
                        } catch (Exception e1) {
                            ExceptionHelper.LogException(context, e1, "Save new token", "");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Network or conversion failures are wrapped so they log through the same
                        // path as HTTP errors.
                        ExceptionHelper.LogException(context, new Exception(t), "Save new token", "");
                    }
                });
            }
        } catch (Exception e) {
            // Catches anything thrown while checking user state or building the service, so a
            // token refresh does not propagate an exception out of this method.
            ExceptionHelper.LogException(context, e, "Save new token", "");
        }
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, CallToBattleActivity.class);
        // Starting in a new, cleared task puts CallToBattleActivity alone at the root when the
        // user taps the notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Casting the current milliseconds to int keeps the low 32 bits, which can be negative;
        // distinct request codes stop this PendingIntent from matching an earlier one. For
        // example, a cast value of 5000 gives request code 5000 and notification ID 5001.
        final int requestCode = (int) System.currentTimeMillis();
        final int notificationId = requestCode + 1;
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                0);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ambition_phone_call);
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.host_actor)
                        .setContentTitle("Ambition Call to Battle")
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists with this ID is a no-op, so running this on
            // every notification keeps the existing channel.
            notificationManager.createNotificationChannel(channel);
        }

        // Each call uses a new ID, so notifications pile up rather than replacing one another.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
