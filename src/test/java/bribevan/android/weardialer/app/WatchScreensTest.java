/*
 * Tests the watch's home, dialer, contacts, favorites and recents against data the phone half
 * syncs over the link. Each test starts the home to trigger the resyncs, then opens screens and
 * checks their texts, their row icons and the "/WearDialer/..." messages recorded in SENT.
 * Favorites depend on premium, which is turned on by building the phone's ConfigActivity under the
 * "en" qualifier with billing paid, then switching back to "+watch". Photo tests poll with real
 * sleeps because images load off the main thread.
 */
package bribevan.android.weardialer.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.PaidForTests;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import bribevan.android.weardialer.app.activity.CallingActivity;
import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.ContactActivity;
import bribevan.android.weardialer.app.activity.ContactDetailActivity;
import bribevan.android.weardialer.app.activity.DialerActivity;
import bribevan.android.weardialer.app.activity.FavoritesActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.activity.RecentActivity;
import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.app.utils.SharedPreferencesUtil;
import bribevan.android.weardialer.shared.Const;
import host.Host;
import host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, dialer, contacts, favorites and recents on the watch. */
public class WatchScreensTest extends WatchTestBase {

    @Test
    public void homeOpensItsFourScreensAndResyncsWhatIsOn() {
        // The preference is set before the first start, yet that start's resync list has no
        // ImagesResync. Only the second start, after the phone's config has arrived, asks for
        // images.
        SharedPreferencesUtil.putObject("KEY_CONFIG_SNC_IMAGE_ON", true); // saved on the phone
        MainActivity main = home();
        // With an empty path, sent("") matches every "/WearDialer/" message, in the order
        // recorded. The config resync carries PAYLOAD_WITHOUT_UI_CHANGES.
        assertEquals(Arrays.asList("/WearDialer/ConfigResync PAYLOAD_WITHOUT_UI_CHANGES", "/WearDialer/ContactResync",
                "/WearDialer/RecentResync"), sent(""));
        // The arrays are parallel: buttons[i] must open screens[i]. For example, i = 2 taps
        // recentBtn and expects RecentActivity.
        int[] buttons = {R.id.dialerBtn, R.id.favoritesBtn, R.id.recentBtn, R.id.contactBtn};
        Class<?>[] screens = {DialerActivity.class, FavoritesActivity.class, RecentActivity.class, ContactActivity.class};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            // Taps open screens after a delay, so settle idles the main looper for one second
            // before the started intent is read. getNextStartedActivity consumes that intent, so
            // each pass sees its own.
            settle();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // the next start knows from the phone's config that images are on; premium is still off
        SENT.clear();
        home();
        assertEquals(Arrays.asList("/WearDialer/ConfigResync PAYLOAD_WITHOUT_UI_CHANGES", "/WearDialer/ContactResync",
                "/WearDialer/RecentResync", "/WearDialer/ImagesResync"), sent(""));
    }

    @Test
    public void dialerTypesKeysAndCallsTheNumberUnderItsContact() {
        home();
        DialerActivity dialer = start(DialerActivity.class);
        // KEYS runs 0 to 9, then star, then hash, so tapping them in order types "0123456789*#".
        for (int key : KEYS) dialer.findViewById(key).performClick();
        assertEquals("0123456789*#", text(dialer, R.id.calledNumberTv));
        dialer.findViewById(R.id.backSpaceBtn).performClick();
        assertEquals("0123456789*", text(dialer, R.id.calledNumberTv));
        // A long press on zero appends "+" rather than "0". A long press on backspace, two lines
        // down, clears the whole number, while a short press removes one character.
        dialer.findViewById(R.id.zeroLayout).performLongClick();
        assertEquals("0123456789*+", text(dialer, R.id.calledNumberTv));
        dialer.findViewById(R.id.backSpaceBtn).performLongClick();
        assertEquals("", text(dialer, R.id.calledNumberTv));
        // Bob's work number, typed without spaces
        CallingActivity calling = dial("+420222333444").get();
        // The typed "+420222333444" is matched to Bob's work number. The screen shows his name and
        // the number with spaces, and the MakeCall payload carries the spaced form too.
        assertEquals("Calling…\nBob Baker\n+420 222 333 444\nSpeaker\nEnd\n", Host.texts(calling));
        assertEquals(Arrays.asList("/WearDialer/MakeCall +420 222 333 444"), sent("MakeCall"));
    }

    @Test
    public void aNumberNoContactOwnsIsCalledAsItIs() {
        home();
        // No contact owns this number, so the calling screen has no name line and the payload is
        // the digits as typed.
        CallingActivity calling = dial("777888999").get();
        assertEquals("Calling…\n777888999\nSpeaker\nEnd\n", Host.texts(calling));
        assertEquals(Arrays.asList("/WearDialer/MakeCall 777888999"), sent("MakeCall"));
    }

