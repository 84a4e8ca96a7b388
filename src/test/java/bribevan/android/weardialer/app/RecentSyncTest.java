/*
 * Checks that the phone's call log reaches the watch's recent list, newest first, using SyncHelp's
 * phone and watch helpers. It then checks that choosing a larger history size on the phone sends a
 * longer list, and that every call-log cursor is closed afterwards.
 */
package bribevan.android.weardialer.app;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.android.billingclient.api.PaidForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.activity.RecentActivity;
import host.Host;
import host.PhoneProvider;

import static bribevan.android.weardialer.app.SyncHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recents: the phone's call log, as many entries as the history size says, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecentSyncTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        PaidForTests.set(true);
    }

    @Test
    public void theCallLogReachesTheWatchNewestFirst() {
        long now = System.currentTimeMillis();
        // Adds a call made one minute ago and one made 3000 minutes ago; at the first history size
        // the watch lists three entries, and the older call is not among them.
        PhoneProvider.exec("INSERT INTO calls (number, date, type, duration) VALUES (?, ?, 1, 0)", "+420 603 333 333", now - 60000);
        PhoneProvider.exec("INSERT INTO calls (number, date, type, duration) VALUES (?, ?, 3, 0)", "+420 604 444 444", now - 3000 * 60000L);
        ConfigActivity phone = phone();
        watch(MainActivity.class);
        RecentActivity recent = watch(RecentActivity.class);
        RecyclerView list = recent.findViewById(R.id.wearable_list);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 3));
        // Entries show in order: Carol, then Alice, then a number with no contact.
        assertTrue(Host.texts(recent).matches("(?s)CC\nCarol\nCOLE\n.*AA\nAlice\nARCHER\n.*\\+420 777 888 999\n.*"));

        ((Spinner) phone.findViewById(R.id.recentHistorySpinner)).setSelection(1);
        // The larger size brings five entries; the last, reached by scrolling to position 4, is
        // the call from 3000 minutes ago.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 5));
        list.scrollToPosition(4);
        Host.pump();
        assertTrue(Host.texts(recent).contains("604 444 444"));
        assertEquals(0, PhoneProvider.leftOpen()); // the call log's cursors are closed
    }
}
