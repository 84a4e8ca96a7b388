/*
 * Checks that each half's launcher screen starts. The phone's config screen, under the default
 * qualifiers, must show the connection line and all six settings sections, and the application
 * Robolectric created must be App. The watch's home, under the "watch" qualifier, must show
 * exactly its four buttons.
 */
package bribevan.android.weardialer.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each half starts its launcher screen through the real App, as README's start does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test builds its activity only after Host.start.
        Host.start();
    }

    @Test
    public void phoneStartShowsTheConfigScreen() {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Pumps once after setup so work queued while the screen starts can change its texts
        // before they are read.
        Host.pump();
        String texts = Host.texts(activity);
        // The full text goes in as the failure message, so a missing label shows what the screen
        // had instead.
        assertTrue(texts, texts.contains("Connected to Watch"));
        for (String section : new String[]{"Contacts sync", "Premium", "Watch theme", "Watch language", "Send log", "About"}) {
            assertTrue(section, texts.contains(section));
        }
        // Checks the application instance itself, not just the screen, so the manifest's App is
        // the one that ran.
        assertTrue(org.robolectric.RuntimeEnvironment.getApplication() instanceof App);
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchStartShowsFourButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.pump();
        // An exact match: the four labels, in this order, each ending in "\n". An extra, missing
        // or reordered button fails.
        assertEquals("Dialer\nFavorites\nRecent\nContacts\n", Host.texts(activity));
    }
}
