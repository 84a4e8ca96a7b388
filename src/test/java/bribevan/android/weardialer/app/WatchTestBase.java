package bribevan.android.weardialer.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidForTests;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bribevan.android.weardialer.app.activity.CallingActivity;
import bribevan.android.weardialer.app.activity.DialerActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch screens on the data the phone half syncs; every message on the link is recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public abstract class WatchTestBase {
    /** Messages sent over the link, either way, as "path payload". */
    static final List<String> SENT = new CopyOnWriteArrayList<>();

    /** Listens on the link as the other half does and records each message. */
    public static class Link extends WearableListenerService {
        @Override
        public void onMessageReceived(MessageEvent e) {
            SENT.add(e.getPath() + (e.getData() == null ? "" : " " + new String(e.getData())));
        }
    }

    Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        SENT.clear();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(Link.class).create();
    }

    /** The messages sent on the path, with their payloads. */
    static List<String> sent(String path) {
        List<String> out = new ArrayList<>();
        for (String s : SENT) if (s.startsWith("/WearDialer/" + path)) out.add(s);
        return out;
    }

    /** Runs the link, the services and the screens' delays (taps open screens after 400 ms). */
    static void settle() {
        Host.pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.pump();
    }

    /** Starts the watch's home, whose resync makes the phone send its data, until the contacts are in. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && SncWearContactManager.gi().getContactList().isEmpty(); i++) Host.pump();
        settle();
        return main;
    }

    /** The screen the app opened last must be cls; it is started with the app's intent. */
    <T extends Activity> ActivityController<T> opened(Class<T> cls) {
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return screen;
    }

    static <T extends Activity> T start(Class<T> cls) {
        T screen = Robolectric.buildActivity(cls).setup().get();
        settle();
        return screen;
    }

    /** Dials the keys (digits, '*', '#', '+' by the long press on 0) and taps call. */
    ActivityController<CallingActivity> dial(String keys) {
        DialerActivity dialer = start(DialerActivity.class);
        for (char c : keys.toCharArray()) {
            if (c == '+') dialer.findViewById(R.id.zeroLayout).performLongClick();
            else dialer.findViewById(KEYS[c == '*' ? 10 : c == '#' ? 11 : c - '0']).performClick();
        }
        dialer.findViewById(R.id.callLayout).performClick();
        return opened(CallingActivity.class);
    }

    static final int[] KEYS = {R.id.zeroLayout, R.id.oneLayout, R.id.twoLayout, R.id.threeLayout, R.id.fourLayout,
            R.id.fiveLayout, R.id.sixLayout, R.id.sevenLayout, R.id.eightLayout, R.id.nineLayout, R.id.starLayout, R.id.hashLayout};

    static View row(Activity screen, int index) {
        return ((WearableListView) screen.findViewById(R.id.wearable_list)).getChildAt(index);
    }

    static int rows(Activity screen) {
        WearableListView list = screen.findViewById(R.id.wearable_list);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
