/*
 * Keeps one static MediaPlayer for the whole process. playSound creates it on first use and resets
 * it on later calls; pause acts only while it is playing; release frees it and clears the field,
 * so the next playSound builds a new player. Every screen that calls these methods shares the same
 * player.
 */
package cn.veltelio.shipping.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the chat's voice messages, one at a time.
 */
public class MediaManager {

    private static final String TAG = "MediaManager";

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays a voice file (a local path or a URL) from its start; onCompletion is called when it
     * ends. A sound that is playing stops.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting after an error returns the player to the idle state, so the next
                    // playSound can set a new data source. Returning false lets MediaPlayer go on
                    // to call the completion listener.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks until the source is ready. For a URL, that means network work on the
            // calling thread. Any failure in these steps is logged and nothing plays.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play " + filePath + ": " + e);
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Frees the player when the chat screen closes.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
