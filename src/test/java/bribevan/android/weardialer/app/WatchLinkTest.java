/*
 * Tests the link between the halves. The phone's connection panel switches between the connected
 * name and a Reconnect button as the peer comes and goes. Settings changed on the phone while no
 * watch is connected reach the watch in the snapshot answered to its start-up resync, and they
 * apply without recreating the watch's home. An exception serialized on the watch and put as a
 * data item reaches Crashlytics on the phone, with its message and the model intact.
 */
package bribevan.android.weardialer.app;

import com.android.billingclient.api.PaidForTests;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.util.ThemeManager;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.util.WearableAPIHelper;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The link itself: the phone's connection panel, the watch's start-up resync, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Every test starts with PaidForTests off; the snapshot test turns it on itself before
        // tapping unlock.
        PaidForTests.set(false);
    }

    @Test
    public void phonePanelFollowsTheLinkAndReconnectBringsTheNameBack() {
        ActivityController<ConfigActivity> phone = Phone.open();
        assertTrue(Host.texts(phone.get()).contains("Connected to Watch\n"));

        Wearable.setPeerConnected(false);
        // A pause and resume makes the panel read the link state again; without it the screen
        // would still show the old connected text.
        phone.pause().resume();
        Host.pump();
        String texts = Host.texts(phone.get());
        assertTrue(texts, texts.contains("Watch not connected\n") && texts.contains("Reconnect\n"));
        assertFalse(texts, texts.contains("Connected to"));

        Wearable.setPeerConnected(true);
        // With the peer back, the tap alone must restore the name, with no pump in this test
        // before the texts are read.
        Halves.tap(phone.get(), R.id.reconnectButton);
        texts = Host.texts(phone.get());
        assertTrue(texts, texts.contains("Connected to Watch\n"));
        assertFalse(texts, texts.contains("Watch not connected"));
    }

    /**
     * Settings changed while the watch was away (no node: nothing reaches it) arrive with the
     * snapshot the phone answers to the watch's start-up resync; the watch applies theme and
     * premium without restarting, and stays put.
     */
    @Test
    public void watchStartGetsThePhoneSnapshotAndAppliesItWithoutRestart() {
        ActivityController<ConfigActivity> phone = Phone.open();
        // With the peer disconnected, the unlock and theme taps below change only the phone; the
        // two asserts after them show that ConfigManager still holds the defaults.
        Wearable.setPeerConnected(false);
        PaidForTests.set(true);
        Halves.tap(phone.get(), R.id.unlockPremiumButton);
        // theme3Icon is the theme the watch must report as THEME_TEAL once the snapshot arrives.
        Halves.tap(phone.get(), R.id.theme3Icon);
        assertFalse(ConfigManager.getInstance().isPremiumUnlocked());
        assertEquals(Const.DEFAULT_SELECTED_THEMES, ConfigManager.getInstance().getSelectedTheme());

        Wearable.setPeerConnected(true);
        // Starting the watch home sends the resync, and the phone answers with the premium and
        // theme set while the link was down.
        ActivityController<MainActivity> watch = Halves.watch();
        MainActivity started = watch.get();
        assertTrue(ConfigManager.getInstance().isPremiumUnlocked());
        assertEquals(Const.THEME_TEAL, ConfigManager.getInstance().getSelectedTheme());
        assertEquals(Const.THEME_TEAL, ThemeManager.gi().getSelectedTheme().getId());
        Host.pump();
        // The controller still holds the same activity after a further pump, and it is not
        // finishing, so applying the snapshot did not restart the screen.
        assertSame(started, watch.get());
        assertFalse(started.isFinishing());
    }

    @Test
    public void watchExceptionReachesTheCrashReporterOnThePhone() throws Exception {
        ActivityController<MainActivity> watch = Halves.watch();
        // The listener's callbacks do nothing; the helper is only needed here for putDataMap.
        WearableAPIHelper link = new WearableAPIHelper(watch.get(), new WearableAPIHelper.WearableAPIHelperListener() {
            public void onWearableAPIConnected(GoogleApiClient client) {
            }

            public void onWearableAPIConnectionSuspended(int cause) {
            }

            public void onWearableAPIConnectionFailed(ConnectionResult result) {
            }

            public void onNodeConnectionChanged(Node node, boolean connected) {
            }
        });
        Host.pump();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The exception is written with Java serialization, and the phone must read it back from
        // these bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new IllegalStateException("dialer crashed on the watch"));
        }
        DataMap map = new DataMap();
        map.putAsset("exception", Asset.createFromBytes(bytes.toByteArray()));
        map.putString("model", "Watch");
        // The asset and the "model" string travel under this data path; a null third argument is
        // passed.
        link.putDataMap("/exceptionwear/wear_error", map, null);
        Host.pump();
        // Exactly one exception must be logged, and its message must survive the round trip
        // through the asset.
        assertEquals(1, Crashlytics.LOGGED_EXCEPTIONS.size());
        assertEquals("dialer crashed on the watch", Crashlytics.LOGGED_EXCEPTIONS.get(0).getMessage());
        // The model string from the data map must appear in the first log line of the
        // Crashlytics-stub tag.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics-stub").get(0).msg.contains("model: Watch"));
    }
}