    @Test
    public void contactsCallASingleNumberOrListTheNumbers() {
        ContactActivity contacts = start(ContactActivity.class);
        // Before any sync the list is not visible, so rows() counts 0 and only the empty-state
        // message shows.
        assertEquals(0, rows(contacts));
        assertEquals("No contacts synced yet. Open Wear Dialer on your phone.\n", Host.texts(contacts));
        // The contacts screen is not reopened; the list already open must fill in when the sync
        // from home() arrives.
        home(); // the open list follows the sync
        // Each row shows the initials, the first name and the last name in capitals, sorted Alice,
        // Bob, Carol.
        assertEquals("AA\nAlice\nARCHER\nBB\nBob\nBAKER\nCC\nCarol\nCOLE\n", Host.texts(contacts));
        // Alice has a single number, so her row calls at once. Bob, on row 1, has two numbers, so
        // his row opens the detail list.
        row(contacts, 0).performClick();
        assertEquals("Alice Archer", text(opened(CallingActivity.class).get(), R.id.nameTv));
        row(contacts, 1).performClick();
        ContactDetailActivity detail = opened(ContactDetailActivity.class).get();
        assertEquals("Bob BAKER\n+420 602 222 222\nMobile\n+420 222 333 444\nWork\n", Host.texts(detail));
        // icon() compares the resource each row's drawable was created from: mobile for row 0,
        // work for row 1.
        assertEquals(R.drawable.ic_phone_type_mobile, icon(row(detail, 0), R.id.phoneTypeIconIv));
        assertEquals(R.drawable.ic_phone_type_work, icon(row(detail, 1), R.id.phoneTypeIconIv));
        row(detail, 1).performClick();
        CallingActivity calling = opened(CallingActivity.class).get();
        assertEquals("+420 222 333 444", text(calling, R.id.phoneNumberSecondaryTv));
        // Two calls are recorded in order: Alice's from the row tap, then Bob's work number from
        // the detail list.
        assertEquals(Arrays.asList("/WearDialer/MakeCall +420 601 111 111", "/WearDialer/MakeCall +420 222 333 444"),
                sent("MakeCall"));
    }

    @Test
    public void contactRowsShowPhotosWhenImagesAreOn() throws InterruptedException {
        SharedPreferencesUtil.putObject("KEY_CONFIG_SNC_IMAGE_ON", true);
        home();
        home(); // now with images on
        ContactActivity contacts = start(ContactActivity.class);
        String shown = "";
        // The loop polls up to 200 times 100 ms, 20 seconds. Each row adds "photo" if its image is
        // visible, else its initials if those are visible, then a space. "photo BB photo " means
        // only Bob lacks a photo.
        for (int i = 0; i < 200 && !shown.equals("photo BB photo "); i++) { // photos load off the main thread
            Thread.sleep(100);
            settle();
            shown = "";
            for (int r = 0; r < 3; r++) {
                View row = row(contacts, r);
                boolean photo = row.findViewById(R.id.contactImageIv).getVisibility() == View.VISIBLE;
                shown += (photo ? "photo" : "") + (row.findViewById(R.id.initialsTv).getVisibility() == View.VISIBLE ? text(row, R.id.initialsTv) : "") + " ";
            }
        }
        assertEquals("photo BB photo ", shown); // Alice and Carol have photos, Bob has his initials
    }

    @Test
    public void aContactWithoutANameIsListedAndCalledByItsNumber() {
        PhoneProvider.addContact(5, null, null, null);
        PhoneProvider.addPhone(5, "+420 605 555 555", 2);
        home();
        ContactActivity contacts = start(ContactActivity.class);
        // The nameless contact adds a fourth row and sorts first, at row 0, ahead of Alice.
        assertEquals(4, rows(contacts));
        View nameless = row(contacts, 0);
        // With no name, the row's lineAllTv shows the number, and that number is the one the call
        // sends.
        assertEquals("+420 605 555 555", text(nameless, R.id.lineAllTv));
        nameless.performClick();
        opened(CallingActivity.class);
        assertEquals(Arrays.asList("/WearDialer/MakeCall +420 605 555 555"), sent("MakeCall"));
    }

    @Test
    public void favoritesNeedPremium() {
        home();
        FavoritesActivity favorites = start(FavoritesActivity.class);
        // Without premium, the favorites screen shows only the upgrade message and the list is
        // hidden, so rows() is 0.
        assertEquals("Favorites are a Premium feature. Upgrade in the phone app.\n", Host.texts(favorites));
        assertEquals(0, rows(favorites));
    }

