/*
 * Checks how settings picked on the phone reach the watch half through ConfigManager: premium,
 * theme, translation and language, speaker, and recent history size. Phone screens come from
 * Phone.open and the watch's MainActivity from Halves.watch; taps go through Halves.tap, and
 * Host.pump lets the link deliver. Some tests wrap the watch screen's OnConfigChangedListener to
 * record the keys of each update. The last test feeds DataMaps to setConfigUpdate directly.
 */
package bribevan.android.weardialer.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Spinner;

import com.android.billingclient.api.PaidForTests;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import bribevan.android.weardialer.app.activity.CallingActivity;
import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.activity.DialerActivity;
import bribevan.android.weardialer.app.activity.MainActivity;
import bribevan.android.weardialer.app.activity.RecentActivity;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.shared.model.ContactItem;
import host.Host;
import host.PhoneProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings picked on the phone screen reach the watch over /WearDialer/Config/. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Each test starts without premium; the tests that need it turn the paid flag on before
        // opening the phone.
        PaidForTests.set(false);
    }

    /** Buying premium on the phone sends the premium flag alone; the watch takes it without restart. */
    @Test
    public void premiumBoughtOnPhoneReachesTheWatchAlone() {
        ActivityController<ConfigActivity> phone = Phone.open();
        ActivityController<MainActivity> watch = Halves.watch();
        MainActivity started = watch.get();
        assertFalse(ConfigManager.getInstance().isPremiumUnlocked());
        final List<String> keys = new ArrayList<>();
        // The wrapper forwards every update to the watch screen, so the screen still reacts while
        // the keys are recorded.
        final ConfigManager.OnConfigChangedListener screen = started;
        ConfigManager.getInstance().setOnConfigChangedListener(new ConfigManager.OnConfigChangedListener() {
            @Override
            public void onConfigChanged(List<String> dataKeys, String payload) {
                keys.addAll(dataKeys);
                screen.onConfigChanged(dataKeys, payload);
            }
        });

        // The paid flag is turned on before the unlock tap, so the purchase made by that tap
        // succeeds.
        PaidForTests.set(true);
        Halves.tap(phone.get(), R.id.unlockPremiumButton);
        // Only the premium key is sent, not the full config.
        assertEquals(Collections.singletonList("KEY_CONFIG_PREMIUM_UNLOCKED"), keys);
        assertTrue(ConfigManager.getInstance().isPremiumUnlocked());
        // The same MainActivity instance shows that the watch did not restart.
        assertSame(started, watch.get());
    }

    /** The theme restarts the home screen and, through its result, a screen opened from it. */
    @Test
    public void themePickedOnPhoneRestartsWatchScreensInItsColours() {
        PaidForTests.set(true);
        ActivityController<ConfigActivity> phone = Phone.open();
        ActivityController<MainActivity> watch = Halves.watch();
        MainActivity home = watch.get();
        Halves.tap(home, R.id.dialerBtn);
        // The dialer is started for a result from home; its intent is rebuilt into a
        // DialerActivity with home as its caller, and home is paused beneath it.
        Intent dialerIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        watch.pause();
        ActivityController<DialerActivity> dialer = Robolectric.buildActivity(DialerActivity.class, dialerIntent);
        shadowOf(dialer.get()).setCallingActivity(home.getComponentName());
        dialer.setup();
        Host.pump();

        // The theme change finishes the dialer; handing its result back to home makes home restart
        // once it resumes.
        Halves.tap(phone.get(), R.id.theme2Icon);
        assertTrue(dialer.get().isFinishing());
        shadowOf(home).receiveResult(dialerIntent, shadowOf(dialer.get()).getResultCode(), shadowOf(dialer.get()).getResultIntent());
        watch.resume();
        Host.pump();
        Activity restarted = watch.get();
        assertNotSame(home, restarted);
        // Both home buttons take on theme 2's colour.
        int purple = restarted.getResources().getColor(R.color.theme_2);
        assertEquals(purple, Halves.colour(restarted, R.id.dialerBtn));
        assertEquals(purple, Halves.colour(restarted, R.id.contactBtn));
        // A further pump does not restart the screen again.
        Host.pump();
        assertSame(restarted, watch.get());
    }

    /** Czech on the phone: the watch's words and its recent calls' relative times. */
    @Test
    public void translationSwitchAndLanguageRestartWatchInCzech() {
        PaidForTests.set(true);
        ActivityController<ConfigActivity> phone = Phone.open();
        ActivityController<MainActivity> watch = Halves.watch();
        MainActivity english = watch.get();
        assertEquals("Dialer\nFavorites\nRecent\nContacts\n", Host.texts(english));

        // Turning translation on restarts the home screen once.
        Halves.tap(phone.get(), R.id.languageEnableTranslationSwitch);
        assertNotSame(english, watch.get());
        assertTrue(ConfigManager.getInstance().isTranslationEnabled());
        MainActivity translated = watch.get();
        Spinner languages = phone.get().findViewById(R.id.languageSpinner);
        // Index 0 of the language spinner selects cs, which restarts the screen again.
        languages.setSelection(0);
        Host.pump();
        assertEquals("cs", ConfigManager.getInstance().getSelectedLocaleCode());
        assertNotSame(translated, watch.get());
        assertEquals("Vytáčení\nOblíbené\nNedávné\nKontakty\n", Host.texts(watch.get()));
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        // The recent list's relative times are in Czech as well.
        assertTrue(SyncHelp.until(() -> Host.texts(recent).contains("Mobil, Před 5 minutami\n")));
    }

    @Test
    public void speakerAlwaysOnStartsTheCallWithSpeakerOnBothSides() {
        PaidForTests.set(true);
        ActivityController<ConfigActivity> phone = Phone.open();
        Halves.tap(phone.get(), R.id.speakerAlwaysOnSwitch);
        Halves.watch();
        assertTrue(ConfigManager.getInstance().isSpeakerAlwaysOn());

        ContactItem number = new ContactItem();
        // A contact carrying only a dialed number is passed as JSON in DATA_EXTRA.
        number.setDialedNumber("+420 601 111 111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingActivity.class)
                .putExtra("DATA_EXTRA", App.getInstance().getGson().toJson(number));
        CallingActivity calling = Robolectric.buildActivity(CallingActivity.class, intent).setup().get();
        Host.pump();
        // The speaker button starts in its on state, the number is dialled with ACTION_CALL, and
        // speakerphone is on.
        assertEquals(R.drawable.ic_speaker_w,
                shadowOf(((android.widget.ImageButton) calling.findViewById(R.id.speakerCallBtn)).getDrawable()).getCreatedFromResId());
        Intent dialled = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        assertEquals("tel:+420 601 111 111", dialled.getDataString());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void recentHistorySizeIsSentAndSyncsThatManyCalls() {
        // Twelve outgoing calls, 200 seconds old and one second apart, give the watch more calls
        // than ten.
        for (int i = 0; i < 12; i++) {
            PhoneProvider.exec("INSERT INTO calls (number, date, type, duration) VALUES (?, ?, 2, 0)",
                    "+420 700 000 0" + (10 + i), System.currentTimeMillis() - 200000L - i * 1000L);
        }
        PaidForTests.set(true);
        ActivityController<ConfigActivity> phone = Phone.open();
        Spinner sizes = phone.get().findViewById(R.id.recentHistorySpinner);
        // Index 1 sets a size under which exactly ten of the twelve calls arrive.
        sizes.setSelection(1);
        // until's result is ignored; the size check below reports a timeout as a wrong count.
        SyncHelp.until(() -> !SncWearContactManager.gi().getRecentList().isEmpty());
        assertEquals(10, SncWearContactManager.gi().getRecentList().size());
    }

    /** Only the keys in a map are stored and reported; a null map changes nothing. */
    @Test
    public void mapWithSomeKeysLeavesTheOthersStored() {
        DataMap all = new DataMap();
        all.putBoolean("KEY_CONFIG_SPEAKER_ALWAYS_ON", true);
        all.putInt("KEY_CONFIG_SELECTED_THEMES", 4);
        // Seeds speaker on and theme 4 before the listener is set, so this update is not recorded.
        ConfigManager.getInstance().setConfigUpdate(all, null);
        final List<String> keys = new ArrayList<>();
        ConfigManager.getInstance().setOnConfigChangedListener(new ConfigManager.OnConfigChangedListener() {
            @Override
            public void onConfigChanged(List<String> dataKeys, String payload) {
                keys.addAll(dataKeys);
            }
        });
        DataMap some = new DataMap();
        some.putInt("KEY_CONFIG_SELECTED_THEMES", 1);
        // The history key carries 10 yet is not reported, so only the theme key, whose value goes
        // from 4 to 1, is listed.
        some.putInt("KEY_CONFIG_RECENT_HISTORY_SIZE", 10);
        ConfigManager.getInstance().setConfigUpdate(some, null);
        // A null map changes no stored value and reports no key.
        ConfigManager.getInstance().setConfigUpdate(null, null);
        assertEquals(Arrays.asList("KEY_CONFIG_SELECTED_THEMES"), keys);
        assertEquals(1, ConfigManager.getInstance().getSelectedTheme());
        // Speaker, absent from the second map, stays on.
        assertTrue(ConfigManager.getInstance().isSpeakerAlwaysOn());
    }
}
