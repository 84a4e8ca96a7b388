/*
 * Starts the watch half as a user would (README: "Start the watch half"): the host's part, then
 * MainActivity; prints the texts of the visible screen and writes target/watch.png.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bribevan.android.weardialer.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "watch")
public class WatchStart {
    @Test
    public void start() throws Exception {
        Host.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.pump();
        System.out.println("=== Watch: MainActivity ===\n" + Host.texts(controller.get()));
        System.out.println("Screenshot: " + Host.screenshot(controller.get(), "watch"));
    }
}