    @Test
    public void favoritesWithPremiumListMostCalledFirst() {
        // Favorite ids "1" and "3" turn out to be Alice and Carol in the list checked after the
        // sync.
        new FavoriteItem("1", null).save(); // the favorites the user picked on the phone
        new FavoriteItem("3", null).save();
        PaidForTests.set(true);
        // Under "en" the phone's ConfigActivity builds with billing paid and sends premium.
        // "+watch" then adds the watch qualifier back for the screens below.
        RuntimeEnvironment.setQualifiers("en"); // the phone's screen: billing says premium, the phone sends it
        Robolectric.buildActivity(ConfigActivity.class).setup();
        settle();
        RuntimeEnvironment.setQualifiers("+watch");
        FavoritesActivity favorites = start(FavoritesActivity.class);
        // Favorites and premium are in, but no contacts have synced yet, so the screen says so
        // instead of listing rows.
        assertEquals("Favorites are set, but contacts are not synced yet.\n", Host.texts(favorites));
        SENT.clear();
        // This start must request the favorites too, and the open favorites list fills in once the
        // contacts arrive.
        home();
        assertTrue(sent("").contains("/WearDialer/FavoritesResync"));
        assertEquals("AA\nAlice\nARCHER\nCC\nCarol\nCOLE\n", Host.texts(favorites));
        // Row 1 is Carol. After one call to her, a new favorites screen lists her first, since
        // favorites are ordered by calls made.
        row(favorites, 1).performClick();
        assertEquals("Carol Cole", text(opened(CallingActivity.class).get(), R.id.nameTv));
        favorites = start(FavoritesActivity.class);
        assertEquals("CC\nCarol\nCOLE\nAA\nAlice\nARCHER\n", Host.texts(favorites));
        // The reset action on the listener service empties the favorites, and the open list must
        // switch to its empty message.
        app.startService(new Intent(app, CompanionListenerService.class).setAction("ACTION_MANUAL_SNC_RESET_FAVORITE"));
        settle(); // the phone dropped its favorites
        assertEquals("No favorites yet. Add them in the phone app.\n", Host.texts(favorites));
    }

    @Test
    public void recentsShowTypeLabelAndTimeAndCallTheNumber() {
        // The call log stores this number without spaces. The recent row shows it spaced, but the
        // call sends it exactly as stored.
        PhoneProvider.exec("UPDATE calls SET number = ? WHERE number = ?", "+420777888999", "+420 777 888 999");
        RecentActivity recents = start(RecentActivity.class);
        assertEquals("No recent calls\n", Host.texts(recents));
        home();
        // Alice: a call made 5 minutes ago. An unknown number: missed 1 hour ago, shown with no
        // type label. Bob: received yesterday. The icons checked below follow the same order.
        assertEquals("AA\nAlice\nARCHER\nMobile, 5 minutes ago\n+420 777 888 999\n1 hour ago\nBB\nBob\nBAKER\nMobile, Yesterday\n",
                Host.texts(recents));
        int[] types = {R.drawable.ic_call_type_made, R.drawable.ic_call_type_missed, R.drawable.ic_call_type_received};
        for (int i = 0; i < 3; i++) assertEquals(types[i], icon(row(recents, i), R.id.callTypeIv));
        row(recents, 1).performClick();
        CallingActivity calling = opened(CallingActivity.class).get();
        assertEquals("+420 777 888 999", text(calling, R.id.nameTv));
        assertEquals(Arrays.asList("/WearDialer/MakeCall +420777888999"), sent("MakeCall"));
    }

    @Test
    public void aRowReboundWhileAPhotoLoadsShowsOnlyItsNewItem() throws InterruptedException {
        SharedPreferencesUtil.putObject("KEY_CONFIG_SNC_IMAGE_ON", true);
        new FavoriteItem("1", null).save();
        new FavoriteItem("2", null).save();
        PaidForTests.set(true);
        RuntimeEnvironment.setQualifiers("en"); // the phone's screen sends premium
        Robolectric.buildActivity(ConfigActivity.class).setup();
        settle();
        RuntimeEnvironment.setQualifiers("+watch");
        home();
        home(); // now with images on
        // Alice is the first contact, so this is the file her photo is loaded from.
        String alicesPhoto = SncWearContactManager.gi().getContactList().get(0).getContactImageFileName();
        for (Class<? extends Activity> screen : Arrays.asList(ContactActivity.class, FavoritesActivity.class, RecentActivity.class)) {
            // Each screen's row 1 has no photo: Bob in contacts and favorites, the unknown number
            // in recents.
            WearableListView list = start(screen).findViewById(R.id.wearable_list);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(1));
            // Invalidating the cached file makes Alice's load start over, so it finishes after the
            // row has been rebound.
            Picasso.with(app).invalidate(new File(alicesPhoto)); // Alice's photo has to load again
            list.getAdapter().bindViewHolder(holder, 0); // scrolling gives the row to Alice, her photo starts to load
            list.getAdapter().bindViewHolder(holder, 1); // and back to Bob (or a number), who has no photo
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                settle();
            }
            // After about a second of real time with settles, the late photo must not appear on
            // the row that now shows Bob or the number; its image view stays INVISIBLE.
            assertEquals(screen.getSimpleName(), View.INVISIBLE, holder.itemView.findViewById(R.id.contactImageIv).getVisibility());
        }
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, or fails with a cast or
     * null error if the view is not an ImageView or has no drawable.
     */
    static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
