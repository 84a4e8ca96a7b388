/*
 * Drives the premium photo sync from the phone screen to the watch, in Robolectric. Each test
 * starts the host, turns the paid flag on and syncs contacts first. It then flips the photo switch
 * and reads the summary line the phone shows, the image views on the watch's list and calling
 * screens, and how many provider cursors are still open. The first test also records the list each
 * run hands to onSncCursorImagesCompleted. The second edits photo columns in the phone provider
 * between runs, so the counts move from added to deleted and then to the empty-photos message.
 */
package bribevan.android.weardialer.app;

import android.content.Intent;

import com.android.billingclient.api.PaidForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bribevan.android.weardialer.app.activity.CallingActivity;
import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.ContactActivity;
import bribevan.android.weardialer.app.utils.SncContactManager;
import host.Host;
import host.PhoneProvider;

import static bribevan.android.weardialer.app.SyncHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact photos (premium): assets to the watch's files, its list and calling screen, removal. */
@RunWith(RobolectricTestRunner.class)
public class ImageSyncTest {
    /**
     * Prefix of the summary shown after a photo run; the tests append the four counts in the order
     * unchanged, added, updated, deleted.
     */
    private static final String DONE = "Photos synced: ";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Photo sync is premium, so every test turns the paid flag on before any screen is opened.
        PaidForTests.set(true);
    }

    /**
     * Runs a contact sync and waits for its summary, so each photo run below starts with the
     * contacts already on the watch.
     */
    private static ConfigActivity phoneWithContactsOnWatch() {
        ConfigActivity phone = phone();
        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, "Contacts synced: "));
        return phone;
    }

    @Test
    public void photosReachTheWatchsListAndCallingScreen() {
        ConfigActivity phone = phoneWithContactsOnWatch();
        List<Integer> sent = new ArrayList<>(); // how many photo states each run hands to the link
        // A dynamic proxy implements the listener interface without writing out each callback;
        // only onSncCursorImagesCompleted calls are recorded, and any other call does nothing.
        SncContactManager.gi().setOnSncEndListener((SncContactManager.OnSncEndListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SncContactManager.OnSncEndListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSncCursorImagesCompleted")) sent.add(((List<?>) args[0]).size());
                    return null;
                }));
        // Before the first photo run the last-update label is empty; it gains text once a run
        // finishes.
        assertEquals("", text(phone, R.id.sncImgLastUpdateTv));
        click(phone, R.id.synchronizePhotoSwitch);
        assertTrue(shows(phone, DONE + "0 unchanged, 2 added, 0 updated, 0 deleted"));
        // One run and one list of two states; a photo sent twice, or a second run, would give a
        // longer list or a second entry.
        assertEquals(Arrays.asList(2), sent); // each added photo once
        assertEquals(0, PhoneProvider.leftOpen()); // the photos read are closed
        assertFalse(text(phone, R.id.sncImgLastUpdateTv).isEmpty());

        ContactActivity list = watch(ContactActivity.class);
        // Rows 0 and 2 carry photos and row 1 has none; until() waits because the images reach the
        // watch over the link.
        assertTrue(until(() -> visible(row(list, 0).findViewById(R.id.contactImageIv))
                && visible(row(list, 2).findViewById(R.id.contactImageIv))));
        assertFalse(visible(row(list, 1).findViewById(R.id.contactImageIv)));
        // Tapping the first row starts the calling screen; its intent is replayed into a real
        // CallingActivity so the photo can be checked there as well.
        row(list, 0).performClick();
        Host.pump();
        Intent call = shadowOf(list).getNextStartedActivity();
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, call).setup().get();
        assertTrue(until(() -> visible(calling.findViewById(R.id.contactImageIv))));
    }

    @Test
    public void removedPhotosLeaveTheWatchAndNoPhotosGiveTheInfo() {
        // Copies contact 1's photo onto contact 2, so three contacts have photos and the first run
        // reports 3 added.
        PhoneProvider.exec("UPDATE contacts SET photo = (SELECT photo FROM contacts WHERE _id = 1) WHERE _id = ?", 2);
        ConfigActivity phone = phoneWithContactsOnWatch();
        click(phone, R.id.synchronizePhotoSwitch);
        assertTrue(shows(phone, DONE + "0 unchanged, 3 added"));

        // Clears the photos of contacts 1 and 2, leaving only contact 3 with one.
        PhoneProvider.exec("UPDATE contacts SET photo = NULL WHERE _id < ?", 3);
        // Switching off and on again starts a fresh run, which keeps contact 3's photo and deletes
        // the two cleared ones.
        click(phone, R.id.synchronizePhotoSwitch);
        click(phone, R.id.synchronizePhotoSwitch);
        assertTrue(shows(phone, DONE + "1 unchanged, 0 added, 0 updated, 2 deleted"));
        ContactActivity list = watch(ContactActivity.class);
        assertTrue(until(() -> visible(row(list, 2).findViewById(R.id.contactImageIv))));
        assertFalse(visible(row(list, 0).findViewById(R.id.contactImageIv)) || visible(row(list, 1).findViewById(R.id.contactImageIv)));

        // With the last photo gone too, the next run has nothing to send and shows the empty
        // message instead of a summary.
        PhoneProvider.exec("UPDATE contacts SET photo = NULL WHERE _id = ?", 3);
        click(phone, R.id.synchronizePhotoSwitch);
        click(phone, R.id.synchronizePhotoSwitch);
        assertTrue(shows(phone, "No contact photos to sync"));
    }
}
