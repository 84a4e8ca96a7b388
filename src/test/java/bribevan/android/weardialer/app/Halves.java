package bribevan.android.weardialer.app;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.wearable.view.CircularButton;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bribevan.android.weardialer.app.activity.MainActivity;
import host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch screen in a test that opened the phone's first (Phone.open), as README starts
 * them; after that the process runs in the watch UI mode.
 */
final class Halves {
    private Halves() {
    }

    static ActivityController<MainActivity> watch() {
        RuntimeEnvironment.setQualifiers("+watch");
        ActivityController<MainActivity> watch = Robolectric.buildActivity(MainActivity.class).setup();
        Host.pump();
        return watch;
    }

    /** A user's tap: fails on a disabled or hidden view. */
    static void tap(Activity activity, int id) {
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        Host.pump();
    }

    static int colour(Activity activity, int buttonId) {
        CircularButton button = activity.findViewById(buttonId);
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }
}
