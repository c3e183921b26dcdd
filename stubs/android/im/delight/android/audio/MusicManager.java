/*
 * Stand-in for im.delight.android.audio.MusicManager (the Android-Audio library, not served by any
 * registry here). Only what the app calls: getInstance().play(context, resource) plays a raw
 * resource once with android.media.MediaPlayer and releases the player when it is done.
 */
package im.delight.android.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicManager {

    private static final MusicManager INSTANCE = new MusicManager();

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void play(Context context, int resource) {
        MediaPlayer player = MediaPlayer.create(context, resource);
        if (player == null) return;
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
