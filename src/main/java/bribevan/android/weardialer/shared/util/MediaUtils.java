/*
 * Simulates media-button presses so the active player skips, pauses, plays or stops. Each public
 * action sends a key-down and then a key-up for one key code through sendEventKey. sendEventKey
 * delivers each event both to AudioManager and as an ordered ACTION_MEDIA_BUTTON broadcast.
 * startStopPlayer chooses stop or play from whether music is active right now.
 */
package bribevan.android.weardialer.shared.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

public class MediaUtils {

    public static void musicNext(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void musicPause(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public static void musicPrevious(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void musicPlay(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public static void musicStop(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
    }

    /**
     * Any failure, such as a missing audio service, is swallowed, so the call then has no effect
     * instead of throwing.
     */
    public static void startStopPlayer(Context context) {

        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.isMusicActive()) {
                musicStop(context);
            } else {
                musicPlay(context);
            }
        } catch (Exception ex) {
            //empty catch
        }
    }

    /**
     * Does nothing below KitKat. The down and up events each get their own uptime stamp, which
     * serves as both down time and event time, with a repeat count of 0.
     */
    private static void sendEventKey(Context context, int keyAction, int keyCode) {

        long eventtime = SystemClock.uptimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            KeyEvent keyEvent = new KeyEvent(eventtime, eventtime, keyAction, keyCode, 0);
            am.dispatchMediaKeyEvent(keyEvent);

            // The same event is also broadcast, so receivers registered for media buttons get it
            // as well, in order of priority.
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(intent, null);
        }

    }

}
