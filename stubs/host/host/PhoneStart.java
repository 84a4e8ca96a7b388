/*
 * Starts the phone half as a user would (README: "Start the phone half"): the host's part, then
 * ConfigActivity; prints the texts of the visible screen and writes target/phone.png.
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import bribevan.android.weardialer.app.activity.ConfigActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        Host.start();
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        Host.pump();
        System.out.println("=== Phone: ConfigActivity ===\n" + Host.texts(controller.get()));
        System.out.println("Screenshot: " + Host.screenshot(controller.get(), "phone"));
    }
}
