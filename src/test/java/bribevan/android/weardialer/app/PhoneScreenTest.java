/*
 * Exercises ConfigActivity in Robolectric. The first test covers the first start's permission
 * prompt, the what's new dialog, the start counter and the analytics hits. The second covers the
 * ad banner hiding while a snackbar is up, and the third covers each outbound link, the
 * translation mail and reopening what's new. Screens come from Phone.open, which pumps the host;
 * dialogs and started intents are read from Robolectric shadows.
 */
package bribevan.android.weardialer.app;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone screen's start, its banner around snackbars and its links. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startAsksForMissingPermissionsShowsWhatsNewOnceCountsTheStartAndTracksThePage() {
        // Denies two of the needed permissions, so the prompt lists exactly those and leaves out
        // READ CONTACTS, which stays granted.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        ConfigActivity first = Phone.open().get();
        AlertDialog ask = (AlertDialog) Phone.dialog("You need to grant access to");
        assertNotNull(Phone.dialogs().toString(), ask);
        String text = Phone.texts(ask.getWindow().getDecorView());
        assertTrue(text, text.contains("- CALL PHONE") && text.contains("- READ CALL LOG") && !text.contains("READ CONTACTS"));
        Phone.click(ask, DialogInterface.BUTTON_POSITIVE);
        // Confirming the prompt requests the two denied permissions in the order they were listed.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // The what's new dialog is added as a fragment on the first start.
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("changelogdemo_dialog"));

        ConfigActivity second = Phone.open().get();
        // A second open does not show it again.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("changelogdemo_dialog"));
        // Two opens still count as one start, and the same value is written to Prefs under
        // APP_STARTED_COUNTER_KEY.
        assertEquals(1, App.getInstance().getAppStartCounter());
        assertEquals(1, Prefs.getInt("APP_STARTED_COUNTER_KEY", 0));
        // One screen-view hit per open, filtered by hit type and screen name, gives two.
        long pages = com.google.android.gms.analytics.Tracker.SENT_HITS.stream()
                .filter(hit -> "screenview".equals(hit.get("&t")) && "ConfigActivity".equals(hit.get("&cd"))).count();
        assertEquals(2, pages);
        // The config event reports premium as locked for this run.
        assertTrue(Phone.events("CONFIG_CHANGED").contains("KEY_CONFIG_PREMIUM_UNLOCKED=false"));
    }

    @Test
    public void bannerHidesWhileASnackbarShowsAndComesBackAfter() {
        ConfigActivity activity = Phone.open().get();
        View banner = activity.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The reset button shows a snackbar, and the banner is already gone before the looper
        // runs.
        activity.findViewById(R.id.contactResetBtn).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(activity).contains("Reset of contacts started"));
        // 3000 ms in, the snackbar is still up and the banner stays gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, banner.getVisibility());
        // 800 ms more lets the snackbar close and the banner return, with the message off the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Host.texts(activity), !Host.texts(activity).contains("Reset of contacts started"));
    }

    @Test
    public void linksOpenTheStoreBrowserMailAndWhatsNew() {
        ConfigActivity activity = Phone.open().get();
        // Clears the intents started while opening, so each getNextStartedActivity below belongs
        // to one click.
        shadowOf(app).clearNextStartedActivities();
        // Targets match the buttons array by index; two buttons open the same developer page.
        String[] expected = {"https://play.google.com/store/apps/details?id=bribevan.android.weardialer.app",
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", "http://social.example/devpage"};
        int[] buttons = {R.id.rateAppBtn, R.id.moreAppBtn, R.id.logoLayout, R.id.facebookBtn};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(expected[i], opened.getDataString());
        }
        // Each click also sends one CLICKED_ON event, in click order.
        assertEquals(Arrays.asList("RATE_APP=NOW", "MORE_FROM_DEVELOPER=NOW", "MORE_FROM_DEVELOPER=NOW", "FB=NOW"), Phone.events("CLICKED_ON"));

        // The info dialog's positive button starts a send intent with the subject and recipient
        // checked below.
        activity.findViewById(R.id.translationMoreInfoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog info = (AlertDialog) Phone.dialog("is not yet translated into your language");
        assertTrue(Phone.texts(info.getWindow().getDecorView()).contains("Translation of Wear Dialer"));
        Phone.click(info, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Translation of Wear Dialer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"translations@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        FragmentManager fm = activity.getSupportFragmentManager();
        // Removes the first start's what's new fragment, so only the dialog opened by the button
        // can match.
        fm.beginTransaction().remove(fm.findFragmentByTag("changelogdemo_dialog")).commitNow();
        assertNull(Phone.dialog("What's new"));
        activity.findViewById(R.id.openChangeLogBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Phone.dialog("What's new"));
    }
}
