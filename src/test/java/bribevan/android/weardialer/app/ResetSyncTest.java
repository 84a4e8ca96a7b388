/*
 * Fills both sides with data by syncing photos and contacts, picking index 2 and letting the watch
 * receive recents. It then taps the four reset buttons on the phone screen. Afterwards the phone's
 * four SugarRecord tables must be empty, and so must the watch's contact, favourite and recent
 * lists and its contact_images folder.
 */
package bribevan.android.weardialer.app;

import com.android.billingclient.api.PaidForTests;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.model.db.SncContactItem;
import bribevan.android.weardialer.app.model.db.SncImageItem;
import bribevan.android.weardialer.app.model.db.SncPhoneItem;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import host.Host;

import static bribevan.android.weardialer.app.SyncHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The four resets: the phone clears its records, the watch its copy. */
@RunWith(RobolectricTestRunner.class)
public class ResetSyncTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        PaidForTests.set(true);
    }

    @Test
    public void resetsClearThePhonesRecordsAndTheWatchsCopy() {
        ConfigActivity phone = phone();
        click(phone, R.id.synchronizePhotoSwitch);
        assertTrue(shows(phone, "Photos synced: "));
        watch(MainActivity.class);
        assertTrue(shows(phone, "Contacts synced: "));
        pick(phone, 2);
        SncWearContactManager watch = SncWearContactManager.gi();
        File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contact_images");
        // counts() gives contacts, favourites, recents and image files, so 3 1 3 2 means three
        // contacts, one favourite, three recents and two photos; until's result is ignored, and
        // the assert below reports the actual counts on a timeout.
        until(() -> counts(watch, images).equals("3 1 3 2"));
        assertEquals("3 1 3 2", counts(watch, images));

        for (int reset : new int[]{R.id.contactResetBtn, R.id.favoritesResetBtn, R.id.recentResetBtn, R.id.imageResetBtn}) {
            click(phone, reset);
            // Each reset is pumped before the next button is tapped.
            Host.pump();
        }
        assertTrue(Host.texts(phone).contains("No favorite contacts yet"));
        // Each table is checked under its class name, so a failure names the table that still has
        // rows.
        for (Class<? extends SugarRecord> records : new Class[]{SncContactItem.class, SncPhoneItem.class, FavoriteItem.class, SncImageItem.class}) {
            assertEquals(records.getSimpleName(), 0, SugarRecord.count(records));
        }
        assertEquals("0 0 0 0", counts(watch, images));
    }

    private static String counts(SncWearContactManager watch, File images) {
        // Joined with spaces into one string, so one equality check covers all four counts and
        // shows them all when it fails.
        return watch.getContactList().size() + " " + watch.getFavoriteList().size() + " "
                + watch.getRecentList().size() + " " + images.list().length;
    }
}
