package bribevan.android.weardialer.app;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.wearable.view.CircularButton;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the two halves in one test as README starts them: the phone screen first (phone
 * configuration), then the watch screen, after which the process runs in the watch UI mode.
 */
final class Halves {
    private Halves() {
    }

    static ActivityController<ConfigActivity> phone() {
        ActivityController<ConfigActivity> phone = Robolectric.buildActivity(ConfigActivity.class).setup();
        Host.pump();
        return phone;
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

    /** For work the app runs on its own threads (e.g. a sync), which pump does not wait for. */
    static void pumpUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.pump();
    }

    static int colour(Activity activity, int buttonId) {
        CircularButton button = activity.findViewById(buttonId);
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }
}
