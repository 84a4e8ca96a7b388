/*
 * Robolectric tests of contact sync from the phone's ConfigActivity to the watch. Each test edits
 * the fake contact provider through PhoneProvider.exec and starts a run. It then compares the
 * phone's summary of unchanged, added, updated and deleted counts with the contacts the watch
 * holds. The counts compare each run with the one before, so a run with no provider change reports
 * every contact as unchanged. Two tests replace a listener service in Host.services: one shows
 * that the new instance alone does the work, and the other that a run ends only when the watch
 * answers.
 */
package bribevan.android.weardialer.app;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.ContactActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.app.service.WearListenerService;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.app.utils.SncContactManager;
import bribevan.android.weardialer.shared.model.ContactItem;
import host.Host;
import host.PhoneProvider;

import static bribevan.android.weardialer.app.SyncHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact sync: phone's button and the watch's resync at home start, counts, removal, ack. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private static final String DONE = "Contacts synced: ";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void contactsReachTheWatchAndThePhoneReportsTheRun() {
        ConfigActivity phone = phone();
        assertEquals("", text(phone, R.id.sncLastUpdateTv));
        // Only opening the watch's home screen starts this first run, since the phone's button was
        // never tapped.
        watch(MainActivity.class);
        assertTrue(shows(phone, DONE + "0 unchanged, 3 added, 0 updated, 0 deleted"));
        assertFalse(text(phone, R.id.sncLastUpdateTv).isEmpty());
        // Watch rows show initials, given name and upper-cased family name for each of the three
        // seeded contacts.
        assertEquals("AA\nAlice\nARCHER\nBB\nBob\nBAKER\nCC\nCarol\nCOLE\n", Host.texts(watch(ContactActivity.class)));

        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, DONE + "3 unchanged, 0 added, 0 updated, 0 deleted"));

        // Removing phones and contacts above id 1 leaves only Alice. The next run reports two
        // deletions and the watch drops their rows.
        PhoneProvider.exec("DELETE FROM phones WHERE contact_id > ?", 1);
        PhoneProvider.exec("DELETE FROM contacts WHERE _id > ?", 1);
        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, DONE + "1 unchanged, 0 added, 0 updated, 2 deleted"));
        assertEquals("AA\nAlice\nARCHER\n", Host.texts(watch(ContactActivity.class)));
    }

    @Test
    public void changedNamesPhonesAndPhotosAreUpdatedAndAnEmptyIdIsSkipped() {
        ConfigActivity phone = phone();
        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, DONE + "0 unchanged, 3 added, 0 updated, 0 deleted"));

        PhoneProvider.exec("UPDATE contacts SET given = ?, display_name = ? WHERE _id = ?", "Alicia", "Alicia Archer", 1);
        PhoneProvider.exec("UPDATE phones SET type = ? WHERE number = ?", 1, "+420 222 333 444");
        PhoneProvider.exec("UPDATE contacts SET photo = NULL WHERE _id = ?", 3);
        // A phone row with an empty contact_id adds no contact and is counted as one error.
        PhoneProvider.exec("INSERT INTO phones (contact_id, number, type) VALUES ('', ?, 2)", "+420 600 000 000");
        click(phone, R.id.sncContactButton);
        // Three updates, one per contact: a changed name, a changed phone type and a removed
        // photo.
        assertTrue(shows(phone, DONE + "0 unchanged, 0 added, 3 updated, 0 deleted"));
        assertEquals(1, SncContactManager.gi().getContactSncResult().getError());
        List<ContactItem> onWatch = SncWearContactManager.gi().getContactList();
        assertEquals(3, onWatch.size());
        assertEquals("Alicia", onWatch.get(0).getName());
        // The second contact's second phone is the number whose type was set to 1 above.
        assertEquals(1, onWatch.get(1).getPhoneItemList().get(1).getType());
        assertFalse(onWatch.get(2).hasContactImage());
    }

    @Test
    public void aPhoneServiceStartedAnewIsTheOnlyOneThatSyncs() {
        ConfigActivity phone = phone();
        // The destroyed service is replaced by a newly created one. A single completion broadcast
        // shows that only the new instance sent the contacts.
        Host.services.remove(CompanionListenerService.class).destroy();
        Host.services.put(CompanionListenerService.class, Robolectric.buildService(CompanionListenerService.class).create());
        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, DONE + "0 unchanged, 3 added, 0 updated, 0 deleted"));
        long ends = shadowOf(phone.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "PHONE_ACTION_SNC_COMPLETED".equals(intent.getAction())).count();
        assertEquals(1, ends); // the contacts went out once and the run ended once
    }

    @Test
    public void theRunEndsOnlyOnTheWatchsAnswerAndUnansweredContactsAreSentAgain() {
        ConfigActivity phone = phone();
        // With the watch's listener gone nothing answers, so the run stays in its syncing state
        // and no last-update time is shown.
        Host.services.remove(WearListenerService.class).destroy();
        click(phone, R.id.sncContactButton);
        assertFalse(shows(phone, DONE));
        assertTrue(Host.texts(phone).contains("Syncing contacts to the watch"));
        assertEquals("", text(phone, R.id.sncLastUpdateTv));

        Host.services.put(WearListenerService.class, Robolectric.buildService(WearListenerService.class).create());
        click(phone, R.id.sncContactButton);
        // All three count as unchanged, yet the watch now holds all three. This shows that
        // contacts left unanswered by the earlier run were sent again.
        assertTrue(shows(phone, DONE + "3 unchanged, 0 added, 0 updated, 0 deleted"));
        assertEquals(3, SncWearContactManager.gi().getContactList().size());
        assertFalse(text(phone, R.id.sncLastUpdateTv).isEmpty());
    }
}
