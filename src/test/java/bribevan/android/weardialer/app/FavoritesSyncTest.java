/*
 * Robolectric test of premium favorites, with PaidForTests switched on in setUp. A contact sync
 * runs first, then one watch FavoritesActivity stays open while favorites are picked and removed
 * on the phone. After each step the test checks the phone's rows and texts and the watch's list.
 */
package bribevan.android.weardialer.app;

import android.view.ViewGroup;

import com.android.billingclient.api.PaidForTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.FavoritesActivity;
import host.Host;

import static bribevan.android.weardialer.app.SyncHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favorites (premium): picked on the phone, listed there with a delete button, sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        PaidForTests.set(true);
    }

    @Test
    public void aPickedContactIsAFavoriteOnBothUntilDeleted() {
        ConfigActivity phone = phone();
        click(phone, R.id.sncContactButton);
        assertTrue(shows(phone, "Contacts synced: "));
        assertTrue(Host.texts(phone).contains("No favorite contacts yet"));
        FavoritesActivity watchFavorites = watch(FavoritesActivity.class);

        // The second argument chooses the contact: 1 gives Alice, and 4 gives Dan Drake, who has
        // no phone number.
        pick(phone, 1);
        ViewGroup rows = phone.findViewById(R.id.favoritesDetailContainer);
        assertEquals(1, rows.getChildCount());
        assertTrue(Host.texts(phone).contains("Archer\nAlice\nRemove\n"));
        assertFalse(Host.texts(phone).contains("No favorite contacts yet"));
        assertTrue(shows(watchFavorites, "AA\nAlice\nARCHER\n"));

        // A duplicate pick and a contact with no number each show a message and leave the list at
        // one row.
        pick(phone, 1);
        assertTrue(shows(phone, "ARCHER Alice is already a favorite"));
        pick(phone, 4);
        assertTrue(shows(phone, "Dan Drake has no phone number"));
        assertEquals(1, rows.getChildCount());

        // Deleting the only row brings back the empty text on the phone and the empty message on
        // the watch.
        rows.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        assertTrue(shows(phone, "No favorite contacts yet"));
        assertEquals(0, rows.getChildCount());
        assertTrue(shows(watchFavorites, "No favorites yet"));
    }
}
